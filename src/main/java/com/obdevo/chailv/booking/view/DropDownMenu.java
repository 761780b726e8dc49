/*
 * Horizontal row of tab TextViews above a match-parent popup that holds one panel per tab.
 * setMenuAdapter builds both from a MenuAdapter, so tab i and panel i share the same index in this
 * layout and in the container. Opening a tab shows only its panel and colors its title. Tapping
 * the same tab, tapping the dimmed area or calling close hides the popup. The dismiss listener
 * resets the current tab however the popup goes away.
 */
package com.obdevo.chailv.booking.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.booking.adapter.MenuAdapter;

/**
 * 下拉筛选菜单:一排标题,点击标题在其下方展开adapter提供的筛选面板,再次点击或点击面板外收起
 */
public class DropDownMenu extends LinearLayout {

    /**
     * Title colors for idle and active tabs.
     */
    private static final int COLOR_NORMAL = 0xDE000000;
    private static final int COLOR_SELECTED = 0xFF3DA4FF;

    private MenuAdapter menuAdapter;
    /**
     * Holds all panels at the tabs' indexes and serves as the popup's content.
     */
    private FrameLayout container;
    private PopupWindow popupWindow;
    /**
     * Index of the open tab, or -1 when none is open.
     */
    private int current = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        container = new FrameLayout(context);
        // The dimmed area below the panel closes the menu.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The semi-transparent background fills the space around the panel with a dim layer.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
        popupWindow.setOutsideTouchable(false);
        // Resets the tab colors and the current index whenever the popup is dismissed, including
        // by the system, so the next tab tap opens it again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setCurrent(-1);
            }
        });
    }

    /**
     * 设置菜单:为每一项建立标题和面板
     */
    public void setMenuAdapter(MenuAdapter adapter) {
        // Closes first so a showing popup never displays panels from the previous adapter.
        close();
        menuAdapter = adapter;
        // Only tabs may be children of this layout, because setCurrent casts every child to
        // TextView.
        removeAllViews();
        container.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextColor(COLOR_NORMAL);
            tab.setText(adapter.getMenuTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab closes the menu; tapping any other tab switches panels.
                    if (current == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            View panel = adapter.getView(i, container);
            // A placeholder keeps panel indexes aligned with tab indexes when the adapter returns
            // no view.
            if (panel == null) {
                panel = new View(getContext());
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = adapter.getBottomMargin(i);
            // Clicks on the panel itself must not reach the closing container.
            panel.setClickable(true);
            panel.setVisibility(GONE);
            // Added at index i so getChildAt(position) in open finds this tab's panel.
            container.addView(panel, i, lp);
        }
    }

    private void open(int position) {
        View panel = container.getChildAt(position);
        // The adapter receives this panel on every open, not only the first.
        menuAdapter.setViewItemClickListener(position, panel);
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        setCurrent(position);
        // Switching tabs while the popup is shown only swaps the visible panel instead of
        // reopening the window.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(this);
        }
    }

    private void setCurrent(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * 收起面板
     */
    public void close() {
        // Dismissing triggers the listener's setCurrent(-1). The extra call below covers the case
        // where the popup was not showing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        setCurrent(-1);
    }

    /**
     * 把某一项的标题改为选中的内容
     */
    public void setPositionIndicatorText(int position, String text) {
        // Positions outside the range of tabs are ignored.
        if (position >= 0 && position < getChildCount()) {
            ((TextView) getChildAt(position)).setText(text);
        }
    }
}
