/*
 * Stand-in for the QuickBlox samples' core library's StorageUtils: the app's own data folder on
 * external storage (its internal files folder when there is none).
 */
package com.quickblox.sample.core.utils;

import com.quickblox.sample.core.CoreApp;

import java.io.File;

public class StorageUtils {

    private StorageUtils() {
    }

    public static File getAppExternalDataDirectoryFile() {
        File dir = CoreApp.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = CoreApp.getInstance().getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }
}
