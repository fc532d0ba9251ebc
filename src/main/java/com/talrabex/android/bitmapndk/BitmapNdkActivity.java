/*
 * Loads sample.jpg from the app's assets and lets three buttons show a negative-grayscale version
 * produced in Java, the same bitmap passed to a native method, or the untouched original. Each
 * effect works on a mutable ARGB_8888 copy of the original, so the original can always be shown
 * again, and each run's elapsed milliseconds go to its own label. onCreate must bind the views and
 * decode the bitmap before any click, since the shared listener relies on both.
 */
package com.talrabex.android.bitmapndk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class BitmapNdkActivity extends Activity {
    private TextView mJavaResult;
    private TextView mNativeResult;
    private ImageView mImage;
    private Bitmap mOriginalBitmap;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Bitmap bit = null;
            switch (v.getId()) {
            case R.id.java_btn:
                // A mutable copy is needed because setPixels and the native call write into the
                // bitmap, and the original must stay intact for the original button.
                bit = mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                effectJava(bit);
                break;
            case R.id.native_btn:
                bit = mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                callNative(bit);
                break;
            case R.id.original_btn:
                bit = mOriginalBitmap;
                // Restoring the original also resets both timing labels to "0 ms".
                clearResults();
                break;
            }
            mImage.setImageBitmap(bit);
        }
        
    };
    
    /**
     * Implemented in the bitmap-ndk library loaded by the static block below; it receives the
     * mutable copy, which is then displayed.
     */
    private native void effectNative(Bitmap bit);
    static {
        // load Library, using libbitmap-ndk.so
        System.loadLibrary("bitmap-ndk");
    }
    
    private void callNative(Bitmap bit) {
        // Both timed paths lock on mImage, so a Java run and a native run never overlap.
        synchronized (mImage) {
            long start = System.currentTimeMillis();
            effectNative(bit);
            long end = System.currentTimeMillis();
            setNativeResult(end - start);
        }
    }
    
    private void effectJava(Bitmap bit) {
        synchronized (mImage) {
            long start = System.currentTimeMillis();
            int width = bit.getWidth();
            int height = bit.getHeight();
            // Row-major buffer with stride width, so pixel (x, y) sits at y * width + x.
            int pixels[] = new int[width * height];
            bit.getPixels(pixels, 0, width, 0, 0, width, height);
            effect(pixels, width, height, 3);
            bit.setPixels(pixels, 0, width, 0, 0, width, height);
            long end = System.currentTimeMillis();
            setJavaResult(end - start);
        }
    }
    
    private void effect(int[] pixels, int width, int height, int block) {
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int index = y * width + x;
                int pixel = pixels[index];
                int r = (pixel & 0xff0000) >> 16;
                int g = (pixel & 0x00ff00) >> 8;
                int b = (pixel & 0x0000ff);
                // Weighted luminance; for 0xFF808080, r = g = b = 128 gives c ≈ 128.0001, and 255
                // - c truncates to 126, so the pixel becomes 0xFF7E7E7E.
                double c = 0.298912 * r + 0.586611 * g + 0.114478 * b;
                r = g = b = (int)(255-c);
                // Alpha is forced to 0xff, so every output pixel is fully opaque.
                pixels[index] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }
    
    private void clearResults() {
        setJavaResult(0);
        setNativeResult(0);
    }
    
    private void setJavaResult(long msec) {
        mJavaResult.setText(new StringBuilder().append(msec).append(" ms").toString());
    }
    private void setNativeResult(long msec) {
        mNativeResult.setText(new StringBuilder().append(msec).append(" ms").toString());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        View btn = findViewById(R.id.java_btn);
        btn.setOnClickListener(mOnClickListener);
        btn = findViewById(R.id.native_btn);
        btn.setOnClickListener(mOnClickListener);
        btn = findViewById(R.id.original_btn);
        btn.setOnClickListener(mOnClickListener);
        
        mJavaResult = findViewById(R.id.java_tv);
        mNativeResult = findViewById(R.id.native_tv);
        mImage = findViewById(R.id.preview_iv);
        
        try {
            // If the asset cannot be opened or read, only the stack trace is printed.
            InputStream is = getAssets().open("sample.jpg");
            mOriginalBitmap = BitmapFactory.decodeStream(is);
            mImage.setImageBitmap(mOriginalBitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
}
