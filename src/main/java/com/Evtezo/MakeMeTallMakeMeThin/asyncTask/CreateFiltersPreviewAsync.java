/*
 * Builds a reshaped preview bitmap off the UI thread as a loader. The constructor chain fills in
 * the parameters for one of four edits, which bottomBarSelectedPosition selects: 0 stretches the
 * whole image using progress, hip and ankle; 1 and 2 shrink or extend pixels inside one rectangle;
 * 3 extends two rectangles in turn. Each branch recycles the previous result before replacing it,
 * unless that result is the source, and then returns the new bitmap. Any other position yields
 * null.
 */
package com.Evtezo.MakeMeTallMakeMeThin.asyncTask;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.Evtezo.MakeMeTallMakeMeThin.utility.ImageUtility;

public class CreateFiltersPreviewAsync extends AsyncTaskLoader<Bitmap> {
    private Context context;
    private ImageUtility imageUtility;
    /**
     * Picks the branch in applyPixelsChange; only the values 0 to 3 produce a bitmap.
     */
    private int bottomBarSelectedPosition;
    private Bitmap sourceBitmap, resultBitmap;
    private int progress, hip, ankle;
    /**
     * Rectangle parameters for positions 1 to 3; only position 3 reads the second rectangle. All
     * of them stay 0 when the first constructor is used.
     */
    private int x, y, w, h, x2, y2, w2, h2;

    public CreateFiltersPreviewAsync(Context context, int bottomBarSelectedPosition, Bitmap sourceBitmap, Bitmap resultBitmap, int progress, int hip, int ankle) {
        super(context);
        this.context = context;
        this.imageUtility = ImageUtility.getInstance();
        this.bottomBarSelectedPosition = bottomBarSelectedPosition;
        this.sourceBitmap = sourceBitmap;
        this.resultBitmap = resultBitmap;
        this.progress = progress;
        this.hip = hip;
        this.ankle = ankle;
    }

    public CreateFiltersPreviewAsync(Context context, int bottomBarSelectedPosition, Bitmap sourceBitmap, Bitmap resultBitmap, int progress, int x, int y, int w, int h) {
        // Chains with hip and ankle set to 0, because the rectangle branches never read them.
        this(context, bottomBarSelectedPosition, sourceBitmap, resultBitmap, progress, 0, 0);
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public CreateFiltersPreviewAsync(Context context, int bottomBarSelectedPosition, Bitmap sourceBitmap, Bitmap resultBitmap, int progress, int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
        this(context, bottomBarSelectedPosition, sourceBitmap, resultBitmap, progress, x, y, w, h);
        this.x2 = x2;
        this.y2 = y2;
        this.w2 = w2;
        this.h2 = h2;
    }

    @Nullable
    @Override
    public Bitmap loadInBackground() {
        return applyPixelsChange();
    }

    private Bitmap applyPixelsChange() {
        if (this.bottomBarSelectedPosition == 0) {
            // The old result is recycled only when it is still live and is a different object from
            // the source, so the source bitmap stays usable for later previews.
            if (this.resultBitmap != null && !this.resultBitmap.isRecycled() && this.resultBitmap != this.sourceBitmap) {
                this.resultBitmap.recycle();
            }
            this.resultBitmap = this.imageUtility.stretchBitmap(this.sourceBitmap, this.progress, this.hip, this.ankle);
            return this.resultBitmap;
        } else if (this.bottomBarSelectedPosition == 1) {
            Bitmap bfBitmap = this.imageUtility.shrinkBitmapPixels(this.sourceBitmap, this.progress, x, y, w, h);
            if (this.resultBitmap != null && !this.resultBitmap.isRecycled() && this.resultBitmap != this.sourceBitmap) {
                this.resultBitmap.recycle();
            }
            this.resultBitmap = bfBitmap;
            return this.resultBitmap;
        } else if (this.bottomBarSelectedPosition == 2) {
            Bitmap bfBitmap = this.imageUtility.extendBitmapPixels(this.sourceBitmap, this.progress, x, y, w, h);
            if (this.resultBitmap != null && !this.resultBitmap.isRecycled() && this.resultBitmap != this.sourceBitmap) {
                this.resultBitmap.recycle();
            }
            this.resultBitmap = bfBitmap;
            return this.resultBitmap;
        } else if (this.bottomBarSelectedPosition == 3) {
            Bitmap bBreast = this.imageUtility.extendXYBitmapPixels(this.sourceBitmap, this.progress, x, y, w, h);
            // The second pass runs on the first pass's output, so both rectangle edits end up in
            // the same bitmap.
            bBreast = this.imageUtility.extendXYBitmapPixels(bBreast, this.progress, x2, y2, w2, h2);
            if (this.resultBitmap != null && !this.resultBitmap.isRecycled() && this.resultBitmap != this.sourceBitmap) {
                this.resultBitmap.recycle();
            }
            this.resultBitmap = bBreast;
            return this.resultBitmap;
        }
        // An unknown position leaves resultBitmap as it was and delivers null.
        return null;
    }
}
