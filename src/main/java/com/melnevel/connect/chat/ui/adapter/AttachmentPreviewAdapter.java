package com.melnevel.connect.chat.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.melnevel.connect.R;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.sample.core.ui.adapter.BaseListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The files picked for the chat, shown under the input while they upload. Each added file is
 * uploaded at once; when the upload is done it becomes a QBAttachment (the uploaded file's id and
 * URL) ready to be sent. A failed upload is reported and the file leaves the strip; the user may
 * also remove a file with its delete button.
 */
public class AttachmentPreviewAdapter extends BaseListAdapter<File> {

    private final Map<File, QBAttachment> fileQBAttachmentMap = new HashMap<>();
    private final Map<File, Integer> fileUploadProgressMap = new HashMap<>();
    private final Map<File, String> fileTypeMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OnAttachmentCountChangedListener onAttachmentCountChangedListener;
    private final OnAttachmentUploadErrorListener onAttachmentUploadErrorListener;

    public AttachmentPreviewAdapter(Context context,
                                    OnAttachmentCountChangedListener countChangedListener,
                                    OnAttachmentUploadErrorListener errorListener) {
        super(context, new ArrayList<File>());
        onAttachmentCountChangedListener = countChangedListener;
        onAttachmentUploadErrorListener = errorListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_attachment_preview, parent, false);
            holder.attachmentImageView = convertView.findViewById(R.id.image_attachment_preview);
            holder.progressBar = convertView.findViewById(R.id.progress_attachment_preview);
            holder.deleteButton = convertView.findViewById(R.id.button_attachment_preview_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final File file = getItem(position);
        Glide.with(context).load(file).placeholder(R.drawable.th_image).error(R.drawable.th_video)
                .dontAnimate().into(holder.attachmentImageView);

        if (isFileUploading(file)) {
            holder.progressBar.setVisibility(View.VISIBLE);
            Integer progress = fileUploadProgressMap.get(file);
            holder.progressBar.setProgress(progress != null ? progress : 0);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(file);
            }
        });
        return convertView;
    }

    /**
     * Shows the file and starts its upload; the attachment it becomes is sent as the given type.
     */
    public void add(File item, String type) {
        fileTypeMap.put(item, type);
        add(item);
    }

    /**
     * Shows the file and starts its upload.
     */
    @Override
    public void add(final File item) {
        fileUploadProgressMap.put(item, 0);
        super.add(item);
        onAttachmentCountChanged();
        QBContent.uploadFileTask(item, new QBProgressCallback() {
            @Override
            public void onProgressUpdate(final int progress) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fileUploadProgressMap.containsKey(item)) {
                            fileUploadProgressMap.put(item, progress);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }).performAsync(new QBEntityCallback<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle params) {
                // The file may have been removed while it was uploading.
                if (!getList().contains(item)) {
                    return;
                }
                QBAttachment attachment = new QBAttachment();
                attachment.setId(String.valueOf(qbFile.getId()));
                attachment.setUrl(qbFile.getPublicUrl());
                attachment.setType(fileTypeMap.get(item));
                fileUploadProgressMap.remove(item);
                fileQBAttachmentMap.put(item, attachment);
                notifyDataSetChanged();
            }

            @Override
            public void onError(QBResponseException e) {
                if (!getList().contains(item)) {
                    return;
                }
                remove(item);
                if (onAttachmentUploadErrorListener != null) {
                    onAttachmentUploadErrorListener.onAttachmentUploadError(e);
                }
            }
        });
    }

    public void remove(File item) {
        fileUploadProgressMap.remove(item);
        fileQBAttachmentMap.remove(item);
        fileTypeMap.remove(item);
        if (getList().remove(item)) {
            notifyDataSetChanged();
            onAttachmentCountChanged();
        }
    }

    /**
     * Removes the file that the attachment was uploaded from (after it has been sent).
     */
    public void remove(QBAttachment attachment) {
        for (Map.Entry<File, QBAttachment> entry : fileQBAttachmentMap.entrySet()) {
            if (entry.getValue() == attachment) {
                remove(entry.getKey());
                return;
            }
        }
    }

    /**
     * The attachments whose upload is done, in the order their files were added. The collection
     * is a copy, so the adapter may change while it is walked.
     */
    public Collection<QBAttachment> getUploadedAttachments() {
        List<QBAttachment> attachments = new ArrayList<>();
        for (File file : getList()) {
            QBAttachment attachment = fileQBAttachmentMap.get(file);
            if (attachment != null) {
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    private boolean isFileUploading(File file) {
        return fileUploadProgressMap.containsKey(file) && !fileQBAttachmentMap.containsKey(file);
    }

    private void onAttachmentCountChanged() {
        if (onAttachmentCountChangedListener != null) {
            onAttachmentCountChangedListener.onAttachmentCountChanged(getCount());
        }
    }

    private static class ViewHolder {
        public ImageView attachmentImageView;
        public ProgressBar progressBar;
        public ImageView deleteButton;
    }

    public interface OnAttachmentCountChangedListener {
        void onAttachmentCountChanged(int count);
    }

    public interface OnAttachmentUploadErrorListener {
        void onAttachmentUploadError(QBResponseException e);
    }
}
