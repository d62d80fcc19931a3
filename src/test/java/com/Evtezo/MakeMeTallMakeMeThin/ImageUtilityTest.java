/*
 * Robolectric tests of the ImageUtility singleton: its four warp methods, which must give back the
 * source pixels at progress 0 and never alter the bitmap passed in, and the decoder that fits a
 * photo to given bounds, turns it upright by its EXIF orientation and gives null for a file that
 * is not an image. halves() builds a test image with a red left half and a blue right half.
 */
package com.Evtezo.MakeMeTallMakeMeThin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.exifinterface.media.ExifInterface;

import com.Evtezo.MakeMeTallMakeMeThin.utility.ImageUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilityTest {
    private final ImageUtility utility = ImageUtility.getInstance();

    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = Device.plain(width, height, Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(width / 2f, 0, width, height, blue);
        return bitmap;
    }

    @Test
    public void noProgressChangesNothingAndTheSourceIsNeverChanged() {
        // An immutable copy taken before any warp, to compare the source with afterwards.
        Bitmap src = halves(40, 40), copy = src.copy(src.getConfig(), false);
        assertTrue(src.sameAs(utility.stretchBitmap(src, 0, 10, 10)));
        assertTrue(src.sameAs(utility.shrinkBitmapPixels(src, 0, 5, 5, 30, 30)));
        assertTrue(src.sameAs(utility.extendBitmapPixels(src, 0, 5, 5, 30, 30)));
        assertTrue(src.sameAs(utility.extendXYBitmapPixels(src, 0, 5, 5, 30, 30)));

        // Progress 9 must change only the returned bitmaps, never the source.
        utility.stretchBitmap(src, 9, 10, 10);
        utility.shrinkBitmapPixels(src, 9, 5, 5, 30, 30);
        utility.extendBitmapPixels(src, 9, 5, 5, 30, 30);
        utility.extendXYBitmapPixels(src, 9, 5, 5, 30, 30);
        assertTrue(copy.sameAs(src));
    }

    @Test
    public void aPhotoIsDecodedWithinTheBoundsAndTurnedUprightByExifOrientation6() throws Exception {
        File file = Device.photo("turned.jpg", halves(400, 200), 1000L);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // ORIENTATION_ROTATE_90 is EXIF value 6.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap upright = utility.checkExifAndManageRotation(file.getAbsolutePath(), 100, 100);
        assertEquals(50, upright.getWidth());
        // 400 x 200 fitted into 100 x 100 is 100 x 50, which a quarter turn makes 50 x 100.
        assertEquals(100, upright.getHeight());
        // A quarter turn clockwise puts the red left half on top.
        assertTrue(Color.red(upright.getPixel(25, 20)) > 200 && Color.blue(upright.getPixel(25, 20)) < 60);
        assertTrue(Color.blue(upright.getPixel(25, 80)) > 200 && Color.red(upright.getPixel(25, 80)) < 60);
    }

    @Test
    public void aFileThatIsNoImageGivesNull() throws Exception {
        File file = new File(Device.pictures(), "notes.jpg");
        try (FileWriter writer = new FileWriter(file)) {
            // Text with an image extension, so only the decode can reject it.
            writer.write("not an image");
        }
        assertNull(utility.checkExifAndManageRotation(file.getAbsolutePath(), 100, 100));
    }
}
