/*
 * The contract between a list adapter and its hosting screen for item taps and long-presses.
 */
package com.Evtezo.MakeMeTallMakeMeThin.utility;

/**
 * Tells the screen that owns a list of a tap or a long-press on one item; the item is the row's tag.
 */
public interface ICallBackClick {
    void onClick(Object object);

    void onLongClick(Object object);
}
