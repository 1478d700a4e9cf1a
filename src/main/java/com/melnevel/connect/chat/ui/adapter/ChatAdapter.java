/*
 * Binds the QuickBlox chat messages of one dialog to list rows, grouped under sticky day headers.
 * getView reuses a cached ViewHolder and then sets the bubble side, the body, the time and the
 * author. Setting the body also writes each message to the local database and starts background
 * downloads of missing photo and video files into an SMEdia folder on external storage. Tapping an
 * attachment opens that cached file or the remote URL. Binding marks unread incoming messages as
 * read and asks the pagination listener for older history when the top row appears.
 * previousGetCount and the SMEdia folder are the state shared between binds and downloads.
 */
package com.melnevel.connect.chat.ui.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.AttachmentImageActivity;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.chat.ui.widget.MaskedImageView;
import com.melnevel.connect.chat.utils.Consts;
import com.melnevel.connect.chat.utils.TimeUtils;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.chat.utils.qb.PaginationHistoryListener;
import com.melnevel.connect.chat.utils.qb.QbUsersHolder;
import com.melnevel.connect.database.DatabaseHandler;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.QBContent;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.CollectionsUtil;
import com.quickblox.sample.core.ui.adapter.BaseListAdapter;
import com.quickblox.sample.core.utils.ResourceUtils;
import com.quickblox.users.model.QBUser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * ListView adapter over QBChatMessage items; StickyListHeadersAdapter adds the getHeaderView and
 * getHeaderId pair that groups rows by day.
 */
public class ChatAdapter extends BaseListAdapter<QBChatMessage> implements StickyListHeadersAdapter {

    private static final String TAG = ChatAdapter.class.getSimpleName();

    /**
     * Dialog whose occupant count decides the viewed icon on outgoing messages, and through which
     * read receipts are sent.
     */
    private final QBChatDialog chatDialog;
    private PaginationHistoryListener paginationListener;
    private OnItemInfoExpandedListener onItemInfoExpandedListener;
    private DatabaseHandler databaseHandler;
    /**
     * List size at the last pagination request; another request is made only after the size has
     * changed.
     */
    private int previousGetCount = 0;
    /**
     * The author name is shown only when this equals "group", ignoring case.
     */
    private String accessType;
    /**
     * Created lazily by getProgress and dismissed when a download task finishes.
     */
    private ProgressDialog pg_dialog;

    public ChatAdapter(Context context, QBChatDialog chatDialog, List<QBChatMessage> chatMessages, String accessType) {
        super(context, chatMessages);
        this.chatDialog = chatDialog;
        // Local store used as a fallback when a sender is not in the in-memory user holder.
        databaseHandler = new DatabaseHandler(context);
        this.accessType = accessType;

    }

    public void setOnItemInfoExpandedListener(OnItemInfoExpandedListener onItemInfoExpandedListener) {
        this.onItemInfoExpandedListener = onItemInfoExpandedListener;
    }

