/*
 * Builds horizontal slide animations for a view. The animation out moves the view by one full
 * width to the right, and the animation back reverses it. Both share one builder, so duration and
 * end behaviour stay the same for both.
 */
package com.caldato.jiedaijia.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 圈子页浮动发帖按钮: 列表滚动时向右滑出, 停下后滑回原位
 */
public class AnimationUtil {

    public static Animation moveToViewRight() {
        return move(0f, 1f);
    }

    public static Animation moveToViewLocation() {
        return move(1f, 0f);
    }

    /** 按自身宽度的比例横向移动, 结束后停在终点 */
    private static Animation move(float fromX, float toX) {
        // Offsets are fractions of the view's own width, so 0 to 1 moves it exactly its width
        // rightward whatever its size; Y stays 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        // fillAfter keeps the view drawn at the end position once the 300 ms finish, instead of
        // snapping back.
        animation.setFillAfter(true);
        return animation;
    }
}
