package com.roughike.bottombar;

/**
 * Stand-in for the bottom-bar library, which no registry here serves: told the id of the selected
 * tab when it is tapped again.
 */
public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
