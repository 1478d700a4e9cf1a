/*
 * Callback receiving a loaded bitmap along with its target ImageView and source URL.
 */
package com.melnevel.connect.utils.linktoimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface DowloadImageCallback {
    abstract public void onLoaded(ImageView image, Bitmap bitmap, String url);
}
