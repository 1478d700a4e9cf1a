/*
 * Stand-in for the QuickBlox SDK's QBProgressCallback: the progress (0..100) of a file transfer.
 */
package com.quickblox.core;

public interface QBProgressCallback {

    void onProgressUpdate(int progress);
}
