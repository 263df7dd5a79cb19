/*
 * Starts MainActivity with a fixed device position, runs the main looper for about three seconds
 * of real time so background work can post its results, then walks the window's view tree to print
 * every visible non-empty text and renders the same tree into a PNG. The run order matters: the
 * position must be set before the activity starts, and the tree is read only after the looper
 * loop, so the printout and the screenshot show the same settled screen.
 */
package com.galretra.zuihuasuan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command (start.sh): launches MainActivity under Robolectric, the
 * Android host here, prints the texts the first screen shows and writes a screenshot. The
 * backend and the server setting come from start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {

    @Test
    public void start() throws Exception {
        // The device's position and its address, as the location stand-in reads them.
        JobTest.devicePosition(23.02, 113.12, "广东省佛山市禅城区");

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each round sleeps so worker threads can finish and post to the main looper, then idle
        // runs what they posted; 30 rounds of 100 ms give roughly three seconds.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("First screen of MainActivity:");
        print(decor);
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
        // side is zero, so the activity must be laid out by now.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target directory does not exist.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk; isShown is false when the view or any ancestor is hidden or detached, so
     * returning early skips the whole hidden subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
