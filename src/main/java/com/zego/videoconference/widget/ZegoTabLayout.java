package com.zego.videoconference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab bar of the home screen: a material TabLayout with an empty listener base.
 * It also gives the selected tab's view.
 */
public class ZegoTabLayout extends TabLayout {

    public ZegoTabLayout(Context context) {
        super(context);
    }

    public ZegoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZegoTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view of the selected tab, or null when no tab is selected.
     */
    public View getCurrentTabView() {
        Tab tab = getTabAt(getSelectedTabPosition());
        return tab == null ? null : tab.view;
    }

    /**
     * Listener with empty bodies; override only what is needed.
     */
    public static class SimpleOnTabSelectedListener implements OnTabSelectedListener {
        @Override
        public void onTabSelected(Tab tab) {
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}
