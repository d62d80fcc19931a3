/*
 * Treats the bar's own inflated child views as its tabs, selected by position and reported by view
 * id, unlike the library, which builds its tabs from a tab XML resource.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the bottom-bar library, which no registry here serves: a row whose child views are
 * the tabs, with the tab ids. A tap on another tab selects it, a tap on the selected one reselects
 * it. Setting the select listener reports the selected tab, and so does a state restore that
 * changes it.
 */
public class BottomBar extends LinearLayout {
    private int selected;
    private OnTabSelectListener selectListener;
    private OnTabReselectListener reselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == selected) {
                        if (reselectListener != null) reselectListener.onTabReSelected(v.getId());
                    } else {
                        select(position);
                    }
                }
            });
        }
        select(selected);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
        if (selectListener != null) selectListener.onTabSelected(getChildAt(position).getId());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        selectListener = listener;
        select(selected);
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        reselectListener = listener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("selected", selected);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        if (bundle.getInt("selected") != selected) select(bundle.getInt("selected"));
    }
}
