/*
 * Robolectric tests of the editor's tools, checked on the pixels they produce. open() writes a
 * bitmap to a photo file, opens it in the editor and keeps the source bitmap for comparison. A
 * test picks a tab, may move that tool's overlay, then startAndSlide taps Start, drags the slider
 * to its end and, once Device.waitFor on the progress bar returns, gives the preview shown in the
 * image view. dark() and sameRow() then show that the change stays inside the tool's region, and
 * later tests cover Done, back navigation and saving.
 */
package com.Evtezo.MakeMeTallMakeMeThin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Evtezo.MakeMeTallMakeMeThin.component.WaistView;
import com.Evtezo.MakeMeTallMakeMeThin.ui.DoneFragment;
import com.Evtezo.MakeMeTallMakeMeThin.ui.GalleryFragment;
import com.Evtezo.MakeMeTallMakeMeThin.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private MainActivity activity;
    private Bitmap photo;

    private void open(Bitmap photo) throws Exception {
        this.photo = photo;
        activity = Device.edit(Device.photo("photo.png", photo, 1000L).getAbsolutePath());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        Device.idle();
    }

    private Bitmap shown() {
        // The cast throws if the image view holds anything but a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view(R.id.imageView)).getDrawable()).getBitmap();
    }

    /** Start, then the slider dragged to its end and released; returns the preview. */
    private Bitmap startAndSlide() throws Exception {
        click(R.id.btnStart);
        View seekBar = view(R.id.seekBar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // An x of width - 1 is the slider's last pixel, so the edit is built at full strength.
        Device.touch(seekBar, seekBar.getWidth() - 1, seekBar.getHeight() / 2f);
        Device.waitFor(view(R.id.progressBar));
        return shown();
    }

    private static Bitmap white(int size) {
        return Device.plain(size, size, Color.WHITE);
    }

    private static int dark(Bitmap bitmap, int row, int from, int to) {
        int count = 0;
        // On black drawn over white, every black pixel counts and white never does: a row crossing
        // the 40-pixel stripe counts 40.
        for (int x = from; x < to; x++) if (Color.red(bitmap.getPixel(x, row)) < 128) count++;
        return count;
    }

    private static boolean sameRow(Bitmap a, int rowA, Bitmap b, int rowB) {
        for (int x = 0; x < a.getWidth(); x++) if (a.getPixel(x, rowA) != b.getPixel(x, rowB)) return false;
        return true;
    }

    @Test
    public void heightStretchesTheBandBetweenHipAndAnkle() throws Exception {
        Bitmap rows = Bitmap.createBitmap(60, 240, Bitmap.Config.ARGB_8888);
        // Red is y and green is 255 - y, so every row differs from every other and sameRow can
        // tell which source row a preview row came from.
        for (int y = 0; y < 240; y++) for (int x = 0; x < 60; x++) rows.setPixel(x, y, Color.rgb(y, 255 - y, x));
        open(rows);
        click(R.id.tab_height);
        View hip = view(R.id.viewHip), ankle = view(R.id.viewAnkle);
        assertTrue(hip.isShown() && ankle.isShown());
        // The hip line is dragged 60 view pixels down from the top.
        Device.touch(hip, 5, 0, 5, 60);
        // View pixels to bitmap rows: with an image view 480 pixels high, this is 0.5.
        float toBitmap = 240f / view(R.id.imageView).getHeight();
        int hipRow = (int) (hip.getTranslationY() * toBitmap);
        // Number of bitmap rows from the ankle line to the bottom; the added half pixel rounds the
        // line's position before truncation.
        int ankleRows = 240 - (int) ((ankle.getTranslationY() + 0.5f) * toBitmap);

        Bitmap preview = startAndSlide();
        int extra = preview.getHeight() - 240;
        // 240 / 15 = 16 rows added at full strength.
        assertEquals(16, extra); // a fifteenth of the height at the slider's end
        // Rows above the hip, less one at the seam, are copied unchanged.
        for (int y = 0; y < hipRow - 1; y++) assertTrue(sameRow(preview, y, photo, y));
        // Below the ankle, rows are matched from the bottom, since preview row height - y comes
        // from source row 240 - y once the 16 rows are added.
        for (int y = 1; y < ankleRows - 1; y++) assertTrue(sameRow(preview, preview.getHeight() - y, photo, 240 - y));
    }

    @Test
    public void waistNarrowsAndHipWidensTheRegionOnly() throws Exception {
        Bitmap stripe = white(200);
        // A black vertical stripe over columns 80 to 119, 40 pixels wide.
        new Canvas(stripe).drawRect(80, 0, 120, 200, paint());
        open(stripe);
        click(R.id.tab_waist);
        WaistView waist = (WaistView) view(R.id.waistView);
        assertTrue(waist.isShown());

        Bitmap narrower = startAndSlide();
        // The overlay's x of 50 and width of 100 bound the region to columns 50 to 149.
        assertEquals(50, waist.x);
        assertEquals(100, waist.w);
        // Fewer than 40 dark pixels in row 100 means the stripe got narrower there.
        assertTrue(dark(narrower, 100, 0, 200) < 40);
        assertTrue(sameRow(narrower, 50, photo, 50));
        assertTrue(sameRow(narrower, 20, photo, 20));
        // Outside the region's columns, row 100 stays white.
        assertEquals(0, dark(narrower, 100, 0, 50) + dark(narrower, 100, 150, 200));

        activity.onBackPressed();
        // The first back leaves the slider for Start, the second leaves the tab for the tab bar,
        // the same steps checked in doneAppliesThePreviewAndBackStepsOut.
        activity.onBackPressed();
        Device.idle();
        click(R.id.tab_hip);
        Bitmap wider = startAndSlide();
        // More than 40 dark pixels means the stripe got wider.
        assertTrue(dark(wider, 100, 0, 200) > 40);
        assertTrue(sameRow(wider, 50, photo, 50));
        assertTrue(sameRow(wider, 160, photo, 160));
    }

    private static Paint paint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        return paint;
    }

    @Test
    public void theWaistOverlayIsDraggedAndPinched() throws Exception {
        open(white(200));
        click(R.id.tab_waist);
        WaistView waist = (WaistView) view(R.id.waistView);
        float x = waist.getX(), scale = waist.getScaleX();
        Device.touch(waist, 100, 100, 120, 100);
        // A 20-pixel drag to the right moves the overlay 20 pixels right.
        assertEquals(x + 20, waist.getX(), 0.01f);

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The action carries pointer index 1, so this is the second finger going down at a spread
        // of 20.
        waist.onTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 20));
        waist.onTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, ids, 40));
        // The fingers move from 40 to 80 pixels apart, a ratio of 2, which doubles the overlay's
        // scale.
        assertEquals(scale * 2, waist.getScaleX(), 0.01f);
        assertEquals(scale * 2, waist.getScaleY(), 0.01f);
    }

    private static MotionEvent pinch(long t, int action, MotionEvent.PointerProperties[] ids, float spread) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        a.x = 100 - spread;
        b.x = 100 + spread;
        a.y = b.y = 100;
        // Two pointers placed symmetrically about x = 100 at y = 100, with no meta state, buttons
        // or flags and a precision of 1.
        return MotionEvent.obtain(t, t, action, 2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void breastEnlargesBothOvals() throws Exception {
        Bitmap dots = white(200);
        // Two dots of radius 6, one in each half, so row 100 crosses about 13 dark pixels per
        // half.
        new Canvas(dots).drawCircle(50, 100, 6, paint());
        new Canvas(dots).drawCircle(150, 100, 6, paint());
        open(dots);
        click(R.id.tab_breast);
        assertTrue(view(R.id.ovalView1).isShown() && view(R.id.ovalView2).isShown());

        Bitmap bigger = startAndSlide();
        // More dark pixels in each half means each oval enlarged the dot under it.
        assertTrue(dark(bigger, 100, 0, 100) > dark(photo, 100, 0, 100));
        assertTrue(dark(bigger, 100, 100, 200) > dark(photo, 100, 100, 200));
        // Row 60 lies above both ovals and must stay unchanged.
        assertTrue(sameRow(bigger, 60, photo, 60));
    }

    @Test
    public void compareShowsTheOriginalWhilePressed() throws Exception {
        open(white(200));
        click(R.id.tab_hip);
        Bitmap preview = startAndSlide();
        View compare = view(R.id.imgCompare);
        long t = SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // While pressed, the image view shows another bitmap; on release, the very same preview
        // object returns.
        assertNotSame(preview, shown());
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertSame(preview, shown());
    }

    @Test
    public void doneAppliesThePreviewAndBackStepsOut() throws Exception {
        open(Device.plain(60, 1500, Color.WHITE));
        click(R.id.tab_height);
        // 1500 / 15 = 100 rows added, giving 1600.
        assertEquals(1600, startAndSlide().getHeight());
        Device.find(activity, "Done").performClick();
        Device.idle();
        assertEquals(View.VISIBLE, view(R.id.bottomBar).getVisibility());

        click(R.id.tab_height);
        // The applied image, fitted in 1500 x 1500, is what the next edit starts from.
        assertEquals(1500, shown().getHeight());
        // 60 x 1600 scaled to fit 1500 x 1500 is 60 * 1500 / 1600 = 56.25, truncated to 56.
        assertEquals(56, shown().getWidth());
        click(R.id.btnStart);
        activity.onBackPressed();
        // Back steps out one level at a time: from the started edit to Start, then to the tab bar,
        // then to the gallery.
        assertEquals(View.VISIBLE, view(R.id.btnStart).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.bottomBar).getVisibility());
        activity.onBackPressed();
        Device.idle();
        assertTrue(Device.shown(activity) instanceof GalleryFragment);
    }

    @Test
    public void doneWaitsForAPreviewStillBeingBuilt() throws Exception {
        open(white(200));
        click(R.id.tab_hip);
        startAndSlide();
        View seekBar = view(R.id.seekBar);
        long t = SystemClock.uptimeMillis();
        // A fresh press and release at the slider's end starts another preview build, which Done
        // must wait for.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, seekBar.getWidth() - 1, 1, 0));
        }
        Device.find(activity, "Done").performClick();
        // While that build runs, Done does not return to the tab bar.
        assertEquals(View.GONE, view(R.id.bottomBar).getVisibility());
        Device.waitFor(view(R.id.progressBar));
        // Once the build ends, the shown preview must not have been recycled, and a second Done
        // then applies it.
        assertFalse(shown().isRecycled());
        Device.find(activity, "Done").performClick();
        assertEquals(View.VISIBLE, view(R.id.bottomBar).getVisibility());
    }

    @Test
    public void doneOnTheTabBarSavesAJpegScansItAndOpensTheDoneScreen() throws Exception {
        open(white(100));
        Device.find(activity, "Done").performClick();
        Device.idle();
        DoneFragment done = (DoneFragment) Device.shown(activity);
        String saved = done.getArguments().getString("new_url");
        // The result goes into the BodyShapePhotoEditor folder under Pictures.
        assertEquals(new File(Device.pictures(), "BodyShapePhotoEditor"), new File(saved).getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(saved, options);
        // The result is a JPEG, although the opened photo was a PNG.
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        assertEquals(saved, ((TextView) view(R.id.tvPath)).getText().toString());
        // Exactly one interstitial is requested on the way to the Done screen.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialUtility").size());
    }
}
