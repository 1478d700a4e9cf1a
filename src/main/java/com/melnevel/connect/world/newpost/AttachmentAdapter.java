package com.melnevel.connect.world.newpost;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.utils.ApplicationContext;

import java.util.List;
import java.util.Locale;

/**
 * The horizontal row of a post's attachments. Every item is of the one type given: "image" and
 * "social" items are pictures (local URIs or paths, web links, or server paths), "video" items are
 * the video's thumbnail picture (shown with a play mark), and "document" items are files, shown
 * as a document with their name unless the file is a picture.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.MyViewHolder> {

    private Context context;
    private String attachmentType;
    private List<String> attachmentList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView attachment_img, play_img;
        public TextView file_name;

        public MyViewHolder(View view) {
            super(view);
            attachment_img = (ImageView) view.findViewById(R.id.attachment_img);
            play_img = (ImageView) view.findViewById(R.id.play_img);
            file_name = (TextView) view.findViewById(R.id.file_name);
        }
    }

    /**
     * The list is kept as passed, not copied.
     */
    public AttachmentAdapter(Context context, String attachmentType, List<String> attachmentList) {
        this.context = context;
        this.attachmentType = attachmentType;
        this.attachmentList = attachmentList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_attachment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String url = getUrl(attachmentList.get(position));
        if ("video".equalsIgnoreCase(attachmentType)) {
            holder.play_img.setVisibility(View.VISIBLE);
            holder.file_name.setVisibility(View.GONE);
            Glide.with(context).load(url).placeholder(R.drawable.th_video).error(R.drawable.th_video)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(holder.attachment_img);
        } else if ("document".equalsIgnoreCase(attachmentType) && !isPicture(url)) {
            holder.play_img.setVisibility(View.GONE);
            holder.file_name.setVisibility(View.VISIBLE);
            holder.file_name.setText(getFileName(url));
            Glide.clear(holder.attachment_img);
            holder.attachment_img.setImageResource(R.drawable.th_doc);
        } else {
            holder.play_img.setVisibility(View.GONE);
            holder.file_name.setVisibility(View.GONE);
            Glide.with(context).load(url).placeholder(R.drawable.th_image).error(R.drawable.th_image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(holder.attachment_img);
        }
    }

    @Override
    public int getItemCount() {
        return attachmentList == null ? 0 : attachmentList.size();
    }

    /**
     * Local URIs, file paths and web links are used as they are; a bare name is a file on the
     * server, under BASE_URL + "/images/".
     */
    private static String getUrl(String attachment) {
        if (attachment == null) {
            return "";
        }
        if (attachment.startsWith("/") || attachment.contains("://")) {
            return attachment;
        }
        return ApplicationContext.BASE_URL + "/images/" + attachment;
    }

    private static boolean isPicture(String url) {
        String name = getFileName(url).toLowerCase(Locale.ENGLISH);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
    }

    private static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name != null ? name : url;
    }
}
