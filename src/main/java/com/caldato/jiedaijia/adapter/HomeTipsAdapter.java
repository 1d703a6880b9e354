/*
 * Feeds a list widget one home_tips_item row per string in data, reusing inflated rows through a
 * holder kept as each view's tag; only the text view is filled.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.utils.klog.KLog;

import java.util.List;

public class HomeTipsAdapter extends BaseAdapter {

    private List<String> data;
    private Context context;

    public HomeTipsAdapter(List<String> data, Context context) {
        this.data = data;
        this.context = context;
        KLog.e("tag","4444444444444");
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index data directly and rely on it
        // being non-null whenever the count is positive.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated once and its two child views are looked up once; a recycled row
        // gets them back from its tag. The holder is stored before its fields are set, which works
        // because the tag holds a reference to the same object.
        ViewHolew holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_tips_item, null);
            holder = new ViewHolew();
            convertView.setTag(holder);
            holder.iv_tips = (ImageView) convertView.findViewById(R.id.iv_tips);
            holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
        } else {
            holder = (ViewHolew) convertView.getTag();

        }
        holder.tv_tips.setText(data.get(position));

        return convertView;
    }


    class ViewHolew {
        public ImageView iv_tips;
        public TextView tv_tips;
    }
}
