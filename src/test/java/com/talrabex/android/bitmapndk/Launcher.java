/* The app's start, not a test: clicks the ids in -Dclicks, prints the labels, saves the screen to -Dscreen. */
package com.talrabex.android.bitmapndk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(BitmapNdkActivity.class).setup().get();
        // Takes a comma-separated list of R.id field names; an unset property splits into one
        // empty name.
        for (String name : System.getProperty("clicks", "").split(",")) {
            // Skips empty names from an unset property, doubled commas or a trailing comma.
            if (name.isEmpty()) continue;
            // Uses reflection to turn the name into the static id value; an unknown name throws
            // NoSuchFieldException and fails the run.
            activity.findViewById(R.id.class.getField(name).getInt(null)).performClick();
            System.out.println(name + ": java_tv " + ((TextView) activity.findViewById(R.id.java_tv)).getText()
                    + ", native_tv " + ((TextView) activity.findViewById(R.id.native_tv)).getText());
        }
        shadowOf(getMainLooper()).idle(); // lays out the new label texts
        View window = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out width and height, which the looper idle above
        // brings up to date.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path defaults to target/screen.png; try-with-resources closes the stream even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
