package com.melnevel.connect.utils.videocompress;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a video file for upload: convertVideo writes the copy to upload into cachedFile and
 * returns true, or returns false when the source cannot be read (the caller then uploads the
 * original).
 * <p>
 * No video encoder is available to this build, so the copy is NOT made smaller: the file is
 * passed through unchanged, byte for byte. "true" means "cachedFile holds the video to upload".
 */
public class MediaController {

    private static final String TAG = "MediaController";
    private static MediaController instance;

    /** The file convertVideo wrote last. */
    public static File cachedFile;

    public static synchronized MediaController getInstance() {
        if (instance == null) instance = new MediaController();
        return instance;
    }

    public boolean convertVideo(String sourcePath) {
        File source = new File(sourcePath);
        if (!source.isFile() || !source.canRead()) return false;
        try {
            String name = source.getName();
            int dot = name.lastIndexOf('.');
            File out = File.createTempFile("VIDEO_", dot > 0 ? name.substring(dot) : ".mp4");
            InputStream in = new FileInputStream(source);
            try {
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) os.write(buffer, 0, n);
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
            cachedFile = out;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot copy " + sourcePath, e);
            return false;
        }
    }
}
