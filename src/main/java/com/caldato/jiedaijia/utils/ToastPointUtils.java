/*
 * Shows a short, centered toast whose custom layout carries the given text in tv_point. Callers
 * reach it through the lazily created shared instance, which holds no state of its own.
 */
package com.caldato.jiedaijia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;

/**
 * 发帖、评论后提示获得的积分, 如 "+5"
 */
public class ToastPointUtils {

    private static ToastPointUtils toastPoint;

    public static ToastPointUtils getToastPoint() {
        // Created on first call. The instance keeps no fields, so every call to ToastShow is
        // independent of the others.
        if (toastPoint == null) {
            toastPoint = new ToastPointUtils();
        }
        return toastPoint;
    }

    /** root 只给布局参数, 可为 null */
    public void ToastShow(Context context, ViewGroup root, String point) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_point_layout, root, false);
        ((TextView) view.findViewById(R.id.tv_point)).setText(point);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
