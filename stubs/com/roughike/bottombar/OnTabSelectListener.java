package com.roughike.bottombar;

/**
 * Stand-in for the bottom-bar library, which no registry here serves: told the id of a tab that
 * becomes selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
