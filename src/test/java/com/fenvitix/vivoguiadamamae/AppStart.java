package com.fenvitix.vivoguiadamamae;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not part of the test suite: the README's start command. It starts the app from its launcher
 * activity, follows the screens it opens on its own, prints where it lands and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(screen).peekNextStartedActivity() == null) {
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
                if (shadowOf(screen).peekNextStartedActivity() == null) {
                    break;
                }
            }
            screen = next(screen);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Landed on: " + screen.getClass().getSimpleName() + "; screenshot: " + png);
    }
}
