/*
 * Loads photos into bitmaps sized for the screen, applies four pixel-remapping edits, and writes,
 * indexes or deletes image files. Every edit reads the source into an int array and fills a new
 * array, taking each output pixel from a computed source pixel. It then builds a fresh ARGB_8888
 * bitmap, so pixels outside the edited region are copied unchanged. strength turns an integer
 * progress into a factor below 1, shared by the three region edits.
 */
package com.Evtezo.MakeMeTallMakeMeThin.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The editor's image work: loading a photo upright, the four body edits, fitting, saving and the
 * media scanner. The edits return new bitmaps and never change their source.
 */
public class ImageUtility {
    private static final String APP_FOLDER = "BodyShapePhotoEditor";
    private static ImageUtility instance;

    /**
     * Created on first use and reused; it keeps no per-image state.
     */
    public static ImageUtility getInstance() {
        if (instance == null) instance = new ImageUtility();
        return instance;
    }

    /**
     * Decodes the photo within maxWidth x maxHeight, turned upright by its EXIF orientation; null
     * when the file can't be decoded.
     */
    public Bitmap checkExifAndManageRotation(String path, int maxWidth, int maxHeight) {
        int degrees = 0;
        try {
            // Mirrored orientations match no case and keep degrees at 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (IOException e) {
            // No EXIF data: the photo is taken as it is stored.
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read and no pixels are allocated; an unreadable
        // file leaves the size at 0 or less.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        // The stored photo is turned afterwards, so a quarter turn swaps the bounds it must fill.
        int boundW = degrees % 180 == 0 ? maxWidth : maxHeight, boundH = degrees % 180 == 0 ? maxHeight : maxWidth;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still reach either bound. Example:
        // a 4000x3000 photo with bounds 1080x1920 and no rotation stops at 2 and decodes
        // 2000x1500, which the final fit brings to 1080x810.
        while (options.outWidth / (options.inSampleSize * 2) >= boundW || options.outHeight / (options.inSampleSize * 2) >= boundH) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the source itself, so the source is recycled only when a new
            // bitmap was made.
            if (rotated != bitmap) bitmap.recycle();
            bitmap = rotated;
        }
        // Sampling only reaches powers of two, so the exact fit is done here.
        return getExactSizeBitmap(bitmap, maxWidth, maxHeight, true);
    }

    /**
     * A bitmap progress rows taller: rows above hip stay, the band from hip to height - ankle is
     * stretched over the extra rows, and the last ankle rows stay at the bottom.
     */
    public Bitmap stretchBitmap(Bitmap src, int progress, int hip, int ankle) {
        int width = src.getWidth(), height = src.getHeight();
        int top = Math.max(0, Math.min(hip, height));
        // bottom never falls below top, so band is never negative.
        int bottom = Math.max(top, height - Math.max(0, ankle));
        int band = bottom - top, newBand = band + progress;
        int[] in = pixels(src);
        int[] out = new int[width * (height + progress)];
        // Example: height 100, hip 30, ankle 20 and progress 10 give top 30, band 50 and newBand
        // 60. Rows 0-29 copy directly, rows 30-89 spread source rows 30-79 over 60 rows, and rows
        // 90-109 copy 80-99. The division is only reached when newBand > 0, and the long product
        // avoids int overflow on large images.
        for (int row = 0; row < height + progress; row++) {
            int from;
            if (row < top) from = row;
            else if (row < top + newBand) from = top + (int) ((long) (row - top) * band / newBand);
            else from = row - progress;
            // Keeps from at most height - 1. This is needed when the band is empty and hip sits at
            // the bottom, where from would equal height.
            System.arraycopy(in, Math.min(from, height - 1) * width, out, row * width, width);
        }
        return createBitmap(out, width, height + progress);
    }

    public Bitmap shrinkBitmapPixels(Bitmap src, int progress, int x, int y, int w, int h) {
        // shrink passes a positive factor to warpRows; extend below passes the same factor
        // negated.
        return warpRows(src, strength(progress), x, y, w, h);
    }

    public Bitmap extendBitmapPixels(Bitmap src, int progress, int x, int y, int w, int h) {
        return warpRows(src, -strength(progress), x, y, w, h);
    }