    /**
     * Each call fully rebinds a possibly recycled row, so every helper must set both the shown and
     * the hidden state of the views it touches, or values from an earlier message stay visible.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated once and its child views are cached in the tag; recycled rows take
        // the holder back from the tag instead of calling findViewById again.
        if (convertView == null) {


            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_chat_message, parent, false);

            holder.messageBodyTextView = convertView.findViewById(R.id.text_image_message);
            holder.messageAuthorTextView = convertView.findViewById(R.id.text_message_author);
            holder.messageContainerLayout = convertView.findViewById(R.id.layout_chat_message_container);
            holder.messageBodyContainerLayout = convertView.findViewById(R.id.layout_message_content_container);
            holder.messageInfoTextView = convertView.findViewById(R.id.text_message_info);
            holder.attachmentImageView = convertView.findViewById(R.id.image_message_attachment);
            holder.attachmentProgressBar = convertView.findViewById(R.id.progress_message_attachment);
            holder.sendImg = convertView.findViewById(R.id.sendImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // The helpers each write separate views of the same holder; setMessageInfo's text is
        // overwritten further down by the HH:mm format.
        final QBChatMessage chatMessage = getItem(position);
        setIncomingOrOutgoingMessageAttributes(holder, chatMessage);
        setMessageBody(holder, chatMessage);
        setMessageInfo(chatMessage, holder);
        setMessageAuthor(holder, chatMessage);

        // A fresh listener is attached on every bind, so the captured message and position always
        // belong to the item currently shown in this recycled view.
        holder.attachmentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first attachment of a message is ever opened.
                if (hasAttachments(chatMessage)) {

                    QBAttachment attacmentobj = chatMessage.getAttachments().iterator().next();

                    // Videos play from the local SMEdia/<id>.mp4 file that DownLoadAsynTask
                    // writes, not from the remote URL.
                    if (attacmentobj.getType().equalsIgnoreCase("video")) {

                        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SMEdia");
                        String attachfile = attacmentobj.getId() + ".mp4";

                        File imageFile = new File(directory, attachfile);
                        imageFile.setReadable(true, false);

                        Uri video = null;

                        if (Build.VERSION.SDK_INT >= 24) {
                            try {

                                video = FileProvider.getUriForFile(context.getApplicationContext(), "com.melnevel.connect.provider", imageFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            video = Uri.fromFile(imageFile);
                        }

                        Intent intentUrl = new Intent(Intent.ACTION_VIEW, video);
                        intentUrl.setDataAndType(video, "video/mp4");
                        // Lets the receiving player read the content URI without holding storage
                        // permission itself.
                        intentUrl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(intentUrl);

                    } else if (attacmentobj.getType().equalsIgnoreCase("photo")) {

                        // Photos open from the local PNG cache path, while documents and audio
                        // below pass the remote URL to the same viewer activity.
                        File getImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SMEdia/", attacmentobj.getId() + ".png");
                        AttachmentImageActivity.start(context, getImage.getAbsolutePath(), attacmentobj.getType(),attacmentobj.getId());
                    } else if (attacmentobj.getType().equalsIgnoreCase("application")) {

                        AttachmentImageActivity.start(context, attacmentobj.getUrl(), attacmentobj.getType(),attacmentobj.getId());
                    } else if (attacmentobj.getType().equalsIgnoreCase("audio")) {

                        AttachmentImageActivity.start(context, attacmentobj.getUrl(), attacmentobj.getType(),attacmentobj.getId());
                    }
                } else {
                    // A plain text message uses the tap to show or hide its time line instead.
                    toggleItemInfo(holder, position);
                }
            }
        });


        // Long press toggles the info line only for attachment rows, where a tap already opens the
        // file; returning false for text rows leaves the event unconsumed.
        holder.messageContainerLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (hasAttachments(chatMessage)) {
                    toggleItemInfo(holder, position);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Forcing the info line visible on each bind resets any toggle left over from the message
        // this view showed before.
        holder.messageInfoTextView.setVisibility(View.VISIBLE);
        // dateSent is in seconds and Date takes milliseconds, so for example 90 becomes 90000 ms
        // before it is formatted as hours and minutes.
        Date date = new Date(chatMessage.getDateSent() * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String strDate = simpleDateFormat.format(date);
        holder.messageInfoTextView.setText(strDate);
        // Sends a read receipt only for messages from others whose read id list lacks the current
        // user's id, so outgoing and already read messages are skipped.
        if (isIncoming(chatMessage) && !isRead(chatMessage)) {
            readMessage(chatMessage);
        }

        // Runs on every bind but acts only for the first row.
        downloadMore(position);

        // A message whose body equals this fixed marker string keeps its slot but draws nothing;
        // INVISIBLE rather than GONE preserves the row height.
        if (chatMessage.getBody() != null && chatMessage.getBody().equalsIgnoreCase("Y29udmVyc2F0aW9uIGVuZGVk")) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Fires when the top row binds and the list size differs from the last request. With 20
     * messages, binding row 0 requests more and stores 20; rebinding row 0 at 20 does nothing;
     * after older messages bring the count to 40, the next bind of row 0 requests again.
     */
    private void downloadMore(int position) {
        if (position == 0 && getCount() != previousGetCount) {
            paginationListener.downloadMore();
            previousGetCount = getCount();
        }
    }

    public void setPaginationHistoryListener(PaginationHistoryListener paginationHistoryListener) {
        this.paginationListener = paginationHistoryListener;
    }

    /**
     * Flips the info line between VISIBLE and GONE, then reports the position so the host can
     * react, for example by scrolling the expanded row into view.
     */
    private void toggleItemInfo(ViewHolder holder, int position) {
        boolean isVisible = holder.messageInfoTextView.getVisibility() == View.VISIBLE;
        holder.messageInfoTextView.setVisibility(isVisible ? View.GONE : View.VISIBLE);

        if (onItemInfoExpandedListener != null) {
            onItemInfoExpandedListener.onItemInfoExpanded(position);
        }
    }

