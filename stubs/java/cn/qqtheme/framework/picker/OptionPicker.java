// Stand-in for OptionPicker (cn.qqtheme.framework.picker), which no registry serves: a bottom dialog
// with a cancel/submit bar over a list of the options; tapping an option selects it, submit reports
// it to the listener. Sizes are dp, text sizes sp; every caller sets each option before show().
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

public class OptionPicker {
    private final Activity activity;
    private final String[] items;
    private OnOptionPickListener listener;
    /**
     * Options not set stay 0 here, giving a zero-high bar and 0sp text, whereas the library starts
     * from its own non-zero defaults.
     */
    private int topHeight;
    private int topLineColor;
    private int topLineHeight;
    private int cancelTextColor;
    private int cancelTextSize;
    private int submitTextColor;
    private int submitTextSize;
    private int textColorFocus;
    private int textColorNormal;
    private int textSize;
    private int itemWidth;
    private WheelView.DividerConfig dividerConfig;
    private boolean canceledOnTouchOutside;
    private int selectedIndex;

    public OptionPicker(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setTopLineHeight(int topLineHeight) {
        this.topLineHeight = topLineHeight;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setCancelTextSize(int cancelTextSize) {
        this.cancelTextSize = cancelTextSize;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setSubmitTextSize(int submitTextSize) {
        this.submitTextSize = submitTextSize;
    }

    /** Colors of the selected option and of the others. */
    public void setTextColor(int focusColor, int normalColor) {
        this.textColorFocus = focusColor;
        this.textColorNormal = normalColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setDividerConfig(WheelView.DividerConfig dividerConfig) {
        this.dividerConfig = dividerConfig;
    }

    /** The list dividers always span the list's width. */
    public void setDividerRatio(float ratio) {
    }

    /** A list never wraps round. */
    public void setCycleDisable(boolean cycleDisable) {
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(activity);
        TextView cancel = bar("取消", cancelTextColor, cancelTextSize, Gravity.START | Gravity.CENTER_VERTICAL);
        TextView submit = bar("确定", submitTextColor, submitTextSize, Gravity.END | Gravity.CENTER_VERTICAL);
        top.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        top.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)));
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topLineHeight)));

        final ListView list = new ListView(activity);
        list.setDivider(new ColorDrawable(dividerConfig.getColor()));
        list.setDividerHeight(Math.max(1, dp(dividerConfig.getThick())));
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                view.setTextColor(position == selectedIndex ? textColorFocus : textColorNormal);
                return view;
            }
        });
        list.setSelection(selectedIndex);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap selects an option here, and it only recolours the rows; the library's
                // wheel selects whichever option scrolls to its centre.
                selectedIndex = position;
                ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
            }
        });
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(dp(itemWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(list, listParams);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onOptionPicked(selectedIndex, items[selectedIndex]);
            }
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView bar(String text, int color, int size, int gravity) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setGravity(gravity);
        int padding = dp(15);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
