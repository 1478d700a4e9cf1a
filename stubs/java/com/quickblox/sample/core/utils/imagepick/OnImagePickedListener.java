/*
 * Stand-in for the QuickBlox samples' core library's OnImagePickedListener: the outcome of picking an
 * image for a request code.
 */
package com.quickblox.sample.core.utils.imagepick;

import java.io.File;

public interface OnImagePickedListener {

    void onImagePicked(int requestCode, File file);

    void onImagePickError(int requestCode, Exception e);

    void onImagePickClosed(int requestCode);
}
