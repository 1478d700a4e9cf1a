/*
 * Stand-in for the QuickBlox SDK's QBContent: file storage on the in-memory server. An upload (by the
 * signed-in user) stores the bytes and gives a QBFile with its id, uid and a URL to read it back;
 * files are fetched by id.
 */
package com.quickblox.content;

import android.os.Bundle;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.InMemoryServer;
import com.quickblox.core.Performer;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class QBContent {

    private QBContent() {
    }

    public static Performer<QBFile> uploadFileTask(final File file, final QBProgressCallback progressCallback) {
        return new Performer<QBFile>() {
            @Override
            protected QBFile run(Bundle params) throws QBResponseException {
                QBFile uploaded = InMemoryServer.getInstance().uploadFile(file);
                if (progressCallback != null) {
                    progressCallback.onProgressUpdate(100);
                }
                return uploaded;
            }
        };
    }

    public static Performer<QBFile> getFile(final int fileId) {
        return new Performer<QBFile>() {
            @Override
            protected QBFile run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().getFile(fileId);
            }
        };
    }

    /** The file's content; params (may be null) gets its length as "content_length". */
    public static Performer<InputStream> downloadFileById(final int fileId, Bundle params, final QBProgressCallback progressCallback) {
        return new Performer<InputStream>(params) {
            @Override
            protected InputStream run(Bundle params) throws QBResponseException {
                byte[] bytes = InMemoryServer.getInstance().downloadFile(fileId);
                params.putLong("content_length", bytes.length);
                if (progressCallback != null) {
                    progressCallback.onProgressUpdate(100);
                }
                return new ByteArrayInputStream(bytes);
            }
        };
    }
}
