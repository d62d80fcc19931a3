/*
 * Adds nothing to WaistView: the same drag-and-pinch overlay under its own type, so layouts can
 * place it separately.
 */
package com.Evtezo.MakeMeTallMakeMeThin.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A WaistView that shows an oval; the breast edit uses two of them.
 */
public class OvalView extends WaistView {
    public OvalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
