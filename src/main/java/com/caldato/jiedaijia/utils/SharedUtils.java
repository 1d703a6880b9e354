/*
 * Shows a full-screen share popup at the bottom of the window that holds the given view, and
 * returns it so the caller can dismiss it later. Tapping the dimmed area dismisses it; each of the
 * two share rows dismisses it and shows a toast naming its target.
 */
package com.caldato.jiedaijia.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.caldato.jiedaijia.R;

public class SharedUtils {

    public static PopupWindow share(Context context,View view){

        return initPop(context,view);
    }

    private static PopupWindow initPop(final Context context,View view) {
        //shareView
        View shareView = View.inflate(context, R.layout.pop_share_jdj, null);
        LinearLayout shareWeixin = ((LinearLayout) shareView.findViewById(R.id.ll_share_weixin));
        LinearLayout shareFriend = ((LinearLayout) shareView.findViewById(R.id.ll_share_pyq));
        ImageView ivTips = (ImageView) shareView.findViewById(R.id.iv_tips);

        // MATCH_PARENT in both directions makes the popup cover the screen, and the last argument
        // makes it focusable; the translucent black background dims the content behind it.
        final PopupWindow popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        // The popup is shown before setOutsideTouchable and setFocusable are called, so update()
        // follows to apply those settings to the window that is already showing.
        popupWindow.showAtLocation(view , Gravity.BOTTOM,0,0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // Clicks on the root layout that no clickable child handles close the popup.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        shareWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check avoids dismissing an already closed popup; after it only a
                // toast is shown.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Toast.makeText(context, "分享到微信", Toast.LENGTH_SHORT).show();
            }
        });
        shareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Toast.makeText(context, "分享到朋友圈", Toast.LENGTH_SHORT).show();
            }
        });
        return popupWindow;
    }
}
