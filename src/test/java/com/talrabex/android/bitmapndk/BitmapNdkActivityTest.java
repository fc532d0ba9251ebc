/*
 * Robolectric tests that drive the bitmap activity through its buttons and check the preview image
 * and the timing labels. JUnit builds a new instance for each test, so the field initializer gives
 * every test a fresh activity. The helpers click a view by id and read back the preview's bitmap,
 * so each test can compare bitmaps taken before and after clicks.
 */
package com.talrabex.android.bitmapndk;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapNdkActivityTest {
    private final BitmapNdkActivity activity = Robolectric.buildActivity(BitmapNdkActivity.class).setup().get();

    /**
     * Assumes the preview's drawable is a BitmapDrawable; any other drawable type throws
     * ClassCastException.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.preview_iv)).getDrawable()).getBitmap();
    }

    /**
     * The click runs synchronously, so the bitmap returned already reflects that button's handler.
     */
    private Bitmap click(int id) {
        activity.findViewById(id).performClick();
        return shown();
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSample() throws Exception {
        Bitmap sample = BitmapFactory.decodeStream(activity.getAssets().open("sample.jpg"));
        int center = shown().getPixel(80, 60);
        assertTrue(Color.red(center) > 240 && Color.blue(center) < 20);
        assertTrue(shown().sameAs(sample));
    }

    @Test
    public void javaShowsNegativeGrayAndKeepsOriginal() {
        Bitmap original = shown();
        Bitmap copy = original.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap result = click(R.id.java_btn);
        // Checks only every third column and row, not every pixel.
        for (int x = 0; x < original.getWidth(); x += 3) {
            for (int y = 0; y < original.getHeight(); y += 3) {
                int p = original.getPixel(x, y);
                // Expected value is 255 minus the weighted R, G, B sum, truncated to int; the
                // weights add to 1.000001, so white gives 255 - 255.000255, which truncates to 0,
                // and black gives 255.
                int v = (int) (255 - (0.298912 * (p >> 16 & 0xff) + 0.586611 * (p >> 8 & 0xff) + 0.114478 * (p & 0xff)));
                assertEquals(0xff000000 | v << 16 | v << 8 | v, result.getPixel(x, y));
            }
        }
        assertTrue(label(R.id.java_tv).matches("\\d+ ms"));
        // Compares against a copy taken before the click, which proves the Java path left the
        // shown bitmap's pixels unchanged.
        assertTrue(original.sameAs(copy));
    }

    @Test
    public void nativeGivesJavaPixels() {
        Bitmap java = click(R.id.java_btn);
        Bitmap result = click(R.id.native_btn);
        assertTrue(result.sameAs(java));
        assertTrue(label(R.id.native_tv).matches("\\d+ ms"));
    }

    @Test
    public void originalRestoresImageAndClearsLabels() {
        Bitmap original = shown();
        click(R.id.java_btn);
        // assertSame requires the very same Bitmap object, not just equal pixels.
        assertSame(original, click(R.id.original_btn));
        assertEquals("0 ms", label(R.id.java_tv));
        assertEquals("0 ms", label(R.id.native_tv));
    }
}
