/*
 * Builds and publishes a channel post from text or files shared by other apps, from camera or
 * gallery media, or from picked documents. Content arrives through onCreate's share-intent
 * handling, the link-preview callback, the setData page scrape, or onActivityResult, and each path
 * fills some of the shared fields attachmentType, imageUrls, videoUri, filepath, thumbnailpth and
 * fileUploadServiceRequid before rebuilding the attachment list. postToServer requires a chosen
 * channel and, when a local file must be sent, runs fileUploadService and then serviceCall, whose
 * multipart upload returns server paths before newPostService sends the post itself. Link shares
 * skip the upload and post the link and its preview image directly. Calls to getProgress and
 * dismissProgress bracket each network step.
 */
package com.melnevel.connect.world.newpost;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.FileUtils;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.melnevel.connect.utils.linktoimage.LinkPreviewCallback;
import com.melnevel.connect.utils.linktoimage.SourceContent;
import com.melnevel.connect.utils.linktoimage.TextCrawler;
import com.melnevel.connect.utils.videocompress.MediaController;
import com.melnevel.connect.world.newpost.pojos.FileUploadRespPojo;
import com.melnevel.connect.world.newpost.pojos.NewPostReqPojo;
import com.melnevel.connect.world.newpost.pojos.NewPostRespPojo;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * regId, restAPI, osp and compressImage are not declared in this class, so they come from
 * SuperCompatActivity; newPostService and serviceCall depend on them being ready once onCreate has
 * run.
 */
