/*
 * Starts the app from WelcomeActivity under Robolectric and waits until another activity has taken
 * over. It then draws that activity's decor view into an ARGB bitmap, writes it to
 * target/screen.png, and prints the activity's class and texts. Native graphics mode is what makes
 * the drawing produce real pixels.
 */
package privitra.hb.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import privitra.hb.com.avtivity.WelcomeActivity;

/**
 * The app's start under Robolectric (README): launches WelcomeActivity against the stubs/ server, lets the app
 * go its own way, then prints the activity on screen with its texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity a = Host.until(Host.launch(), x -> !(x instanceof WelcomeActivity));
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On screen: " + a.getClass().getName());
        System.out.println("Texts: " + Host.texts(a));
    }
}
