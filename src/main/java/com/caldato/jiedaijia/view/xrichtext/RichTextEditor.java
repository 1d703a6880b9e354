/*
 * A scrolling editor whose single vertical LinearLayout holds the segments in order: EditText
 * views for text and ImageView views for pictures, each image tagged with its file path.
 * buildEditData walks that order and turns each child into an EditData, so the list follows the
 * screen from top to bottom.
 */
package com.caldato.jiedaijia.view.xrichtext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖的图文编辑框: 自上而下排着文字框和图片. 开始时只有一个文字框; 插入的图片排在末尾,
 * buildEditData 按顺序取出每一段的文字或图片路径
 */
public class RichTextEditor extends ScrollView {
    private final LinearLayout allLayout;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes only one direct child, so every segment goes into allLayout instead.
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This first box is always at index 0 because the layout is still empty when it is added.
        addEditTextAtIndex(0, "");
        ((EditText) allLayout.getChildAt(0)).setHint("请输入帖子内容");
    }

    /** 在第 index 段的位置放一个文字框, 内容为 text */
    public void addEditTextAtIndex(int index, String text) {
        EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP);
        editText.setTextSize(16);
        editText.setText(text);
        // index may range from 0 to getLastIndex(); passing getLastIndex() appends after the last
        // segment.
        allLayout.addView(editText, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 在末尾插入 imagePath 的图片; width 为插入时量得的编辑框宽度, 量不出 (0) 时占满一行 */
    public void insertImage(String imagePath, int width) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        // Decodes the whole file at full size. The tag keeps the path so buildEditData can report
        // it later.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        imageView.setTag(imagePath);
        // With adjusted view bounds and a wrap_content height, the image keeps its aspect ratio at
        // the chosen width.
        allLayout.addView(imageView, new LinearLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 末尾之后的位置, 即现有的段数 */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    /** 各段按顺序: 文字框给 inputStr, 图片给 imagePath, 另一项为 null */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            EditData data = new EditData();
            // Any child that is not an EditText is taken as an image. For example, text, image,
            // text gives three entries with inputStr, imagePath and inputStr set.
            if (child instanceof EditText) {
                data.inputStr = ((EditText) child).getText().toString();
            } else {
                data.imagePath = (String) child.getTag();
            }
            dataList.add(data);
        }
        return dataList;
    }

    public static class EditData {
        public String inputStr;
        public String imagePath;
    }
}
