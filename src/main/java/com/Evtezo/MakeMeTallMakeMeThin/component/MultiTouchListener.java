/*
 * Drags a view up and down by the finger's screen movement, clamping its translation so the view
 * stays within the given image view's height.
 */
package com.Evtezo.MakeMeTallMakeMeThin.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags the touched view up and down, kept within the image view's height.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private ImageView imageView;
    private float lastY;

    public MultiTouchListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float y = view.getTranslationY() + event.getRawY() - lastY;
            // Clamps to 0..imageHeight - viewHeight: with an image 1000 tall and a view 40 tall, a
            // target of 980 becomes 960; when the view is taller than the image, the range
            // collapses to 0.
            view.setTranslationY(Math.max(0, Math.min(y, imageView.getHeight() - view.getHeight())));
        }
        // Updated on every action, so ACTION_DOWN sets the point the first move measures from.
        lastY = event.getRawY();
        return true;
    }
}
