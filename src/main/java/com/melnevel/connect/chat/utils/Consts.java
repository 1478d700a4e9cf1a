package com.melnevel.connect.chat.utils;

import android.Manifest;

/**
 * Constants of the chat and call screens. utils.Consts is the same class under the name the
 * call code uses.
 */
public class Consts {

    /** Size in pixels that chat attachment images are loaded at: thumbnails, and full view. */
    public static final int PREFERRED_IMAGE_SIZE_PREVIEW = 300;
    public static final int PREFERRED_IMAGE_SIZE_FULL = 1280;

    /** Permissions a call needs: camera for video, and (index 1) the microphone. */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
}
