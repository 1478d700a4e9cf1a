package com.melnevel.connect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes a smaller copy of an image before it is sent as a chat attachment: the image is scaled
 * down so its longer side is at most MAX_SIDE pixels and saved as a JPEG in the app's cache.
 */
public class ImageCompress {

    private static final String TAG = "ImageCompress";
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private final Context context;

    public ImageCompress(Context context) {
        this.context = context;
    }

    /**
     * Compresses the image at imageUri (content: or file:) and returns the path of the new file,
     * or null when the image cannot be read or written.
     */
    public String compressImg(Uri imageUri) {
        if (imageUri == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(imageUri, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;

            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(imageUri, options);
            if (bitmap == null) return null;

            longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > MAX_SIDE) {
                float scale = (float) MAX_SIDE / longer;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                if (scaled != bitmap) bitmap.recycle();
                bitmap = scaled;
            }

            File out = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
            } finally {
                stream.close();
                bitmap.recycle();
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot compress " + imageUri, e);
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) return null;
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
