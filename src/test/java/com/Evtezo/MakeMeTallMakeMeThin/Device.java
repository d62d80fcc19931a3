/*
 * Prepares an emulated device for tests and drives the app the way a user would. pictures gives
 * the shared Pictures folder, photo writes test images into it, and plain makes solid-colour
 * bitmaps for them. start registers MediaStoreProvider, grants the storage permission and launches
 * MainActivity so the gallery appears; edit then opens a photo in the editor. idle, waitFor, touch
 * and find let tests run queued main-thread work, wait for background results, send gestures and
 * look up shown text.
 */
package com.Evtezo.MakeMeTallMakeMeThin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.Evtezo.MakeMeTallMakeMeThin.stubs.MediaStoreProvider;
import com.Evtezo.MakeMeTallMakeMeThin.ui.GalleryFragment;
import com.Evtezo.MakeMeTallMakeMeThin.ui.MainActivity;
import com.Evtezo.MakeMeTallMakeMeThin.ui.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * The emulated device as the launcher and the tests set it up: photos in Pictures, the media store
 * stand-in, the storage permission granted as the user would, and MainActivity started.
 */
public class Device {
    public static File pictures() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Robolectric keeps Pictures apart from the storage root; a device holds it there.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().toPath());
        folder.mkdirs();
        return folder;
    }

    /** The bitmap written into Pictures as a photo, PNG or JPEG by its name. */
    public static File photo(String name, Bitmap bitmap, long modified) throws IOException {
        File file = new File(pictures(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format is chosen from the extension; quality 100 is the highest JPEG setting,
            // and PNG ignores it.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    public static Bitmap plain(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    public static MainActivity start() throws ReflectiveOperationException {
        pictures();
        // FileProvider keeps its roots from the first test, while each test has a storage folder
        // of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registered under the media authority, which MediaStore URIs use, so the gallery's query
        // reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Granted before the activity is built, so onCreate takes the granted branch and adds the
        // gallery without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs the activity through create, start and resume; idle then lets queued fragment
        // transactions finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Starts the app and opens the photo in the editor as the pager does. */
    public static MainActivity edit(String path) throws ReflectiveOperationException {
        MainActivity activity = start();
        // Passes the gallery's class name where the pager passes its own tag.
        activity.replaceFragment(MainFragment.class.getName(), GalleryFragment.class.getName(), MainFragment.getBundle(path));
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the fragment's background work has been handed back, at most 20 s. */
    public static void waitFor(View progressBar) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s limit. Sleeping lets the background work run, and
        // idling delivers what it posted to the main thread. The loop ends as soon as the progress
        // bar is no longer visible, and returns silently on timeout.
        for (int i = 0; i < 400 && progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Touches a view as a finger does: down at one point, moves, up at the last point. */
    public static void touch(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // All events share one down time and event time. Coordinates come in pairs, so xy
            // needs an even length of at least two.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, xy[i], xy[i + 1], 0));
        }
        // UP repeats the last point, so a single pair acts as a tap at that point.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /** The shown text view with that text in the activity's window, or null. */
    public static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first match that is shown, skipping views in hidden screens or collapsed
        // containers.
        for (View view : found) if (view.isShown()) return view;
        return null;
    }
}
