/*
 * Runs the app once inside a single Robolectric test, so it starts as on the emulated device.
 * Photos are copied in with their timestamps, the main looper is idled over two seconds, and the
 * decor view is then drawn off-screen into a bitmap that is written as a PNG.
 */
package com.Evtezo.MakeMeTallMakeMeThin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.Evtezo.MakeMeTallMakeMeThin.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start command (README): puts the photos of the folder named by -Dphotos into the emulated
 * device's Pictures folder, starts MainActivity as Android does and writes what its window shows
 * to target/start.png. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        File[] photos = new File(System.getProperty("photos", "photos")).listFiles();
        // listFiles gives null when the folder does not exist, and the app then starts with no
        // copied photos.
        if (photos != null) {
            for (File photo : photos) {
                File copy = new File(Device.pictures(), photo.getName());
                // Files.copy throws if a file of that name is already in Pictures.
                Files.copy(photo.toPath(), copy.toPath());
                // Keeping the timestamp keeps the gallery's newest-first order the same as in the
                // source folder.
                copy.setLastModified(photo.lastModified());
            }
        }
        MainActivity activity = Device.start();
        // Glide loads the thumbnails on its own threads; give them time to arrive.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            Device.idle();
        }
        View window = activity.getWindow().getDecorView();
        // createBitmap throws if the window has not been laid out and has a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/start.png");
        // FileOutputStream throws FileNotFoundException if the target folder is missing.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The window is drawn in " + png);
    }
}
