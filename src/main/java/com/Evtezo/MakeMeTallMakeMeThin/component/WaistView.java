/*
 * Lets the user move and resize a marker image over a photo: one pointer moves it by its raw
 * screen delta, and a second pointer starts a pinch that scales it evenly on both axes. The public
 * x, y, w, h and imageView fields are set from outside. Touch handling only changes the view's
 * translation and scale, never those fields.
 */
package com.Evtezo.MakeMeTallMakeMeThin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The overlay that marks a region on the image: one finger drags it, two pinch it. x, y, w and h
 * hold the region in bitmap pixels, set by MainFragment from the visible rectangle.
 */
public class WaistView extends AppCompatImageView {
    public int x, y, w, h;
    public ImageView imageView;
    /**
     * lastX and lastY hold the previous raw screen position; startSpacing and startScale are taken
     * when a second finger lands and stay fixed for the whole pinch.
     */
    private float lastX, lastY, startSpacing, startScale;

    public WaistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets both axes to one scale plus a horizontal offset; the vertical translation is left as it
     * is.
     */
    public void setScale(float scale, float translationX) {
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(translationX);
    }

    /**
     * The spacing of the first two pointers on screen: event coordinates are local, so they are
     * multiplied back by the view's scale.
     */
    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * getScaleX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startSpacing > 0) {
                        // The scale follows the finger spread: a pinch started at 200 px and scale
                        // 1 gives 1.5 at 300 px. The startSpacing > 0 check avoids dividing by
                        // zero when both fingers landed on one point.
                        float scale = startScale * spacing(event) / startSpacing;
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                } else {
                    // Raw coordinates are used because local ones shift with the view as it is
                    // translated.
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                }
                break;
        }
        // Recorded after every event, DOWN included, so the next move's delta starts from the
        // latest finger position.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
