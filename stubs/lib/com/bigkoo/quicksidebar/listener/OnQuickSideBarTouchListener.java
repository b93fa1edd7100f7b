// Stand-in for the QuickSideBar touch listener (com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener).
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {

    /** The finger moved onto another letter; y is the letter's centre in the side bar. */
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
