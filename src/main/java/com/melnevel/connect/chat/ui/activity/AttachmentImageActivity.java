/*
 * Shows one chat attachment full screen, choosing a view from the type string passed through
 * start. Video plays from a local .mp4 file named after the id, photos load through Glide from the
 * url, documents open in the WebView through an embedded viewer page, and audio is looked up in
 * QBContent by its numeric id and then opened in the WebView. loadImage runs from onSessionCreated
 * and depends on the views that initUI looks up in onCreate. onDestroy pauses and then destroys
 * the WebView.
 */
package com.melnevel.connect.chat.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melnevel.connect.R;
import com.melnevel.connect.chat.utils.Consts;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.videochat.webrtc.view.RTCGLVideoView;

import java.io.File;

public class AttachmentImageActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_IDVal = "id";
    private VideoSurfaceView surfaceView;
    private ImageView imageView;
    private VideoView video_attachment;
    private ProgressBar progressBar;
    private WebView webview;
    private ProgressDialog pg_dialog;

    private RTCGLVideoView surface_view_wrtc;

    private static Context context;
    private int RENDERER_COUNT = 300000;
    private int minBufferMs = 250000;
    private final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private final int BUFFER_SEGMENT_COUNT = 256;

    /**
     * Stores the caller's application context in a static field.
     * Each call overwrites it. startActivity returns before the new
     * activity is created, so the field is set before loadImage runs.
     */
    public static void start(Context context, String url, String type, String id) {
        Intent intent = new Intent(context, AttachmentImageActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_IDVal, id);
        context.startActivity(intent);
        AttachmentImageActivity.context = context.getApplicationContext();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        initUI();
    }


    @Override
    public void onSessionCreated(boolean success) {
        if (success) {
            loadImage();
        }else  {
            loadImage();
        }
    }

    @Override
    protected View getSnackbarAnchorView() {
        return _findViewById(R.id.layout_root);
    }

    /**
     * Looks up the views that every loadImage branch depends on, so it must run before loadImage.
     */
    private void initUI() {

            Toolbar toolbar = (Toolbar) findViewById(R.id.chat_header);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            imageView = (ImageView) _findViewById(R.id.image_full_view);
            video_attachment = (VideoView) findViewById(R.id.video_message_attachment);
            progressBar = (ProgressBar) _findViewById(R.id.progress_bar_show_image);
            webview = (WebView) findViewById(R.id.webView);
            surfaceView = (VideoSurfaceView) findViewById(R.id.surface_view);

    }

    /**
     * Reads url, type and id from the start intent. type must not be null, because
     * equalsIgnoreCase is called on it. A type other than video, photo, application or audio
     * leaves every view unchanged.
     */
    private void loadImage() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        String IDVal = getIntent().getStringExtra(EXTRA_IDVal);
        // Each branch makes its own view visible and hides the other two; surfaceView is never
        // shown or hidden here.
        if(type.equalsIgnoreCase("video")) {
            //video type message
            File imagePath = new File(getFilesDir(), "SMEdia");
            // Video ignores the url extra and builds a local path instead; for example, id "42"
            // gives filesDir/SMEdia/42.mp4.
            String filename = IDVal+".mp4";
            File newFile = new File(imagePath, filename);
            // Passing false for ownerOnly grants read permission to every user, not just the
            // owner, before the path is given to VideoView as a file Uri.
            newFile.setReadable(true, false);
            String url2 = newFile.getPath();
            File file = new File(url2);
            Uri Uri = android.net.Uri.fromFile(new File(file.getPath()));
            imageView.setVisibility(View.GONE);
            video_attachment.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            // The MediaController is anchored to the video view, so its playback controls appear
            // over the video.
            MediaController mc = new MediaController(this);
            mc.setAnchorView(video_attachment);
            video_attachment.setMediaController(mc);
            video_attachment.setVideoURI(Uri);
            video_attachment.requestFocus();
            video_attachment.start();
        }else if(type.equalsIgnoreCase("photo")){
            imageView.setVisibility(View.VISIBLE);
            video_attachment.setVisibility(View.GONE);
            webview.setVisibility(View.GONE);

            //photo type message
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.ic_error_white);
                return;
            }
            progressBar.setVisibility(View.VISIBLE);


            // Both listener callbacks hide the progress bar, whether the load succeeds or fails.
            // They return false so that Glide still sets the image or the error drawable itself.
            Glide.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })
                    .error(R.drawable.ic_error_white)
                    .dontTransform()
                    .override(Consts.PREFERRED_IMAGE_SIZE_FULL, Consts.PREFERRED_IMAGE_SIZE_FULL)
                    .into(imageView);
        } else if (type.equalsIgnoreCase("application")){
            imageView.setVisibility(View.GONE);
            video_attachment.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            String google_docs = "https://drive.google.com/viewerng/viewer?embedded=true&url=";
            // The attachment url is passed through Uri.encode, so its own "&" and "?" become %26
            // and %3F. Without this they would split the viewer's query string instead of staying
            // inside the url parameter.
            webview.loadUrl((google_docs + Uri.encode(url)));
        } else if (type.equalsIgnoreCase("audio")){
            imageView.setVisibility(View.GONE);
            video_attachment.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            getProgress();
            // IDVal is parsed with Integer.parseInt, so a non-numeric id throws
            // NumberFormatException here. On success, the file's uid is appended to the storage
            // host and loaded into the WebView. Both the success and the error callback dismiss
            // the progress dialog.
            QBContent.getFile(Integer.parseInt(IDVal)).performAsync(new QBEntityCallback<QBFile>() {
                @Override
                public void onSuccess(QBFile qbFile, Bundle bundle) {
                    webview.loadUrl("https://qbprod.s3.amazonaws.com/"+ qbFile.getUid());
                    dismissProgress();
                }
                @Override
                public void onError(QBResponseException e) {
                    dismissProgress();
                    Toast.makeText(AttachmentImageActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Creates the custom dialog on the first call only, then reuses it on later calls.
     */
    private void getProgress()
    {
        if(pg_dialog==null)
            pg_dialog = MyCustomProgressDialog.ctor(this) ;
        if(!pg_dialog.isShowing())
            pg_dialog.show();
        pg_dialog.show();
    }

    /**
     * Does nothing when getProgress was never called, because the dialog is still null.
     */
    private void dismissProgress()
    {
        if(pg_dialog!=null)
            pg_dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is paused and then destroyed, so it stops loading and running scripts once
        // the activity is gone.
        webview.onPause();
        webview.destroy();
    }
}