    /**
     * Builds the day header for the group that contains this position, reusing a cached holder
     * just as getView does.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.view_chat_message_header, parent, false);

            headerHolder.dateTextView = convertView.findViewById(R.id.header_date_textview);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderViewHolder) convertView.getTag();
        }

        QBChatMessage chatMessage = getItem(position);

        // Seconds are scaled to milliseconds before TimeUtils formats the date.
        headerHolder.dateTextView.setText(TimeUtils.getDate(chatMessage.getDateSent() * 1000));

        // The cast assumes the header text view sits inside a LinearLayout in
        // view_chat_message_header.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerHolder.dateTextView.getLayoutParams();
        // Only the header at the very top of the list gets the extra top margin; all others are
        // reset to zero because header views are recycled.
        if (position == 0) {
            layoutParams.topMargin = ResourceUtils.getDimen(R.dimen.chat_date_header_top_margin);
        } else {
            layoutParams.topMargin = 0;
        }
        headerHolder.dateTextView.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * Messages on the same calendar day must return the same id, which is what lets the sticky
     * list merge them under one header; the id is derived by TimeUtils from the send time in
     * milliseconds.
     */
    @Override
    public long getHeaderId(int position) {
        QBChatMessage chatMessage = null;
        try {
            chatMessage = getItem(position);
        } catch (Exception e) {
        }
        return TimeUtils.getDateAsHeaderId(chatMessage.getDateSent() * 1000);
    }

    /**
     * Child views of one message row, looked up once at inflation and kept in the row's tag.
     */
    private static class ViewHolder {
        public TextView messageBodyTextView;
        public TextView messageAuthorTextView;
        public LinearLayout messageContainerLayout;
        public RelativeLayout messageBodyContainerLayout;
        public TextView messageInfoTextView;
        public MaskedImageView attachmentImageView;
        public ProgressBar attachmentProgressBar;
        public TextView sendername;
        public ImageView sendImg;
    }

    /**
     * Holds the single date label of a header row.
     */
    private static class HeaderViewHolder {
        public TextView dateTextView;
    }

    /**
     * Notified with the row position each time a row's info line is toggled.
     */
    public interface OnItemInfoExpandedListener {
        void onItemInfoExpanded(int position);
    }

    /**
     * Downloads one attachment by its numeric id and writes it to SMEdia/<id>.png or <id>.mp4.
     * Creating an instance starts it, so callers simply construct it and drop the reference.
     */
    private class DownLoadAsynTask extends AsyncTask {
        private QBAttachment attachment;
        private ChatAdapter chatAdapter;
        private ViewHolder holder;

        public DownLoadAsynTask(ChatAdapter chatAdapter, QBAttachment attachment, ViewHolder holder) {
            super();
            this.attachment = attachment;
            this.chatAdapter = chatAdapter;
            this.holder = holder;
            // Starting in the constructor means the task runs as soon as it is built; AsyncTask
            // allows execute only once per instance.
            execute(DownLoadAsynTask.class);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The download call fills this bundle, and content_length is read from it afterwards.
            Bundle params = new Bundle();

            InputStream content = null;
            try {
                // The attachment id must parse as an int; perform() blocks, which is acceptable
                // here because doInBackground runs on a worker thread.
                content = QBContent.downloadFileById(Integer.parseInt(attachment.getId()), params, new QBProgressCallback() {
                    @Override
                    public void onProgressUpdate(int progress) {
                        Log.i(TAG, "progress: " + progress);
                    }
                }).perform();

            } catch (QBResponseException e) {
                Log.v("Tag", "Exception==>" + e);
            }
            // A failed request leaves content null, so no file is created and nothing is written.
            if (content != null) {
                long downloadContentSize = params.getLong("content_length");
                Log.i(TAG, "content.length  : " + downloadContentSize);
                OutputStream bufferOut = null;
                File imageFile = null;

                try {

                    // mkdir creates only the last folder level, which is enough because external
                    // storage itself already exists.
                    File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SMEdia");

                    if (!directory.exists()) {
                        directory.mkdir();
                    }

                    String fileName = null;

                    // These names match the paths the adapter checks before downloading and when
                    // opening a tapped attachment, so the two sides must change together.
                    if (attachment.getType().equalsIgnoreCase("photo")) {
                        fileName = attachment.getId() + ".png";
                    } else if (attachment.getType().equalsIgnoreCase("video")) {
                        fileName = attachment.getId() + ".mp4";
                    }


                    imageFile = new File(directory, fileName);

                    // Makes the file readable by every app, so an external player can open it.
                    imageFile.setReadable(true, false);

                    //save image file
                    bufferOut = new BufferedOutputStream(new FileOutputStream(imageFile));

                    // Copies 2048 bytes at a time until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[2048];

                    int bytesRead = -1;
                    while ((bytesRead = content.read(buffer)) != -1) {
                        bufferOut.write(buffer, 0, bytesRead);

                    }
                    Log.d(TAG, "download done");

                    bufferOut.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial file is closed and deleted, so a later exists check cannot take a
                    // truncated download for a complete one.
                    if (bufferOut != null) {
                        try {
                            bufferOut.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (imageFile != null) {
                        imageFile.delete();
                    }
                } finally {
                    try {
                        // The network stream is closed whether the copy succeeded or failed.
                        content.close();
                    } catch (IOException ignored) {
                    }
                }
            }


            return null;
        }

        /**
         * Runs on the UI thread; the rows are not refreshed here, so a new file is only picked up
         * the next time its row binds.
         */
        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            dismissProgress();

        }
    }

