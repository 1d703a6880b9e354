/*
 * Watches every global layout of the activity's decor view and compares the visible window height
 * with a stored baseline. A drop larger than the threshold is reported as a keyboard show, and a
 * rise as a hide, each with the difference. The baseline changes only when one of these is
 * reported.
 */
package com.caldato.jiedaijia.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹起/收起的监听: 页面根布局的可见高度变矮说明键盘弹起, 变高说明收起, 差值就是键盘高度
 */
public class SoftKeyBoardListener {

    /** 可见高度变化超过这个值 (px) 才算键盘, 小的变化 (如状态栏) 不算 */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records the baseline; nothing is reported for it.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // For example, a visible height going from 1920 to 1100 is a drop of 820, above
                // 200, so keyBoardShow(820) fires and 1100 becomes the new baseline.
                if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    // Small changes below the threshold leave the baseline untouched, so they
                    // neither fire nor shift later comparisons.
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * The instance is not returned; it stays alive through the layout listener it registered, and
     * each call adds a further listener.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