public class NewPostActivity extends SuperCompatActivity implements View.OnClickListener {
    public static final int FILE_UPLOAD = 184;
    /**
     * Request codes matched in onActivityResult; the channel search uses the literal 100, which
     * does not collide with any of these values.
     */
    private static final int CAMERA_REQUEST = 102;
    private static final int PICK_IMAGE_GALLERY = 103;
    private static final String TAG = NewPostActivity.class.getSimpleName();
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 104;
    static final int REQUEST_VIDEO_CAPTURE = 2;
    /**
     * Multipart parts built just before serviceCall runs; serviceCall reads these fields when it
     * is called, so they must be assigned first.
     */
    MultipartBody.Part body = null;
    MultipartBody.Part thumbnailBody = null;
    private RelativeLayout image_details_rl, rl_settings;
    private RecyclerView recyclerView;
    private TextView share_post_title, share_post_url;
    private ImageView video_btn, camera_btn, img_attachment, back_img, settings_img;
    private EditText new_post_description;
    private ArrayList<String> thumbnailList;
    private FrameLayout fl_setting;
    /**
     * Output location handed to the camera in takeImageIntent and read back when CAMERA_REQUEST
     * returns, because the camera writes there instead of returning data.
     */
    private Uri captureImageUri;
    /**
     * Starts as the incoming intent's MIME type and is overwritten by
     * getImagePathFromInputStreamUri with the content resolver's type, which createTemporalFile
     * then uses to pick an extension.
     */
    private String type;
    /**
     * True when a local file has to be uploaded before posting; false for link shares, where
     * filepath already holds the link to post.
     */
    private boolean fileUploadServiceRequid;
    private TextCrawler textCrawler;
    private TextView inputSearch, attachmet_count;
    /**
     * filepath and thumbnailpth hold either the shared link and its preview image or, after an
     * upload, the server paths returned by serviceCall; newPostService sends whichever values are
     * present.
     */
    private String channelId, channelName, filepath, thumbnailpth;
    private String attachmentType, attachmentTitle;
    private ProgressDialog pg_dialog;
    private LinearLayout share_details_ll;
    /**
     * Holds the URI of the file to upload, whether it is a video or a document, because both the
     * document and video branches of fileUploadService read it.
     */
    private Uri videoUri;
    private CheckBox mendetory_checkbox;
    /**
     * Doubles as the attachment guard in onClick: any non-empty list blocks adding another
     * attachment. For videos it holds the local thumbnail PNG path, not the video URI.
     */
    private List<String> imageUrls;
    private AttachmentAdapter attachmentAdapter;
    /**
     * Receives TextCrawler results for shared plain text that is not scraped by setData.
     */
    private LinkPreviewCallback callback = new LinkPreviewCallback() {
        @Override
        public void onPre() {
            // Shows the shared progress dialog while the preview is fetched.
            getProgress();
        }


        @Override
        public void onPos(final SourceContent sourceContent, boolean isNull) {
            // With no usable preview, the raw shared text goes into the description and the cursor
            // is moved to its end so typing continues after it.
            if (isNull || sourceContent.getFinalUrl().equals("")) {
                dismissProgress();
                new_post_description.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
                new_post_description.setSelection(new_post_description.getText().toString().length());
            } else {

                dismissProgress();
                // A link preview needs no upload; postToServer will call newPostService directly
                // with the link as the attachment.
                fileUploadServiceRequid = false;

                attachmentTitle = sourceContent.getTitle();
                sourceContent.getDescription();
                String url = sourceContent.getUrl();
                String cannonicalUrl = sourceContent.getCannonicalUrl();
                List<String> mImages = sourceContent.getImages();

                attachmentType = "document";
                imageUrls = new ArrayList<>();
                List<String> urls = extractUrls(url);
                // filepath becomes the first URL matched inside the preview URL by extractUrls.
                filepath = urls.get(0);
                // With no images, the loop below adds nothing, so imageUrls stays empty and the
                // list is hidden further down.
                if (mImages.size() == 0) {
                    new_post_description.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
                    new_post_description.setSelection(new_post_description.getText().toString().length());

                }

                // A single image is taken as-is, without the marker check applied in the loop.
                if (mImages.size() == 1) {
                    //Image
                    thumbnailpth = mImages.get(0);
                    imageUrls.add(mImages.get(0));
                } else {

                    // take the first image that is not the Google logo
                    for (String mImage : mImages) {
                        if (mImage.contains("googlelogo"))
                            continue;
                        else {
                            thumbnailpth = mImage;
                            imageUrls.add(mImage);
                            break;


                        }
                    }
                }

            }

            // Runs after both branches; on the no-preview branch imageUrls keeps whatever value it
            // had before, which may be null.
            if (imageUrls != null && imageUrls.size() > 0) {
                // The "social" mode is used for link previews; the share title and URL row is
                // shown alongside it.
                attachmentAdapter = new AttachmentAdapter(NewPostActivity.this, "social", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    image_details_rl.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    image_details_rl.setVisibility(View.VISIBLE);
                    share_details_ll.setVisibility(View.VISIBLE);
                    share_post_title.setText(attachmentTitle);
                    share_post_url.setText(filepath);
                }
            } else recyclerView.setVisibility(View.GONE);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);

        thumbnailList = new ArrayList<>();
        share_details_ll = (LinearLayout) findViewById(R.id.share_details_ll);
        recyclerView = (RecyclerView) findViewById(R.id.attachment_recycler);
        share_post_title = (TextView) findViewById(R.id.share_post_title);
        share_post_url = (TextView) findViewById(R.id.share_post_url);
        image_details_rl = (RelativeLayout) findViewById(R.id.image_details_rl);
        inputSearch = (TextView) findViewById(R.id.input_search);
        attachmet_count = (TextView) findViewById(R.id.attachmet_count);
        new_post_description = (EditText) findViewById(R.id.new_post_description);
        video_btn = (ImageView) findViewById(R.id.video_btn);
        camera_btn = (ImageView) findViewById(R.id.camera_btn);
        img_attachment = (ImageView) findViewById(R.id.img_attachment);
        back_img = (ImageView) findViewById(R.id.back_img);
        mendetory_checkbox = (CheckBox) findViewById(R.id.mendetory_checkbox);
        rl_settings = (RelativeLayout) findViewById(R.id.rl_settings);
        fl_setting = (FrameLayout) findViewById(R.id.fl_setting);
        settings_img = (ImageView) findViewById(R.id.settings_img);

        // Any touch on the overlay hides it and consumes the event, so touches never reach the
        // views beneath it; only fl_setting is hidden here, while onClick toggles both layouts.
        fl_setting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fl_setting.setVisibility(View.GONE);

                return true;
            }
        });

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        video_btn.setOnClickListener(this);
        camera_btn.setOnClickListener(this);
        img_attachment.setOnClickListener(this);
        settings_img.setOnClickListener(this);

        // Horizontal list with reverseLayout set to true, so items are laid out from the end edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        inputSearch.setOnClickListener(this);

        //Receive Intent from other Application

        Intent intent = getIntent();
        String action = intent.getAction();
        type = intent.getType();
        textCrawler = new TextCrawler();

        // Login gate: without a stored user the activity closes before any shared content is read,
        // and the return stops the rest of onCreate.
        if (!SharedPreferencesUtil.hasQbUser()) {
            Toast.makeText(getApplicationContext(), "Please Login into SME App", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Only single or multiple shares that carry a MIME type are handled; any other launch
        // opens an empty editor.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.equals("text/plain")) {
                String shareContent = intent.getStringExtra(Intent.EXTRA_TEXT);

                // Text containing this host string is scraped by setData, with the progress dialog
                // shown first; other text goes to TextCrawler, whose onPre shows the dialog
                // instead.
                if (shareContent.contains("www.linkedin.com")) {
                    getProgress();
                    setData(shareContent);
                } else {
                    textCrawler.makePreview(callback, shareContent);
                }

            } else if (type.equals("application/pdf") || type.equals("application/vnd.ms-excel") || type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/msword")) {
                String description = intent.getStringExtra(Intent.EXTRA_TEXT);

                attachmentType = "document";
                fileUploadServiceRequid = true;

                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                intent.getData();

                imageUrls = new ArrayList<>();
                imageUrls.add(uri.toString());
                attachmentAdapter = new AttachmentAdapter(NewPostActivity.this, "document", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    image_details_rl.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    image_details_rl.setVisibility(View.VISIBLE);
                }
            } else if (type.startsWith("image/")) {
                // Handle single image being sent

                attachmentType = "image";
                fileUploadServiceRequid = true;
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                imageUrls = new ArrayList<>();
                imageUrls.add(imageUri.toString());
                attachmentAdapter = new AttachmentAdapter(NewPostActivity.this, "image", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    image_details_rl.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    image_details_rl.setVisibility(View.VISIBLE);
                }
            } else if (type.startsWith("video/")) {
                // Handle single video being sent
                attachmentType = "video";
                fileUploadServiceRequid = true;
                videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                imageUrls = new ArrayList<>();
                imageUrls.add(getThumbnailByUri(videoUri.toString()));
                attachmentAdapter = new AttachmentAdapter(NewPostActivity.this, "video", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    image_details_rl.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    image_details_rl.setVisibility(View.VISIBLE);
                }


            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
                && type != null) {
            if (type.startsWith("image/")) {
                fileUploadServiceRequid = true;
                attachmentType = "image";
                ArrayList<Uri> imageUris =
                        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                imageUrls = new ArrayList<>();
                for (Uri uri : imageUris) {

                    imageUrls.add(uri.toString());
                }
                attachmentAdapter = new AttachmentAdapter(NewPostActivity.this, "image", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    image_details_rl.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    image_details_rl.setVisibility(View.VISIBLE);
                }


                // Update UI to reflect multiple images being shared
            }
        }


    }


    /**
     * Resolves the URI to a file path via FileUtils, renders a full-screen-kind video frame and
     * saves it with bitmapToFile, returning that file's path.
     */
    private String getThumbnailByUri(String uri) {
        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(FileUtils.getPath(NewPostActivity.this, Uri.parse(uri)),
                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

        return bitmapToFile(bmThumbnail);

    }

    /**
     * Saves the bitmap as a PNG in a "thumbnails" folder under the public Pictures directory and
     * returns its path. mkdir creates only that last folder, so the Pictures directory itself must
     * already exist.
     */
    private String bitmapToFile(Bitmap bmThumbnail) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "thumbnails");
        if (!folder.exists())
            folder.mkdir();
        // The millisecond timestamp gives each call its own file name, so earlier thumbnails are
        // not overwritten.
        File file = new File(folder, "fname_" + String.valueOf(System.currentTimeMillis()) + ".png");


        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmThumbnail.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            // On any failure, including a null bitmap whose compress call throws, the path
            // returned is the one from createNoImageFile, which itself can be null.
            return createNoImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return createNoImageFile();
        } catch (Exception e) {
            e.printStackTrace();
            return createNoImageFile();
        } finally {
            // Covers exception paths where close was never reached; closing a stream that is
            // already closed has no effect.
            IOUtils.closeQuietly(fos);
        }
        return file.getPath();


    }

    /**
     * Reads the EXIF orientation from the URI's path and returns a bitmap rotated by 90, 180 or
     * 270 degrees to match; normal, flipped and unknown orientations return the input unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {

        ExifInterface ei = new ExifInterface(selectedImage.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        Bitmap rotatedBitmap = null;
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = TransformationUtils.rotateImage(img, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = TransformationUtils.rotateImage(img, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = TransformationUtils.rotateImage(img, 270);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                rotatedBitmap = img;
        }


        return rotatedBitmap;
    }

    /**
     * Returns every URL-like substring of input, in order of appearance; text with no match gives
     * an empty list.
     */
    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();

        // A scheme and colon must be followed by one or more "//" or backslash runs, then the body
        // characters; a match stops at the first whitespace. Inside the class, "\\+-=" forms a
        // range from plus through equals, so comma, digits, semicolon and less-than also match.
        Pattern pattern = Pattern.compile("((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)", Pattern.CASE_INSENSITIVE);


        Matcher matcher = pattern.matcher(input);


        //Check all occurrences
        while (matcher.find()) {
            // The substring between start(0) and end(0) is the whole match, the same as group(0).
            result.add(input.substring(matcher.start(0), matcher.end(0)));

        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SearchChannelActivity returns the chosen channel; channelId is what postToServer later
        // checks before sending anything.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            channelId = data.getStringExtra("channelId");
            channelName = data.getStringExtra("channelName");

            inputSearch.setText(channelName);

        }


        if (requestCode == REQUEST_VIDEO_CAPTURE
                && resultCode == RESULT_OK) {
            // Reset so a missing data intent leaves videoUri null and returns early, rather than
            // keeping a URI from an earlier pick.
            videoUri = null;

            if (data != null) {
                videoUri = data.getData();

            }
            if (videoUri == null) {
                return;
            }
            Log.d(TAG, "video uri:" + videoUri.toString());

            try {
                fileUploadServiceRequid = true;
                attachmentType = "video";

                String path = com.melnevel.connect.chat.ui.activity.FileUtils.getPath(this, videoUri);
                Toast.makeText(this, "File Selected: " + path, Toast.LENGTH_LONG).show();
                // The flags above are set even when the path is null or not local, but only a
                // local path produces a thumbnail and a rebuilt list.
                if (path != null && FileUtils.isLocal(path)) {
                    File file = new File(path);
                    imageUrls = new ArrayList<>();

                    imageUrls.add(getThumbnailByUri(videoUri.toString()));
                    attachmentAdapter = new AttachmentAdapter(NewPostActivity.this, "video", imageUrls);
                    recyclerView.setAdapter(attachmentAdapter);
                    if (attachmentAdapter.getItemCount() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        image_details_rl.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        image_details_rl.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
                Log.e("FileSelector", "File select error", e);
            }

        } else if (requestCode == REQUEST_TAKE_GALLERY_VIDEO
                && resultCode == RESULT_OK) {


            // The picked video URI is kept in videoUri for upload, and a local thumbnail file is
            // generated from it for the list.
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {

                fileUploadServiceRequid = true;
                attachmentType = "video";
                videoUri = selectedImageUri;
                imageUrls = new ArrayList<>();
                String thumbnailUri = getThumbnailByUri(selectedImageUri.toString());
                imageUrls.add(thumbnailUri);
                attachmentAdapter = new AttachmentAdapter(NewPostActivity.this, "video", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    image_details_rl.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    image_details_rl.setVisibility(View.VISIBLE);
                }

            }


        } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

            try {


                fileUploadServiceRequid = true;
                attachmentType = "image";
                Uri uri = captureImageUri;
                imageUrls = new ArrayList<>();
                imageUrls.add(uri.toString());
                attachmentAdapter = new AttachmentAdapter(NewPostActivity.this, "image", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    image_details_rl.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    image_details_rl.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_IMAGE_GALLERY && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();

            try {

                fileUploadServiceRequid = true;
                attachmentType = "image";

                imageUrls = new ArrayList<>();
                imageUrls.add(imageUri.toString());
                attachmentAdapter = new AttachmentAdapter(NewPostActivity.this, "image", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    image_details_rl.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    image_details_rl.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == FILE_UPLOAD && data != null) {
            fileUploadServiceRequid = true;
            attachmet_count.setVisibility(View.VISIBLE);
            Uri selectedfileUri = data.getData();
            // Kept in videoUri because the document branch of fileUploadService uploads from that
            // field.
            videoUri = data.getData();
            Log.i(TAG, "Uri = " + selectedfileUri.toString());


            try {
                // Get the file path from the URI
                String path = com.melnevel.connect.chat.ui.activity.FileUtils.getPath(this, selectedfileUri);
                Toast.makeText(this, "File Selected: " + path, Toast.LENGTH_LONG).show();
                if (path != null && FileUtils.isLocal(path)) {
                    File file = new File(path);
                    attachmentType = "document";
                }
            } catch (Exception e) {
                Log.e("FileSelector", "File select error", e);
            }
        }

    }

    /**
     * Builds the file and thumbnail parts for the current attachmentType and then calls
     * serviceCall. Any exception while preparing the parts dismisses the dialog and shows the
     * server error dialog, and no post is sent.
     */
    private void fileUploadService() {
        try {
            getProgress();

            // Video: the file part comes from videoUri and the thumbnail part from the PNG path
            // stored in imageUrls.get(0).
            if (attachmentType.equalsIgnoreCase("video")) {
                body = prepareFilePart("file", videoUri);
                thumbnailBody = prepareFilePart("thumbnail", Uri.fromFile(new File(imageUrls.get(0))));
                serviceCall();

            } else if (attachmentType.equalsIgnoreCase("image")) {

                // In either case, the file and thumbnail parts are each built from a separate
                // compressImage call on the first image.
                if (imageUrls.get(0).contains("file://") || imageUrls.get(0).contains("content")) {
                    body = prepareFilePart("file", Uri.fromFile(new File(compressImage(NewPostActivity.this, imageUrls.get(0)))));
                    thumbnailBody = prepareFilePart("thumbnail", Uri.fromFile(new File(compressImage(NewPostActivity.this, imageUrls.get(0)))));
                } else {
                    body = prepareFilePart("file", Uri.fromFile(new File(compressImage(NewPostActivity.this, imageUrls.get(0)))));
                    thumbnailBody = prepareFilePart("thumbnail", Uri.fromFile(new File(compressImage(NewPostActivity.this, imageUrls.get(0)))));
                }
                serviceCall();

            } else {
                // Any other type, such as "document", uploads videoUri with the NoImage file as
                // its thumbnail part.
                body = prepareFilePart("file", videoUri);
                String noImagePath = createNoImageFile();
                thumbnailBody = prepareFilePart("thumbnail", Uri.fromFile(new File(noImagePath)));
                serviceCall();

            }
        } catch (Exception e) {
            dismissProgress();
            Log.v("TAG", "error>>" + e.getMessage());

            DialogClass.createDAlertDialog(NewPostActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);


        }
    }

    /**
     * Sends the prepared parts in one multipart request to UPLOAD_URL. The request uses its own
     * OkHttp client with 60-second connect and read timeouts, plus Jackson conversion. On success
     * it stores the returned paths and chains into newPostService; otherwise it dismisses the
     * dialog and shows the server error.
     */
    private void serviceCall() {

        RequestBody descriptionpart = RequestBody.create(
                MediaType.parse("text/plain"), attachmentType);
        RequestBody description = RequestBody.create(
                MediaType.parse("text/plain"), "GAILCONNECT");
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.UPLOAD_URL)
                .client(okClient)
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
        RestAPI apiService = retrofit.create(RestAPI.class);
        String fcm_regId = osp.getString("regid", "");

        // The two text parts carry attachmentType and a fixed text; the order of the arguments
        // must match the fileUploadService signature in RestAPI.
        retrofit2.Call<FileUploadRespPojo> call = apiService.fileUploadService(body, thumbnailBody, descriptionpart, description);
        call.enqueue(new retrofit2.Callback<FileUploadRespPojo>() {
            @Override
            public void onResponse(retrofit2.Call<FileUploadRespPojo> call, Response<FileUploadRespPojo> response) {
                if (response.isSuccessful()) {

                    // Only the first entry of the returned data list is used, for both the file
                    // path and the thumbnail path.
                    filepath = response.body().getData().get(0).getFilepath();
                    thumbnailpth = response.body().getData().get(0).getThumbnailpath();


                    newPostService();


                } else {
                    dismissProgress();
                    DialogClass.createDAlertDialog(NewPostActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<FileUploadRespPojo> call, Throwable t) {
                dismissProgress();
                DialogClass.createDAlertDialog(NewPostActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
            }
        });
    }

    /**
     * Writes a short text marker into a fixed NoImage.png file under external storage, creating
     * its folders if needed. The same file is rewritten on every call, and the method returns its
     * path, or null when writing fails.
     */
    private String createNoImageFile() {
        File folder = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/SME/", "NoImage");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File sourceFile = new File(folder, "NoImage.png");
        FileWriter writer = null;
        try {
            writer = new FileWriter(sourceFile);
            writer.append("No Image");
            writer.flush();
            writer.close();

            return sourceFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the display name from the content resolver, then copies the content into a file with
     * that name at the external storage root and returns its absolute path. It returns null when
     * childFile rejects the name.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor returnCursor =
                getContentResolver().query(contentUri, null, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and read the name.
         */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        Long size = (returnCursor.getLong(sizeIndex));
        returnCursor.close();

        // input stream pointing to the content URI

        InputStream iStream = null;
        try {
            iStream = getContentResolver().
                    openInputStream(contentUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //copy the stream to the local file
        File file = childFile(Environment.getExternalStorageDirectory(), name);
        if (file == null) {
            IOUtils.closeQuietly(iStream);
            return null;
        }
        // Removes any existing file of the same name before the copy writes a new one.
        if (file.exists()) {
            file.delete();
        }

        // output file

        FileOutputStream oStream = null;
        try {

            oStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {

            IOUtils.copy(iStream, oStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(iStream);
            IOUtils.closeQuietly(oStream);
        }


        return file.getAbsolutePath();
    }

    /**
     * Sends the post: the channel, the escaped description, the acknowledgement flag, a GMT
     * timestamp and at most one attachment. On success it sets the tab flag and closes the
     * activity.
     */
    private void newPostService() {


        try {

            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Timestamps are formatted in GMT, so a local time of 15:30 at five and a half hours
            // ahead of GMT is sent as "10:00".
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String currentDateandTime = sdf.format(new Date());


            List<NewPostReqPojo.Attachment> attachments = new ArrayList<>();

            // A null filepath sends the post with no attachment, so it carries text only.
            if (filepath != null) {
                NewPostReqPojo.Attachment attachment = new NewPostReqPojo.Attachment();
                attachment.setAttachmentURL(filepath);
                // Missing thumbnail or title values are sent as empty strings rather than null.
                attachment.setThumbnailUrl(thumbnailpth != null ? thumbnailpth : "");
                attachment.setTitle(attachmentTitle != null ? attachmentTitle : "");
                attachment.setType(attachmentType);

                attachments.add(attachment);
            }

            getProgress();
            NewPostReqPojo newPostReqPojo = new NewPostReqPojo();
            newPostReqPojo.setChannelId(channelId);
            newPostReqPojo.setRegId(regId);
            // escapeJava turns a newline into a backslash followed by n and a double quote into a
            // backslash followed by a quote, so the description is sent in escaped form.
            newPostReqPojo.setTitle(StringEscapeUtils.escapeJava(new_post_description.getText().toString()));

            if (mendetory_checkbox.isChecked()) {
                newPostReqPojo.setAcknowledge("Y");
            } else {
                newPostReqPojo.setAcknowledge("N");
            }

            newPostReqPojo.setChannelId(channelId);
            newPostReqPojo.setPostDate(currentDateandTime);
            newPostReqPojo.setAttachments(attachments);
            newPostReqPojo.setTags(new ArrayList<NewPostReqPojo.Tag>());

            // Uses the inherited restAPI client, while the file upload in serviceCall builds its
            // own client against UPLOAD_URL.
            retrofit2.Call<NewPostRespPojo> callnewpost = restAPI.newPostService(newPostReqPojo);
            callnewpost.enqueue(new retrofit2.Callback<NewPostRespPojo>() {
                @Override
                public void onResponse(retrofit2.Call<NewPostRespPojo> call, Response<NewPostRespPojo> response) {
                    if (response.isSuccessful()) {

                        ApplicationContext.tabSelected = true;
                        // finish runs before the success dialog is created; dismissProgress below
                        // runs for both successful and unsuccessful responses.
                        finish();

                        DialogClass.createDAlertDialog(NewPostActivity.this, "successfully posted", "tst", 100);


                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(retrofit2.Call<NewPostRespPojo> call, Throwable t) {
                    dismissProgress();
                    DialogClass.createDAlertDialog(NewPostActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
                }
            });
        } catch (Exception e) {
            dismissProgress();
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(NewPostActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }


    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // use the FileUtils to get the actual file by uri
        File file;

        // URIs containing this package-name fragment are copied from their stream into a temporary
        // cache file; all others are resolved through FileUtils.getFile.
        if (fileUri.toString().contains("com.google.android.apps")) {
            file = getImagePathFromInputStreamUri(fileUri);
        } else {
            file = FileUtils.getFile(this, fileUri);
        }
        MediaType type = null;
        try {
            String fileExtension
                    = MimeTypeMap.getFileExtensionFromUrl(fileUri.getPath());
            if (fileExtension != null) {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);


                type = MediaType.parse(mimeType);
            }
        } catch (Exception exp) {
            // If the extension lookup throws, the part is labelled image/png.
            type = MediaType.parse("image/png");
        }
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        type,
                        file
                );


        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Starts the system video recorder only when an app can handle the intent; otherwise nothing
     * happens.
     */
    private void takeVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {

            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);


        }
    }

    /**
     * Compresses the video at videoUri off the main thread, then uploads either the compressed
     * cached file or, if compression fails, the original. In both cases the thumbnail from
     * imageUrls.get(0) is sent.
     */
    private class VideoCompressor extends AsyncTask<Void, Void, Boolean> {
        String filePath;

        public VideoCompressor(String filePath) {
            this.filePath = filePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.e("Compressed File Path", "" + FileUtils.getFile(NewPostActivity.this, videoUri));
            File videoPathFile = FileUtils.getFile(NewPostActivity.this, videoUri);
            // The conversion result decides which file onPostExecute uploads; the compressed
            // output is read from MediaController.cachedFile.
            return MediaController.getInstance().convertVideo(videoPathFile.getAbsolutePath());
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            if (compressed) {
                Log.e("Compression", "Compression successfully!");

                Log.e("Compressed File Path", "" + MediaController.cachedFile.getPath());

                body = prepareFilePart("file", Uri.fromFile(MediaController.cachedFile));
                thumbnailBody = prepareFilePart("thumbnail", Uri.fromFile(new File(imageUrls.get(0))));
                serviceCall();

            } else {
                body = prepareFilePart("file", videoUri);
                thumbnailBody = prepareFilePart("thumbnail", Uri.fromFile(new File(imageUrls.get(0))));
                serviceCall();
            }


        }
    }

    /**
     * Copies a content URI that has an authority into a cache file and returns it. It returns null
     * when there is no authority or when opening or copying the stream fails. It also stores the
     * resolver's MIME type in the shared type field.
     */
    public File getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri);
                // Must run before createTemporalFileFrom, because createTemporalFile picks the
                // file extension from this value.
                type = getContentResolver().getType(uri);
                File photoFile = createTemporalFileFrom(inputStream);

                filePath = photoFile.getPath();

                return photoFile;

            } catch (FileNotFoundException e) {
                // ignored, null is returned
            } catch (IOException e) {
                // ignored, null is returned
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Copies the stream into the file from createTemporalFile in 8 KiB chunks; a null stream gives
     * null and creates no file.
     */
    private File createTemporalFileFrom(InputStream inputStream) throws IOException {
        File targetFile = null;

        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];

            targetFile = createTemporalFile();
            OutputStream outputStream = new FileOutputStream(targetFile);

            try {
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return targetFile;
    }

    /**
     * Maps the current type to an extension: "image/jpeg" gives ".png", and an unlisted type gives
     * no extension at all.
     */
    private File createTemporalFile() {
        String extension = "";
        if (type.startsWith("image/")) {
            extension = ".png";

        } else if (type.startsWith("video/")) {
            extension = ".mp4";
        } else if (type.equals("application/pdf")) {
            extension = ".pdf";
        } else if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            extension = ".xlsx";
        } else if (type.equals("application/vnd.ms-excel")) {
            extension = ".xls";
        } else if (type.equals("application/msword")) {
            extension = ".doc";
        } else if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            extension = ".docx";
        }


        // The name is fixed, so each copy overwrites the previous one in the external cache
        // directory.
        return new File(getExternalCacheDir(), "sharedDriveFiles" + extension);
    }

    /**
     * Creates the dialog once and reuses it; calling this again while the dialog is showing does
     * nothing, so nested network steps share one dialog.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(this);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

    /**
     * Handles channel search, the settings overlay and the three attachment buttons, each of which
     * refuses a second attachment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_search:

                Intent channelSearch = new Intent(NewPostActivity.this, SearchChannelActivity.class);
                channelSearch.putExtra("following", "Y");
                // Request code 100 is what onActivityResult matches to read channelId and
                // channelName.
                startActivityForResult(channelSearch, 100);

                break;
            case R.id.settings_img:
                // Shows or hides both settings layouts together, based on the overlay's current
                // visibility.
                if (fl_setting.getVisibility() == View.VISIBLE) {
                    rl_settings.setVisibility(View.GONE);
                    fl_setting.setVisibility(View.GONE);
                } else {
                    fl_setting.setVisibility(View.VISIBLE);
                    rl_settings.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.video_btn:

                // A non-empty imageUrls means an attachment already exists, so the warning is
                // shown instead of the picker.
                if (imageUrls != null && imageUrls.size() > 0) {

                    DialogClass.createDAlertDialog(NewPostActivity.this, "Only one attachement required ", "tst", 0);
                } else
                    selectVideo();

                break;

            case R.id.camera_btn:

                if (imageUrls != null && imageUrls.size() > 0) {

                    DialogClass.createDAlertDialog(NewPostActivity.this, "Only one attachement required ", "tst", 0);
                } else
                    selectImage();

                break;

            case R.id.img_attachment:

                if (imageUrls != null && imageUrls.size() > 0) {

                    DialogClass.createDAlertDialog(NewPostActivity.this, "Only one attachement required ", "tst", 0);
                } else
                    startFilePickUp();

                break;
        }

    }

    /**
     * Offers camera capture or a gallery pick for video, but only when the camera permission is
     * already granted; it never asks for the permission.
     */
    private void selectVideo() {
        try {

            if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED) {


                final CharSequence[] options = {
                        getResources().getString(R.string.camera),
                        getResources().getString(R.string.gallery_small),
                        getResources().getString(R.string.cancel)};
                AlertDialog.Builder builder = new AlertDialog.Builder(NewPostActivity.this);
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The chosen option is identified by comparing its label with the string
                        // resources, so the labels must stay distinct.
                        if (options[item].equals(getResources().getString(R.string.camera))) {
                            dialog.dismiss();
                            takeVideoIntent();

                        } else if (options[item].equals(getResources().getString(R.string.gallery_small))) {
                            dialog.dismiss();
                            // The document picker is limited to video types and local content; the
                            // result arrives under REQUEST_TAKE_GALLERY_VIDEO.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            String[] mimetypes = {"video/*"};
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                            startActivityForResult(intent, REQUEST_TAKE_GALLERY_VIDEO);


                        } else if (options[item].equals(getResources().getString(R.string.cancel))) {
                            dialog.dismiss();

                        }
                    }
                });
                builder.show();

            } else {

                Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Opens the document picker limited to local PDF, Word, Excel and plain-text files; the result
     * is handled under FILE_UPLOAD.
     */
    public void startFilePickUp() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] mimetypes = {"application/pdf", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/msword", "text/plain", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(intent, FILE_UPLOAD);
    }

    /**
     * Same permission check and option dialog as selectVideo, leading to still-image capture or a
     * pick from the media store.
     */
    private void selectImage() {
        try {
            if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED) {


                final CharSequence[] options = {getResources().getString(R.string.camera), getResources().getString(R.string.gallery_small), getResources().getString(R.string.cancel)};
                AlertDialog.Builder builder = new AlertDialog.Builder(NewPostActivity.this);
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals(getResources().getString(R.string.camera))) {
                            dialog.dismiss();
                            takeImageIntent();

                        } else if (options[item].equals(getResources().getString(R.string.gallery_small))) {
                            dialog.dismiss();
                            // ACTION_PICK on the external images collection returns a content URI,
                            // read under PICK_IMAGE_GALLERY.
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, PICK_IMAGE_GALLERY);


                        } else if (options[item].equals(getResources().getString(R.string.cancel))) {
                            dialog.dismiss();

                        }
                    }
                });
                builder.show();

            } else {

                Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Prepares a timestamped output location in captureImageUri and starts the camera. The result
     * is handled under CAMERA_REQUEST using that stored URI.
     */
    private void takeImageIntent() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // From Android N on, passing a file URI to another app throws FileUriExposedException, so
        // a FileProvider URI with read and write grants is used. The authority must match the
        // provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                captureImageUri = FileProvider.getUriForFile(getApplicationContext(), "com.melnevel.connect.provider", createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);

        } else {
            captureImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".png"));

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Only builds the path object; the camera app creates the file when it writes the photo.
     */
    private File createImageFile() throws IOException {

        return new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".png");
    }

    /**
     * Requires a channel first. It then uploads when a local file is pending; otherwise it posts
     * directly if a link is set or the description has at least three characters, so "hi" alone is
     * rejected.
     */
    public void postToServer(View view) {


        if (channelId != null && !channelId.isEmpty()) {
            if (fileUploadServiceRequid) {


                fileUploadService();


            } else {
                if (filepath != null || (new_post_description.getText().toString().length() > 2)) {
                    newPostService();
                } else
                    DialogClass.createDAlertDialog(NewPostActivity.this, "please enter text or image", "tst", 0);


            }

        } else
            DialogClass.createDAlertDialog(NewPostActivity.this, " Please select channel ", "tst", 0);
    }

    /**
     * Builds the same kind of timestamped output URI as takeImageIntent, returning null when
     * createImageFile throws.
     */
    private Uri getOutputMediaFile() {
        Uri uriForFile;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uriForFile = FileProvider.getUriForFile(getApplicationContext(), "com.melnevel.connect.provider", createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
                uriForFile = null;
            }
        } else {
            uriForFile = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".png"));
        }

        return uriForFile;
    }

    /**
     * Copies the content into the external storage root under the URI's last path segment and
     * returns the copy's path; an empty or rejected name gives null.
     */
    public static String getFilePathFromURI(Context context, Uri contentUri) {
        //copy file and send new file path
        String fileName = getFileName(contentUri);
        if (!TextUtils.isEmpty(fileName)) {
            File copyFile = childFile(Environment.getExternalStorageDirectory(), fileName);
            if (copyFile == null) {
                return null;
            }
            copy(context, contentUri, copyFile);
            return copyFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Keeps only the last name segment and returns null unless the result's canonical parent is
     * exactly base. For example, "../x" becomes "x" and resolves to base/x.
     */
    private static File childFile(File base, String name) {
        if (name == null) {
            return null;
        }
        File file = new File(base, new File(name).getName());
        try {
            File parent = file.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(base.getCanonicalFile())) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Returns the text after the last slash of the URI path, so "/docs/report.pdf" gives
     * "report.pdf"; a path with no slash gives null.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * Streams the source into dstFile and returns quietly if the resolver gives no stream; IO
     * errors are printed, and both streams are closed in all cases.
     */
    public static void copy(Context context, Uri srcUri, File dstFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(srcUri);
            if (inputStream == null) return;
            outputStream = new FileOutputStream(dstFile);
            IOUtils.copy(inputStream, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }


    /**
     * Fetches the shared URL, picks a preview image with a selector chosen by host and fills the
     * link attachment state. The callbacks run on a background thread, so view changes are posted
     * to the UI thread.
     */
    public void setData(final String shareContent) {

        if (!TextUtils.isEmpty(shareContent)) {

            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            try {
                Request request = new Request.Builder()
                        .url(shareContent)
                        .build();

                client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {


                    @Override
                    public void onFailure(Request request, IOException e) {

                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Log.e(TAG, e.getMessage());
                            dismissProgress();
                        }
                    }

                    @Override
                    public void onResponse(com.squareup.okhttp.Response responseString) throws IOException {

                        // A non-success status dismisses the dialog and throws, so no attachment
                        // state is changed.
                        if (!responseString.isSuccessful()) {
                            dismissProgress();
                            throw new IOException("Unexpected code " + responseString);
                        } else {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    share_details_ll.setVisibility(View.VISIBLE);
                                }
                            });
                            // The response body is read once here into the parsed document.
                            Document doc = Jsoup.parse(responseString.body().string());
                            Elements elements = doc.select("title");
                            Elements elements1 = doc.select("meta[name=description]");
                            Elements mElementDataSize;
                            String mUrlsite = "";

                            // pick the image selector that fits the shared site
                            if (shareContent.contains("bhphotovideo")) {
                                mElementDataSize = doc.select("image[id=mainImage]");
                                mUrlsite = "bhphotovideo";
                            } else if (shareContent.contains("www.amazon.com")) {
                                mElementDataSize = doc.select("img[data-old-hires]");
                                mUrlsite = "www.amazon.com";
                            } else if (shareContent.contains("www.amazon.co.uk")) {
                                mElementDataSize = doc.select("img[data-old-hires]");
                                mUrlsite = "www.amazon.co.uk";
                            } else if (shareContent.contains("www.amazon.de")) {
                                mElementDataSize = doc.select("img[data-old-hires]");
                                mUrlsite = "www.amazon.de";
                            } else if (shareContent.contains("www.amazon.fr")) {
                                mElementDataSize = doc.select("img[data-old-hires]");
                                mUrlsite = "www.amazon.fr";
                            } else if (shareContent.contains("www.amazon.it")) {
                                mElementDataSize = doc.select("img[data-old-hires]");
                                mUrlsite = "www.amazon.it";
                            } else if (shareContent.contains("www.amazon.es")) {
                                mElementDataSize = doc.select("img[data-old-hires]");
                                mUrlsite = "www.amazon.es";
                            } else if (shareContent.contains("www.amazon.ca")) {
                                mElementDataSize = doc.select("img[data-old-hires]");
                                mUrlsite = "www.amazon.ca";
                            } else if (shareContent.contains("www.amazon.co.jp")) {
                                mElementDataSize = doc.select("img[data-old-hires]");
                                mUrlsite = "www.amazon.co.jp";
                            } else if (shareContent.contains("m.clove.co.uk")) {
                                mElementDataSize = doc.select("img[id]");
                                mUrlsite = "m.clove.co.uk";
                            } else if (shareContent.contains("www.clove.co.uk")) {
                                mElementDataSize = doc.select("li[data-thumbnail-path]");
                                mUrlsite = "www.clove.co.uk";
                            } else {
                                mElementDataSize = doc.select("meta[property=og:image]");
                                mUrlsite = "";
                            }


                            // The selector chosen above and mUrlsite must agree, because
                            // getImageLinkFromSource switches on mUrlsite to decide which
                            // attribute to read.
                            String mImageLink = getImageLinkFromSource(mElementDataSize, mUrlsite);
                            Log.v(TAG, "mImageLink>>>" + mImageLink);
                            Elements elementUrl = doc.select("meta[property=og:url]");
                            Elements elementSiteName = doc.select("meta[property=og:site_name]");

                            String subCanonicalUrl;
                            String title;
                            String description;
                            // The page title becomes attachmentTitle, which is shown in the share
                            // row and sent with the attachment.
                            if (elements != null && elements.size() > 0) {

                                title = elements.get(0).text();
                                attachmentTitle = title;
                            }
                            if (elements1 != null && elements1.size() > 0) {

                                description = elements1.get(0).attr("content");
                            }

                            if (elementUrl != null && elementUrl.size() > 0) {

                                subCanonicalUrl = elementUrl.get(0).attr("content");
                            } else {
                                Elements elements2 = doc.select("link[rel=canonical]");
                                if (elements2 != null && elements2.size() > 0) {

                                    subCanonicalUrl = elements2.get(0).attr("href");
                                }
                            }

                            // A site name, when present, replaces the canonical URL in
                            // subCanonicalUrl.
                            if (elementSiteName != null && elementSiteName.size() > 0) {

                                subCanonicalUrl = elementSiteName.get(0).attr("content");
                            }

                            dismissProgress();
                            // Link shares skip the upload; filepath is set to the whole shared
                            // text, not just the URL.
                            fileUploadServiceRequid = false;

                            attachmentType = "document";
                            imageUrls = new ArrayList<>();
                            filepath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                            thumbnailpth = mImageLink;
                            // mImageLink may be null and is still added, so the list always has
                            // one entry and the adapter is shown.
                            imageUrls.add(mImageLink);
                            // Show those images
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    if (imageUrls.size() > 0) {

                                        attachmentAdapter = new AttachmentAdapter(NewPostActivity.this, "social", imageUrls);
                                        recyclerView.setAdapter(attachmentAdapter);
                                        if (attachmentAdapter.getItemCount() == 0) {
                                            recyclerView.setVisibility(View.GONE);
                                            image_details_rl.setVisibility(View.GONE);
                                        } else {
                                            recyclerView.setVisibility(View.VISIBLE);
                                            image_details_rl.setVisibility(View.VISIBLE);
                                            share_details_ll.setVisibility(View.VISIBLE);
                                            share_post_title.setText(attachmentTitle);
                                            share_post_url.setText(filepath);
                                        }
                                    } else recyclerView.setVisibility(View.GONE);

                                }
                            });

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });


                        }
                    }


                });
            } catch (final Exception e) {
                // Exceptions from building or enqueuing the request only dismiss the progress
                // dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            }
        }
    }

    /**
     * Reads the image URL from the first selected element, using an attribute chosen by site. It
     * returns null when nothing matched.
     */
    private String getImageLinkFromSource(Elements mElementDataSize, String mUrlsite) {
        String mImageLink = null;
        if (mElementDataSize != null && mElementDataSize.size() > 0) {
            switch (mUrlsite) {
                case "www.amazon.co.jp":
                case "www.amazon.ca":
                case "www.amazon.es":
                case "www.amazon.it":
                case "www.amazon.fr":
                case "www.amazon.de":
                case "www.amazon.co.uk":
                case "www.amazon.com":
                    // For the marketplace hosts it tries data-old-hires, then src, and when src is
                    // an inline base64 JPEG data URI it falls back to the data-a-dynamic-image
                    // JSON.
                    mImageLink = mElementDataSize.get(0).attr("data-old-hires");
                    if (TextUtils.isEmpty(mImageLink)) {
                        mImageLink = mElementDataSize.get(0).attr("src");
                        if (mImageLink.contains("data:image/jpeg;base64,")) {
                            mImageLink = mElementDataSize.get(0).attr("data-a-dynamic-image");
                            if (!TextUtils.isEmpty(mImageLink)) {

                                // first key of the JSON map of image URLs
                                String[] mSpit = mImageLink.split(":\\[");
                                if (mSpit.length > 1) {
                                    mImageLink = mSpit[0];
                                    if (!TextUtils.isEmpty(mImageLink)) {
                                        mImageLink = mImageLink.replace("{\"", "").replace("\"", "");
                                    }
                                }
                            }
                        }
                    }
                    break;
                case "bhphotovideo":
                case "m.clove.co.uk":
                    mImageLink = mElementDataSize.get(0).attr("src");
                    break;
                case "www.clove.co.uk":
                    // The thumbnail path attribute is relative, so a fixed site origin is
                    // prepended.
                    mImageLink = "https://www.clove.co.uk" + mElementDataSize.get(0).attr("data-thumbnail-path");
                    break;
                // An empty site string falls through to the default, which reads the og:image meta
                // content.
                case "":

                default:
                    mImageLink = mElementDataSize.get(0).attr("content");
                    break;

            }
        }
        return mImageLink;
    }

}
