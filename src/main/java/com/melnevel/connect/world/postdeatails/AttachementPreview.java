/*
 * Reads two extras and builds the full URL from BASE_URL. It then reveals exactly one of three
 * views by the type, compared case-insensitively. Any type other than image or video, including a
 * missing one, falls to the document view. The video starts in onCreate and is paused in onPause.
 */
package com.melnevel.connect.world.postdeatails;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;

/**
 * Shows one post attachment full screen. Extras: "attachementType" ("image", "video" or a file
 * type such as "document") and "postAttachments", the attachment's path on the server. Images
 * are shown, videos play, and other files show their name with a button that opens them in
 * another app.
 */
public class AttachementPreview extends SuperCompatActivity {
    /**
     * Every view starts hidden and is made visible only for the matching type.
     */
    private String attachementType, postAttachments;
    private ImageView back_img, preview_img;
    private VideoView preview_video;
    private LinearLayout ll_document;
    private Button open_btn;
    private TextView file_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachement_preview);
        // Either extra may be null when the launching intent lacks it.
        attachementType = getIntent().getStringExtra("attachementType");
        postAttachments = getIntent().getStringExtra("postAttachments");
        back_img = (ImageView) findViewById(R.id.back_img);
        preview_img = (ImageView) findViewById(R.id.preview_img);
        preview_video = (VideoView) findViewById(R.id.preview_video);
        ll_document = (LinearLayout) findViewById(R.id.ll_document);
        open_btn = (Button) findViewById(R.id.open_btn);
        file_name = (TextView) findViewById(R.id.file_name);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With no path there is nothing to show, so the screen closes. The return keeps the rest
        // from building a URL out of null.
        if (postAttachments == null || postAttachments.isEmpty()) {
            finish();
            return;
        }
        // The attachment is a path relative to the server's image folder.
        final String url = ApplicationContext.BASE_URL + "/images/" + postAttachments;
        // Parsed once and reused for the file name and the video source.
        Uri uri = Uri.parse(url);
        // For "docs/report.pdf" this shows "report.pdf"; the raw path is used when the parse
        // yields no segment.
        file_name.setText(uri.getLastPathSegment() != null ? uri.getLastPathSegment() : postAttachments);

        // The literal comes first, so a null type gives false instead of throwing, and "Image"
        // still matches.
        if ("image".equalsIgnoreCase(attachementType)) {
            preview_img.setVisibility(View.VISIBLE);
            // SOURCE keeps the downloaded original on disk, and dontAnimate shows it without a
            // fade.
            Glide.with(AttachementPreview.this).load(url).placeholder(R.drawable.th_image).error(R.drawable.th_image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(preview_img);
        } else if ("video".equalsIgnoreCase(attachementType)) {
            preview_video.setVisibility(View.VISIBLE);
            // The controller, anchored to the video, supplies the play and seek controls.
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(preview_video);
            preview_video.setMediaController(mediaController);
            preview_video.setVideoURI(uri);
            preview_video.requestFocus();
            // Playback begins once the stream is prepared.
            preview_video.start();
        } else {
            ll_document.setVisibility(View.VISIBLE);
            open_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // ACTION_VIEW on the web URL lets the system choose an app for the file
                        // type.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // Shown when no installed app can handle the URL, instead of crashing.
                        Toast.makeText(AttachementPreview.this, "No app can open this file", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // The null check covers an early finish, and pausing happens only when the video is
        // actually playing.
        if (preview_video != null && preview_video.isPlaying()) {
            preview_video.pause();
        }
        super.onPause();
    }
}
