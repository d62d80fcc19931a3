/*
 * Robolectric tests of the screen that opens after an edit is saved. Before each test, setUp opens
 * a 120 x 80 red photo in the editor, and save() taps Done, lets posted work run, and keeps the
 * shown DoneFragment and the result path from its "new_url" argument. Each test then taps a tab or
 * presses back and checks the started intent, the files in the result's folder, the shown fragment
 * or the stored rating flag. started() takes intents off Robolectric's queue, so each call gives
 * the next started activity or null.
 */
package com.Evtezo.MakeMeTallMakeMeThin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.Evtezo.MakeMeTallMakeMeThin.ui.DoneFragment;
import com.Evtezo.MakeMeTallMakeMeThin.ui.MainActivity;
import com.Evtezo.MakeMeTallMakeMeThin.ui.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DoneScreenTest {
    private MainActivity activity;
    private DoneFragment done;
    /**
     * Absolute path of the saved result; its parent folder is also where the Save tab writes the
     * pair image.
     */
    private String saved;

    /** Opens a photo in the editor and saves it, which opens the Done screen. */
    @Before
    public void setUp() throws Exception {
        activity = Device.edit(Device.photo("photo.jpg", Device.plain(120, 80, Color.RED), 1000L).getAbsolutePath());
        save();
    }

    private void save() {
        Device.find(activity, "Done").performClick();
        Device.idle();
        // The cast throws ClassCastException if tapping Done opened any other fragment.
        done = (DoneFragment) Device.shown(activity);
        saved = done.getArguments().getString("new_url");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, so the asserts see its result.
        Device.idle();
    }

    private String text(int id) {
        return activity.getString(id);
    }

    private Intent started() {
        // Robolectric removes the intent it returns, so a second call gives only a later start, or
        // null when none followed.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aTapShowsThePairWhichSaveWritesOnce() {
        ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcher);
        // Tapping the switcher flips it to the pair frame, and the path label shows the
        // push-to-save prompt until the pair is written.
        click(R.id.viewSwitcher);
        View pair = activity.findViewById(R.id.contFrame);
        assertSame(pair, switcher.getCurrentView());
        assertEquals(text(R.string.pushToSave), ((TextView) activity.findViewById(R.id.tvPath)).getText().toString());

        File folder = new File(saved).getParentFile();
        click(R.id.tab_save);
        // Two files: the result written by setUp plus the pair image, which holds only because
        // each test starts with fresh storage.
        assertEquals(2, folder.list().length);
        String pairPath = ((TextView) activity.findViewById(R.id.tvPath)).getText().toString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decode fills outWidth and outHeight, so the pair file must have the frame's laid-out
        // size in pixels.
        BitmapFactory.decodeFile(pairPath, options);
        assertEquals(pair.getWidth(), options.outWidth);
        assertEquals(pair.getHeight(), options.outHeight);

        // A second Save writes nothing new: the count stays at two and the already-saved message
        // shows instead.
        click(R.id.tab_save);
        assertEquals(2, folder.list().length);
        assertNotNull(Device.find(activity, text(R.string.alreadySaved)));
    }

    @Test
    public void instagramGetsTheImageWhenInstalledElseTheScreenSaysSo() {
        click(R.id.tab_instagram);
        // Before Instagram is installed, nothing is started and a not-installed message is shown.
        assertNull(started());
        assertNotNull(Device.find(activity, text(R.string.instagram_not_installed)));

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registering the package with the shadow package manager makes Instagram count as
        // installed for the next tap.
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        click(R.id.tab_instagram);
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.instagram.android", intent.getPackage());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The image is shared as a content uri whose authority is the package name followed by
        // ".provider".
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
    }

    @Test
    public void theShareTabOpensTheChooser() {
        click(R.id.tab_share);
        Intent intent = started();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // The chooser wraps the SEND intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** Back, then the stars touched and the dialog's button tapped. */
    private void rate(int star, int button) {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A star of 0 skips the touch, so the dialog's button is tapped with no rating chosen.
        if (star != 0) {
            long t = SystemClock.uptimeMillis();
            dialog.findViewById(star).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        dialog.findViewById(button).performClick();
        // Advancing the main looper's clock by 200 ms runs work the button posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    private boolean rated() {
        // The flag lives in preferences named after the package and reads false when it was never
        // written.
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("rateClick", false);
    }

    @Test
    public void fourStarsThenYesOpensTheStoreAndBackThenLeavesAtOnce() {
        rate(R.id.rate4, R.id.yes);
        assertEquals("market://details?id=" + activity.getPackageName(), started().getData().toString());
        // Choosing Yes stores the flag, and leaving the Done screen returns to the editor.
        assertTrue(rated());
        assertTrue(Device.shown(activity) instanceof MainFragment);

        // With the flag stored, back on a new Done screen goes straight to the editor, which the
        // test checks after idling.
        save();
        activity.onBackPressed();
        Device.idle();
        assertTrue(Device.shown(activity) instanceof MainFragment);
    }

    @Test
    public void twoStarsThenYesStartsTheFeedbackEmail() {
        rate(R.id.rate2, R.id.yes);
        // The started intent wraps the email, which is read from its EXTRA_INTENT.
        Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(text(R.string.emailSupport), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void cancelLeavesWithoutStoringAChoice() {
        // Cancel stores no flag and starts nothing, yet back still leaves for the editor.
        rate(R.id.rate5, R.id.cancel);
        assertFalse(rated());
        assertNull(started());
        assertTrue(Device.shown(activity) instanceof MainFragment);
    }

    @Test
    public void deleteRemovesTheResultFile() {
        done.delete();
        assertFalse(new File(saved).exists());
    }
}