    /**
     * Pushes the content inside the ellipse of the rectangle outward from its centre, most at the
     * centre and not at all on the ellipse.
     */
    public Bitmap extendXYBitmapPixels(Bitmap src, int progress, int x, int y, int w, int h) {
        // The centre and radii come from the rectangle, so the ellipse is inscribed in it.
        float k = strength(progress), rx = w / 2f, ry = h / 2f, cx = x + rx, cy = y + ry;
        int width = src.getWidth(), height = src.getHeight();
        int[] in = pixels(src);
        int[] out = in.clone();
        for (int row = Math.max(0, y); row < Math.min(height, y + h); row++) {
            for (int col = Math.max(0, x); col < Math.min(width, x + w); col++) {
                float u = (col + 0.5f - cx) / rx, v = (row + 0.5f - cy) / ry;
                float r = (float) Math.sqrt(u * u + v * v);
                // Pixels outside the ellipse keep their copied value, and the exact centre would
                // map to itself.
                if (r >= 1 || r == 0) continue;
                // Each pixel takes the colour from nearer the centre, so the middle grows.
                float f = 1 - k * (1 - r);
                // The +0.5 offsets work on pixel centres; subtracting 0.5 after scaling turns a
                // centre back into an index, and clamp keeps it inside the image.
                int sx = clamp(Math.round(cx + u * f * rx - 0.5f), width), sy = clamp(Math.round(cy + v * f * ry - 0.5f), height);
                out[row * width + col] = in[sy * width + sx];
            }
        }
        return createBitmap(out, width, height);
    }

    /**
     * Moves each row inside the rectangle toward (k > 0) or away from (k < 0) its vertical centre
     * line, most at the middle row and not at all at the rectangle's edges.
     */
    private Bitmap warpRows(Bitmap src, float k, int x, int y, int w, int h) {
        int width = src.getWidth(), height = src.getHeight();
        int[] in = pixels(src);
        int[] out = in.clone();
        float half = w / 2f, cx = x + half;
        for (int row = Math.max(0, y); row < Math.min(height, y + h); row++) {
            // rowK follows a half sine over the rectangle's rows: it is close to k on the middle
            // row and close to 0 on the first and last.
            float rowK = k * (float) Math.sin(Math.PI * (row + 0.5f - y) / h);
            for (int col = Math.max(0, x); col < Math.min(width, x + w); col++) {
                float u = (col + 0.5f - cx) / half;
                // Each pixel takes the colour from further out (shrink) or further in (extend).
                float s = u + rowK * u * (1 - Math.abs(u));
                // For |u| ≤ 1, s stays within -1..1 and rises with u while |rowK| < 1, since its
                // slope is 1 + rowK(1 - 2|u|). Example: with k 0.5 on the middle row, u 0.5 maps
                // to s 0.625; with k -0.5 it maps to 0.375.
                out[row * width + col] = in[row * width + clamp(Math.round(cx + s * half - 0.5f), width)];
            }
        }
        return createBitmap(out, width, height);
    }

    /**
     * 0 for no progress, rising toward 1 and never reaching it, so that the mappings stay in order.
     */
    private float strength(int progress) {
        // Example: progress 5 gives 0.5, 15 gives 0.75 and 45 gives 0.9.
        return progress / (progress + 5f);
    }

    private int clamp(int value, int size) {
        return Math.max(0, Math.min(value, size - 1));
    }

    private int[] pixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        // The stride equals the width, so pixel (col, row) sits at row * width + col, the indexing
        // every edit uses.
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private Bitmap createBitmap(int[] pixels, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * The bitmap fitted within maxWidth x maxHeight keeping its ratio; the same bitmap when it fits.
     */
    public Bitmap getExactSizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean filter) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Returns the same instance when the bitmap already fits, so callers must not count on a
        // copy; smaller images are never enlarged.
        if (width <= maxWidth && height <= maxHeight) return bitmap;
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        // Example: 2000x1500 fitted into 1080x1920 scales by min(0.54, 1.28) = 0.54 to 1080x810;
        // Math.max keeps each side at least 1 px.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), filter);
    }

    /**
     * Writes a JPEG into the Pictures folder's app folder, under a new name when name is null;
     * returns its path, or null when writing fails.
     */
    public String saveBitmap(Bitmap bitmap, String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_FOLDER);
        folder.mkdirs();
        File file;
        if (name != null) {
            file = new File(folder, name);
        } else {
            String stamp = "IMG_" + System.currentTimeMillis();
            file = new File(folder, stamp + ".jpg");
            // In the unnamed case, adds _1, _2 and so on while a file with that timestamp exists,
            // so no existing file is overwritten.
            for (int i = 1; file.exists(); i++) file = new File(folder, stamp + "_" + i + ".jpg");
        }
        // try-with-resources closes the stream; a failure to open or close it returns null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public void updateGallery(Context context, String path) {
        // Asks the media scanner to index the path, so a written file shows up in media store
        // queries and a deleted one drops out of them.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public Bitmap loadBitmapFromView(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
