/*
 * Connects a tab's own view to selection. Clicking the view selects the tab in its layout, then
 * passes the tab's fixed index to a listener.
 */
package app.ui.tab;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import app.util.text.TabSelectListener;

/**
 * Click on a tab's custom view: selects the tab and reports its index.
 */
public final class TabViewClickListener implements View.OnClickListener {
    public final TabLayout.Tab tab;
    public final int index;
    public final TabSelectListener listener;

    public TabViewClickListener(TabLayout.Tab tab, int index, TabSelectListener listener) {
        this.tab = tab;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The tab is selected first, so the layout already holds it as selected when onTabClick
        // runs.
        tab.select();
        listener.onTabClick(index);
    }
}
