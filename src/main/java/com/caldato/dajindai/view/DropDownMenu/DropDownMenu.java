/*
 * A vertical layout with a fixed-height row of tabs on top and a frame below it. The frame stacks
 * the page content under a dimming overlay that holds one filter view per tab. setDropDownMenu
 * must run first, because it builds the tabs and the overlay children in matching order. Tapping a
 * tab goes through switchMenu: it opens that tab's view or closes the open one. closeMenu, the
 * overlay's own click and a repeat tap all return to the closed state, where current_tab_position
 * is -1.
 */
package com.caldato.dajindai.view.DropDownMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.utils.DensityUtils;

import java.util.List;

/**
 * 下拉筛选菜单: 一行标签, 点一个标签在其下方展开它的筛选视图 (盖住下面的内容), 再点或 closeMenu 收起
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    private final FrameLayout popupMenuViews;
    /** 展开的标签, -1 为收起 */
    private int current_tab_position = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setBackgroundColor(0xFFFFFFFF);
        // The tab row is 44dp tall, converted to pixels for this device.
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 44)));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        popupMenuViews = new FrameLayout(context);
        // A translucent dark background, so the content behind an open filter stays visible but
        // dimmed.
        popupMenuViews.setBackgroundColor(0x88000000);
        popupMenuViews.setVisibility(GONE);
        // Tapping the dimmed area closes the menu.
        popupMenuViews.setOnClickListener(v -> closeMenu());
    }

    /**
     * Tab i and overlay child i are added together, so switchMenu can use one index for both.
     * popupViews needs at least as many entries as tabTexts; any extra views are never added.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabTexts.get(i));
            tab.setTextColor(getResources().getColor(R.color.application_text_color_black));
            tab.setOnClickListener(v -> switchMenu(index));
            // A width of 0 with weight 1 splits the row evenly across all tabs.
            tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            popupViews.get(i).setBackgroundColor(0xFFFFFFFF);
            // Every filter view starts hidden; switchMenu shows one at a time.
            popupViews.get(i).setVisibility(GONE);
            popupMenuViews.addView(popupViews.get(i), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The content goes in first and the overlay last. A FrameLayout draws later children on
        // top, so an open filter covers the content.
        containerView.addView(contentView, 0);
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 改展开的那个标签的文字 */
    public void setTabText(String text) {
        // With no tab open this does nothing, so it only renames the tab whose filter is showing.
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
        }
    }

    /**
     * It resets the open tab's colour and hides the overlay. When nothing is open it does nothing,
     * so it can be called freely.
     */
    public void closeMenu() {
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setTextColor(getResources().getColor(R.color.application_text_color_black));
            popupMenuViews.setVisibility(GONE);
            current_tab_position = -1;
        }
    }

    private void switchMenu(int index) {
        // Tapping the tab that is already open closes it.
        if (current_tab_position == index) {
            closeMenu();
            return;
        }
        // Closing first restores the previous tab's colour before the new one is highlighted.
        closeMenu();
        for (int i = 0; i < popupMenuViews.getChildCount(); i++) {
            // Only the chosen child is shown. For example, index 1 of 3 shows child 1 and hides
            // children 0 and 2.
            popupMenuViews.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        popupMenuViews.setVisibility(VISIBLE);
        ((TextView) tabMenuView.getChildAt(index)).setTextColor(getResources().getColor(R.color.color_app_theme));
        current_tab_position = index;
    }
}
