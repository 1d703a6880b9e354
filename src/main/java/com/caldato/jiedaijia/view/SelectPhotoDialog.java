/*
 * A dialog with two choices, both wired to this class's onClick: the take view calls the camera
 * listener and the pick view calls the album listener. The dialog neither dismisses itself nor
 * starts anything, so callers do both in their listeners.
 */
package com.caldato.jiedaijia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.caldato.jiedaijia.R;

/**
 * 选图方式: 拍照或从相册选择, 去向由调用方的监听决定
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    private OnTackPictureListener tackListener;
    private OnAblumPictureListener ablumListener;

    public SelectPhotoDialog(Context context) {
        super(context, R.style.base_dialog_style);
        setContentView(R.layout.dialog_custom_image_select);
        findViewById(R.id.dialog_image_select_take_tv).setOnClickListener(this);
        findViewById(R.id.dialog_image_select_pick_tv).setOnClickListener(this);
    }

    public void setOnTackListener(OnTackPictureListener listener) {
        this.tackListener = listener;
    }

    public void setOnAblumListener(OnAblumPictureListener listener) {
        this.ablumListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the take view falls to the album branch. Only the two views above
        // are registered, and an unset listener makes the tap do nothing.
        if (v.getId() == R.id.dialog_image_select_take_tv) {
            if (tackListener != null) {
                tackListener.onTack();
            }
        } else if (ablumListener != null) {
            ablumListener.onAblum();
        }
    }

    public interface OnTackPictureListener {
        void onTack();
    }

    public interface OnAblumPictureListener {
        void onAblum();
    }
}