    /**
     * Takes an attachment id, not a path, and looks only for <id>.mp4 in SMEdia; it creates the
     * folder as a side effect.
     */
    public boolean fileExistsInSD(String filepath) {

        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SMEdia");
        if (!directory.exists()) {
            directory.mkdir();
        }

        String attachfile = filepath + ".mp4";

        File imageFile = new File(directory, attachfile);

        imageFile.setReadable(true, false);

        return imageFile.exists();


    }

    /**
     * Every bind hands this message to the host activity to store, so the context must be a
     * SuperCompatActivity, and the same message is stored again each time its row rebinds.
     */
    private void setMessageBody(final ViewHolder holder, QBChatMessage chatMessage) {

        //for insert one by one

        ArrayList<QBChatMessage> chatMessages = new ArrayList<>();
        chatMessages.add(chatMessage);
        ((SuperCompatActivity) context).chatHistoryToDatabase(chatMessage.getDialogId(), chatMessages);

        // For attachment rows the text view is hidden and the image view shows either a preview or
        // a type icon.
        if (hasAttachments(chatMessage)) {

            QBAttachment attacmentobj = chatMessage.getAttachments().iterator().next();

            holder.messageBodyTextView.setVisibility(View.GONE);
            holder.attachmentImageView.setVisibility(View.VISIBLE);

            // A missing video file starts a download, but the row always shows the static video
            // thumbnail, whether or not the file is present.
            if (attacmentobj.getType().equalsIgnoreCase("video")) {

                //downlodfile
                if (!fileExistsInSD(attacmentobj.getId())) {
                    new DownLoadAsynTask(this, attacmentobj, holder);
                } else {
                    holder.attachmentImageView.setVisibility(View.VISIBLE);
                    holder.attachmentProgressBar.setVisibility(View.GONE);
                }


                Glide.with(context)
                        .load(R.drawable.th_video).override(Consts.PREFERRED_IMAGE_SIZE_PREVIEW, Consts.PREFERRED_IMAGE_SIZE_PREVIEW)
                        .into(holder.attachmentImageView);
            } else if (attacmentobj.getType().equalsIgnoreCase("photo")) {
                holder.attachmentImageView.setVisibility(View.VISIBLE);

                // Without a local PNG the download starts and the remote URL is shown in the
                // meantime; once the file exists, later binds load it from disk.
                if (!new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SMEdia/", attacmentobj.getId() + ".png").exists()) {
                    new DownLoadAsynTask(this, attacmentobj, holder);

                    File getimage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SMEdia/", attacmentobj.getId() + ".png");

                    // Both listeners hide the progress bar, use CENTER_INSIDE so the error icon is
                    // not cropped, and use CENTER_CROP for a real image; returning false lets
                    // Glide set the drawable itself.
                    Glide.with(context)
                            .load(attacmentobj.getUrl()).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(final Exception e, final String model, final Target<GlideDrawable> target, final boolean isFromMemoryCache) {
                            e.printStackTrace();
                            holder.attachmentImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            holder.attachmentProgressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final GlideDrawable resource, final String model, final Target<GlideDrawable> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
                            holder.attachmentImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.attachmentProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).override(Consts.PREFERRED_IMAGE_SIZE_PREVIEW, Consts.PREFERRED_IMAGE_SIZE_PREVIEW).dontTransform().placeholder(R.drawable.th_image).error(R.drawable.ic_error)
                            .into(holder.attachmentImageView);
                } else {
                    File getimage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SMEdia/", attacmentobj.getId() + ".png");

                    Log.v(TAG, "image url>>>>>" + getimage.getAbsolutePath());

                    Glide.with(context)
                            .load(getimage.getAbsolutePath()).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(final Exception e, final String model, final Target<GlideDrawable> target, final boolean isFromMemoryCache) {
                            e.printStackTrace();
                            holder.attachmentImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            holder.attachmentProgressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final GlideDrawable resource, final String model, final Target<GlideDrawable> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
                            holder.attachmentImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.attachmentProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).override(Consts.PREFERRED_IMAGE_SIZE_PREVIEW, Consts.PREFERRED_IMAGE_SIZE_PREVIEW).dontTransform().placeholder(R.drawable.th_image).error(R.drawable.ic_error)
                            .into(holder.attachmentImageView);
                }

            } else if (attacmentobj.getType().equalsIgnoreCase("application")) {
                // Documents and audio show only static type icons and never trigger a download.
                Glide.with(context)
                        .load(R.drawable.th_doc).override(Consts.PREFERRED_IMAGE_SIZE_PREVIEW, Consts.PREFERRED_IMAGE_SIZE_PREVIEW)
                        .into(holder.attachmentImageView);

            } else if (attacmentobj.getType().equalsIgnoreCase("audio")) {
                Glide.with(context)
                        .load(R.drawable.th_audio).override(Consts.PREFERRED_IMAGE_SIZE_PREVIEW, Consts.PREFERRED_IMAGE_SIZE_PREVIEW)
                        .into(holder.attachmentImageView);
            }


        } else {

            // A null body is shown as empty text; only the marker body hides the text and asks the
            // host, which must then be a MainChatActivity, to end the conversation with "close".
            if (chatMessage.getBody() == null || !chatMessage.getBody().equalsIgnoreCase("Y29udmVyc2F0aW9uIGVuZGVk")) {
                holder.messageBodyTextView.setText(chatMessage.getBody());
                holder.messageBodyTextView.setVisibility(View.VISIBLE);
            } else {
                holder.messageBodyTextView.setVisibility(View.GONE);
                ((MainChatActivity) context).endConversations("close");
            }

            // Hides the attachment views so that a row recycled from an attachment message shows
            // no stale image or spinner.
            holder.attachmentImageView.setVisibility(View.GONE);
            holder.attachmentProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Outgoing messages never show an author. Incoming ones show the full name only in group
     * access, once the sender is found in the in-memory holder or else in the local database.
     */
    private void setMessageAuthor(final ViewHolder holder, QBChatMessage chatMessage) {
        boolean isIncoming = isIncoming(chatMessage);
        if (isIncoming) {
            QBUser user = QbUsersHolder.getInstance().getUserById(chatMessage.getSenderId());
            if (user == null) {
                user = databaseHandler.getQbUserFromDB(String.valueOf(chatMessage.getSenderId()));
            }
            if (user != null && user.getFullName() != null && accessType.equalsIgnoreCase("group")) {
                holder.messageAuthorTextView.setText(user.getFullName());
                holder.messageAuthorTextView.setVisibility(View.VISIBLE);
            } else {
                holder.messageAuthorTextView.setVisibility(View.GONE);
            }

            if (hasAttachments(chatMessage)) {
                // A semi-transparent backing keeps the name readable where it lies over an
                // attachment image.
                holder.messageAuthorTextView.setBackgroundResource(R.drawable.shape_rectangle_semi_transparent);
                holder.messageAuthorTextView.setTextColor(ResourceUtils.getColor(R.color.action));
            } else {
                holder.messageAuthorTextView.setBackgroundResource(0);
                holder.messageAuthorTextView.setTextColor(ResourceUtils.getColor(R.color.action));
            }
        } else {
            holder.messageAuthorTextView.setVisibility(View.GONE);
        }
    }

    private void setMessageInfo(QBChatMessage chatMessage, final ViewHolder holder) {
        // Converts the send time from seconds to milliseconds for TimeUtils.
        holder.messageInfoTextView.setText(TimeUtils.getTime(chatMessage.getDateSent() * 1000));
    }

    /**
     * Incoming messages go left with the chat_left drawable and outgoing ones go right with
     * chat_right. The same drawable acts as the bubble background for text and as the mask shape
     * for attachment images.
     */
    @SuppressLint("RtlHardcoded")
    private void setIncomingOrOutgoingMessageAttributes(final ViewHolder holder, QBChatMessage chatMessage) {

        boolean isIncoming = isIncoming(chatMessage);
        int sender = isIncoming ? Gravity.LEFT : Gravity.RIGHT;

        holder.messageContainerLayout.setGravity(sender);
        holder.messageInfoTextView.setGravity(sender);

        final int layoutResId = isIncoming ? R.drawable.chat_left : R.drawable.chat_right;

        // Outgoing messages always show a status icon: viewed when the read id count equals the
        // occupant count, otherwise sent. With 3 occupants, 3 read ids give viewed and 2 give
        // sent.
        if (layoutResId == R.drawable.chat_right) {
            if (chatDialog != null && chatMessage.getReadIds().size() == chatDialog.getOccupants().size()) {
                holder.sendImg.setVisibility(View.VISIBLE);
                holder.sendImg.setImageResource(R.drawable.chat_st_sent_viewed_12);
            } else {
                holder.sendImg.setVisibility(View.VISIBLE);
                holder.sendImg.setImageResource(R.drawable.chat_st_sent_12);
            }

        } else {
            holder.sendImg.setVisibility(View.GONE);
        }


        // Attachment rows drop the bubble background and padding and instead clip the image to the
        // bubble shape through the mask.
        if (hasAttachments(chatMessage)) {
            holder.messageBodyContainerLayout.setBackgroundResource(0);
            holder.messageBodyContainerLayout.setPadding(0, 0, 0, 0);
            holder.attachmentImageView.setMaskResourceId(layoutResId);
        } else {
            holder.messageBodyContainerLayout.setBackgroundResource(layoutResId);
        }

        // Margins change only for incoming messages, since the author is hidden on outgoing ones.
        RelativeLayout.LayoutParams senderParams = (RelativeLayout.LayoutParams) holder.messageAuthorTextView.getLayoutParams();
        if (isIncoming && hasAttachments(chatMessage)) {
            senderParams.leftMargin = ResourceUtils.getDimen(R.dimen.chat_message_attachment_username_margin);
            senderParams.topMargin = ResourceUtils.getDimen(R.dimen.chat_message_attachment_username_margin);
        } else if (isIncoming) {
            senderParams.leftMargin = ResourceUtils.getDimen(R.dimen.chat_message_username_margin);
            senderParams.topMargin = 0;
        }
        holder.messageAuthorTextView.setLayoutParams(senderParams);

        holder.messageBodyTextView.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
    }

    /**
     * A null or empty attachment collection counts as a plain text message.
     */
    private boolean hasAttachments(QBChatMessage chatMessage) {
        Collection<QBAttachment> attachments = chatMessage.getAttachments();

        return !(attachments == null || attachments.isEmpty());
    }

    /**
     * Uses the chat session user and falls back to the user saved in shared preferences; a message
     * with no sender id never counts as incoming.
     */
    private boolean isIncoming(QBChatMessage chatMessage) {
        QBUser currentUser = ChatHelper.getCurrentUser();
        if (currentUser == null) {
            currentUser = SharedPreferencesUtil.getQbUser();
            return chatMessage.getSenderId() != null && !chatMessage.getSenderId().equals(currentUser.getId());
        } else
            return chatMessage.getSenderId() != null && !chatMessage.getSenderId().equals(currentUser.getId());
    }

    /**
     * True only when the read id list is non-empty and holds the current user's id, resolved
     * through the same fallback as isIncoming.
     */
    private boolean isRead(QBChatMessage chatMessage) {
        QBUser currentUser = ChatHelper.getCurrentUser();
        if (currentUser == null) {
            Integer currentUserID = SharedPreferencesUtil.getQbUser().getId();
            return !CollectionsUtil.isEmpty(chatMessage.getReadIds()) && chatMessage.getReadIds().contains(currentUserID);
        } else {
            Integer currentUserID = ChatHelper.getCurrentUser().getId();
            return !CollectionsUtil.isEmpty(chatMessage.getReadIds()) && chatMessage.getReadIds().contains(currentUserID);
        }
    }

    /**
     * Failures are only logged, so a lost connection never breaks binding the row.
     */
    private void readMessage(QBChatMessage message) {
        try {
            chatDialog.readMessage(message);
        } catch (XMPPException | SmackException.NotConnectedException e) {
            Log.w(TAG, e);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(context);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }

        pg_dialog.show();
    }

    /**
     * The null check covers the case where no dialog was ever created, since download tasks call
     * this whether or not getProgress ran.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }
}
