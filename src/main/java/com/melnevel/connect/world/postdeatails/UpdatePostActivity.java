/*
 * Lets a user edit a post's text and attachment, or turn content shared from another app into a
 * post. onCreate fills the screen from intent extras and, for share intents, builds a link preview
 * or a document, image or video attachment; camera, gallery and picker results in onActivityResult
 * do the same. Every path writes the same fields (videoType, imageUrls, videoUri, filepath,
 * thumbnailpth, fileUploadServiceRequid). postToServer reads these fields to choose between
 * fileUploadService, which chains into newPostService, and UpdatePostService, which sends only the
 * edited text. One shared progress dialog is shown and dismissed around each network step.
 */
package com.melnevel.connect.world.postdeatails;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.melnevel.connect.world.newpost.AttachmentAdapter;
import com.melnevel.connect.world.newpost.SearchChannelActivity;
import com.melnevel.connect.world.newpost.pojos.FileUploadRespPojo;
import com.melnevel.connect.world.newpost.pojos.NewPostReqPojo;
import com.melnevel.connect.world.newpost.pojos.NewPostRespPojo;
import com.melnevel.connect.world.postdeatails.pojos.UpdatePostReqPojo;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * onClick handles the camera, video, channel search, settings and attachment views by id, while
 * onCreate registers a listener only on the back button; postToServer has the single View
 * parameter a layout click handler needs.
 */
public class UpdatePostActivity
        extends SuperCompatActivity
        implements View.OnClickListener {

    /**
     * Request codes routed in onActivityResult; they must stay distinct from each other and from
     * the literal 100 used for the channel search, or a result would reach the wrong branch.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 104;
    private static final int CAMERA_REQUEST = 102;
    private static final int PICK_IMAGE_GALLERY = 103;
    static final int REQUEST_VIDEO_CAPTURE = 2;
    /**
     * Request code for the document picker opened by startFilePickUp.
     */
    public static final int FILE_UPLOAD = 184;
    private static final String TAG = "UpdatePostActivity";
    /**
     * Attachment kind: "image", "video" or "document". It picks the upload branch in
     * fileUploadService, the image-only copy in prepareFilePart, the extension fallback in
     * createTemporalFile and the attachment type in newPostService, so it has to be set before
     * postToServer takes the upload path.
     */
    private String videoType;
    private ImageView camera_btn;
    private ImageView video_btn;
    /**
     * Filled only by the channel search result (request code 100); newPostService sends it,
     * UpdatePostService does not.
     */
    private String channelId;
    private String channelName;
    /**
     * Identifies the post being edited; read from the "postId" extra and sent only by
     * UpdatePostService.
     */
    private String postId;
    private String postDesc;
    private RecyclerView recyclerView;
    private TextView inputSearch;
    private AttachmentAdapter attachmentAdapter;
    /**
     * File name of the post's current attachment; onCreate joins it to BASE_URL and a fixed images
     * path to show it.
     */
    private String attachment;
    private String attachmentTitle;
    /**
     * Items shown by attachmentAdapter. Entry 0 is what gets uploaded or shown: a Uri string for
     * images and shared documents, a local thumbnail path for videos, an image link for link
     * previews, or the existing attachment's URL. Any non-empty list makes onClick refuse a new
     * attachment.
     */
    private List<String> imageUrls;
    private EditText new_post_description;
    private ImageView back_img;
    private ImageView img_attachment;
    private TextView attachmet_count;
    private CheckBox mendetory_checkbox;
    private RelativeLayout rl_settings;
    private ImageView settings_img;
    /**
     * Set by takeImageIntent before the camera starts and read back in the CAMERA_REQUEST branch,
     * because that branch ignores the returned Intent.
     */
    private Uri captureImageUri;
    /**
     * Attachment path sent by newPostService: the path from the upload response, or for link
     * shares the extracted link or shared text; when null, newPostService sends no attachment.
     */
    private String filepath;
    /**
     * When true, postToServer uploads first and then creates a post; when false, it only sends the
     * edited text. Every picker or share branch that attaches a file sets it true, and a
     * successful link preview from either TextCrawler or setData sets it false.
     */
    private boolean fileUploadServiceRequid;
    /**
     * Created lazily by getProgress and reused, so repeated show calls never stack dialogs.
     */
    private ProgressDialog pg_dialog;
    private ArrayList<String> thumbnailList;
    /**
     * Source of the "file" multipart part for videos and documents; set by the document share,
     * video share, video capture, video gallery and file picker paths.
     */
    private Uri videoUri;
    /**
     * Thumbnail location sent with the attachment: an image link from a preview, or the thumbnail
     * path returned by the upload.
     */
    private String thumbnailpth;
    /**
     * MIME type of the launching Intent, null when it carries none; createTemporalFile derives a
     * file extension from it.
     */
    private String type;
    /**
     * Receives TextCrawler preview events: onPre opens the progress dialog, and onPos turns the
     * preview into a link attachment or, when the preview fails, restores the shared text.
     */
    private LinkPreviewCallback callback = new
            LinkPreviewCallback() {
                @Override
                public void onPre() {
                    getProgress();

                }

                @Override
                public void onPos(final SourceContent sourceContent, boolean isNull) {
                    // A preview counts only when it is non-null and has a non-empty final URL;
                    // otherwise the else branch puts the raw shared text back in the description.
                    if (!isNull && !sourceContent.getFinalUrl().equals("")) {
                        dismissProgress();
                        fileUploadServiceRequid = false;
                        attachmentTitle = sourceContent.getTitle();
                        String desc = sourceContent.getDescription();
                        String url = sourceContent.getUrl();
                        String canonicalUrl = sourceContent.getCannonicalUrl();
                        List<String> images = sourceContent.getImages();
                        videoType = "document";
                        imageUrls = new ArrayList<>();
                        // filepath becomes the first URL found in the preview url, so that url
                        // must contain at least one match for extractUrls or get(0) throws.
                        List<String> strings = extractUrls(url);
                        String s = strings.get(0);
                        filepath = s;
                        // With no images the preview has nothing to show, so the description is
                        // replaced by the shared text and the cursor moved to its end.
                        if (images.size() == 0) {
                            String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                            new_post_description.setText(text);
                            new_post_description.setSelection(new_post_description.getText().toString().length());
                        }
                        // A single image is used as is; with several, the loop keeps only the
                        // first that passes. Example: images [".../googlelogo.png", ".../b.jpg"]
                        // gives thumbnailpth ".../b.jpg" and imageUrls holding just that entry. If
                        // every image matches the skip test, or there are none, imageUrls stays
                        // empty.
                        if (images.size() == 1) {
                            thumbnailpth = images.get(0);
                            imageUrls.add(images.get(0));
                        } else {
                            // take the first image that is not the google logo
                            for (String img : images) {
                                if (img.contains("googlelogo")) {
                                } else {
                                    thumbnailpth = img;
                                    imageUrls.add(img);
                                    break;
                                }
                            }
                        }
                    } else {
                        // On a failed preview imageUrls is not replaced, so the check below shows
                        // whatever it already held, such as the existing attachment added in
                        // onCreate.
                        dismissProgress();
                        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                        new_post_description.setText(text);
                        new_post_description.setSelection(new_post_description.getText().toString().length());
                    }


                    // The "social" adapter kind is used for link previews; the list is hidden when
                    // empty so no blank strip remains.
                    if (imageUrls.size() > 0) {
                        attachmentAdapter = new AttachmentAdapter(UpdatePostActivity.this, "social", imageUrls);
                        recyclerView.setAdapter(attachmentAdapter);
                        if (attachmentAdapter.getItemCount() == 0) {
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);

                    }
                }
            };
    private TextCrawler textCrawler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_post);
        thumbnailList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.attachment_recycler);
        inputSearch = (TextView) findViewById(R.id.input_search);
        attachmet_count = (TextView) findViewById(R.id.attachmet_count);
        new_post_description = (EditText) findViewById(R.id.new_post_description);
        video_btn = (ImageView) findViewById(R.id.video_btn);
        camera_btn = (ImageView) findViewById(R.id.camera_btn);
        img_attachment = (ImageView) findViewById(R.id.img_attachment);
        back_img = (ImageView) findViewById(R.id.back_img);
        mendetory_checkbox = (CheckBox) findViewById(R.id.mendetory_checkbox);
        rl_settings = (RelativeLayout) findViewById(R.id.rl_settings);
        settings_img = (ImageView) findViewById(R.id.settings_img);
        // Reads the post being edited from the opening Intent's extras; channelId is not among
        // them, so it stays null unless a channel is chosen through the search screen.
        Intent intent = getIntent();
        channelName = intent.getStringExtra("channelName");
        postId = intent.getStringExtra("postId");
        attachment = intent.getStringExtra("attachment");
        postDesc = intent.getStringExtra("postDesc");


        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Horizontal list with reverseLayout true, so items are laid out from the end edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        inputSearch.setText(channelName);
        // The description arrives Java-escaped, matching the escapeJava calls before sending, so
        // it is unescaped for editing; for example a backslash followed by n becomes a real line
        // break. The selection call then moves the cursor to the end of the text.
        String s = StringEscapeUtils.unescapeJava(postDesc);
        new_post_description.setText(s);
        new_post_description.setSelection(new_post_description.getText().toString().length());
        imageUrls = new ArrayList<>();
        // An existing attachment is shown only when the extra is non-empty, as BASE_URL plus a
        // fixed images folder plus the file name; it then counts as the one allowed attachment in
        // onClick.
        if (attachment != null && attachment.length() > 0)
            imageUrls.add(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + attachment);
        attachmentAdapter = new AttachmentAdapter(this, "document", imageUrls);
        recyclerView.setAdapter(attachmentAdapter);

        if (attachmentAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        Intent sharingIntent = getIntent();
        final String action = sharingIntent.getAction();
        type = sharingIntent.getType();
        // Created before the login check; only the text-share branch below uses it.
        textCrawler = new TextCrawler();

        // Without a stored user the screen closes at once; the return keeps the share handling
        // below from running on a finishing activity.
        if (!SharedPreferencesUtil.hasQbUser()) {
            Toast.makeText(getApplicationContext(), "Please Login into SME App", Toast.LENGTH_LONG).show();
            finish();
            return;
        }


        // Share handling runs only for ACTION_SEND or ACTION_SEND_MULTIPLE with a MIME type; each
        // branch replaces imageUrls and the adapter built above, so a shared item takes the place
        // of the existing attachment in the list.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.equals("text/plain")) {
                // Handle text being sent
                String sharedText = sharingIntent.getStringExtra(Intent.EXTRA_TEXT);
                // Links containing one specific host are scraped by setData, which needs the
                // dialog shown here; any other text goes to TextCrawler, whose onPre shows the
                // dialog itself.
                if (sharedText.contains("www.linkedin.com")) {
                    getProgress();
                    setData(sharedText);
                } else {
                    textCrawler.makePreview(callback, sharedText);
                }

            } else if (type.equals("application/pdf")
                    || type.equals("application/vnd.ms-excel") ||
                    type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") ||
                    type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") ||
                    type.equals("application/msword")) {

                String sharedText = sharingIntent.getStringExtra(Intent.EXTRA_TEXT);
                videoType = "document";
                // PDF and office shares are uploaded as "document": videoUri carries the stream
                // for the file part and the list shows its Uri string.
                fileUploadServiceRequid = true;

                Uri sharedUri = (Uri) sharingIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                videoUri = (Uri) sharingIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                imageUrls = new ArrayList<>();
                imageUrls.add(sharedUri.toString());
                attachmentAdapter = new AttachmentAdapter(this, "document", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);

                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
            else if (type.startsWith("image/")) {
                // A shared image is kept as its Uri string; fileUploadService later parses
                // imageUrls entry 0 back into a Uri for both the file and the thumbnail parts.
                videoType = "image";
                fileUploadServiceRequid = true;
                Uri sharedUri = (Uri) sharingIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                imageUrls = new ArrayList<>();
                imageUrls.add(sharedUri.toString());
                attachmentAdapter = new AttachmentAdapter(this, "image", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else if (type.startsWith("video/")) {
                // For a shared video a frame is written to a PNG file and its path goes into
                // imageUrls, where fileUploadService takes it as the thumbnail part while videoUri
                // supplies the video.
                videoType = "video";
                fileUploadServiceRequid = true;
                videoUri = (Uri) sharingIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                imageUrls = new ArrayList<>();
                String thumbnailByUri = getThumbnailByUri(videoUri.toString());
                imageUrls.add(thumbnailByUri);
                attachmentAdapter = new AttachmentAdapter(this, "video", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
                && type != null) {
            // Every shared image is listed, but fileUploadService reads only imageUrls entry 0, so
            // only the first is uploaded.
            if (type.startsWith("image/")) {
                fileUploadServiceRequid = true;
                videoType = "image";
                ArrayList<Uri> imageUris = sharingIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                imageUrls = new ArrayList<>();
                for (Uri uri : imageUris) {
                    imageUrls.add(uri.toString());
                }
                attachmentAdapter = new AttachmentAdapter(this, "image", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // Update UI to reflect multiple images being shared
            }
        }

    }

    /**
     * Resolves the Uri to a file path through FileUtils, grabs a full-screen video frame with
     * ThumbnailUtils and saves it through bitmapToFile; the returned path is what imageUrls holds
     * for videos.
     */
    private String getThumbnailByUri(String stringUri) {
        String path = FileUtils.getPath(this, Uri.parse(stringUri));
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        return bitmapToFile(bitmap);
    }

    /**
     * Writes the bitmap as PNG into a "thumbnails" folder under the public Pictures directory,
     * named fname_ plus the current millisecond time so successive calls get distinct files. Any
     * failure, including a null bitmap reaching compress, returns createNoImageFile's path
     * instead.
     */
    private String bitmapToFile(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES), "thumbnails");
        // mkdir creates only this last folder, not any missing parent.
        if (!dir.exists())
            dir.mkdir();
        File file = new File(dir, "fname_" + String.valueOf(System.currentTimeMillis()) + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return createNoImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return createNoImageFile();
        } catch (Exception e) {
            e.printStackTrace();
            return createNoImageFile();
        } finally {
            // Closes the stream when compress or flush threw before close ran; on the normal path
            // it follows the explicit close and has no further effect.
            IOUtils.closeQuietly(fos);
        }
        return file.getPath();
    }


    /**
     * Reads the EXIF orientation from the file at the Uri's path and rotates by 90, 180 or 270
     * degrees with Glide's TransformationUtils; any other value, including mirrored orientations
     * and a missing tag (read as normal), returns the bitmap unchanged. It needs a Uri whose
     * getPath is a real file path.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {
        ExifInterface ei = new ExifInterface(selectedImage.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return TransformationUtils.rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return TransformationUtils.rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return TransformationUtils.rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * extract url from the text
     *
     * @param text text to search
     * @return the urls found in the text
     */
    public static List<String> extractUrls(String text) {
        List<String> containedUrls = new ArrayList<String>();
        String urlRegex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
        Pattern pattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);
        Matcher urlMatcher = pattern.matcher(text);

        // Each find resumes after the previous match, so URLs are collected in text order without
        // overlap; text with no match gives an empty list.
        while (urlMatcher.find()) {
            containedUrls.add(text.substring(urlMatcher.start(0),
                    urlMatcher.end(0)));
        }

        return containedUrls;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The channel check is a separate if, while the other request codes form one else-if
        // chain; each attaching branch builds a new imageUrls, so a later pick replaces an earlier
        // one rather than adding to it.
        super.onActivityResult(requestCode, resultCode, data);

        // Channel chosen on SearchChannelActivity: its id feeds newPostService and its name
        // replaces the shown channel.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            channelId = data.getStringExtra("channelId");
            channelName = data.getStringExtra("channelName");
            inputSearch.setText(channelName);

        }
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == Activity.RESULT_OK) {
            videoUri = null;
            if (data != null) {
                videoUri = data.getData();
            }
            // A capture app may return no Uri; then nothing is attached.
            if (videoUri == null) {
                return;
            }
            Log.d(TAG, "video uri:" + videoUri.toString());
            try {
                fileUploadServiceRequid = true;
                videoType = "video";
                String selectedFilePath = FileUtils.getPath(this, videoUri);
                Toast.makeText(this, "File Selected: " + selectedFilePath, Toast.LENGTH_LONG).show();
                // The thumbnail and list update happen only for a locally resolvable path;
                // otherwise fileUploadServiceRequid and videoUri are already set but imageUrls
                // keeps its previous content.
                if (selectedFilePath != null && FileUtils.isLocal(selectedFilePath)) {
                    File selectedFile = new File(selectedFilePath);
                    imageUrls = new ArrayList<>();
                    String thumbnailByUri = getThumbnailByUri(videoUri.toString());
                    imageUrls.add(thumbnailByUri);
                    attachmentAdapter = new AttachmentAdapter(this, "video", imageUrls);
                    recyclerView.setAdapter(attachmentAdapter);
                    if (attachmentAdapter.getItemCount() == 0) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                Log.e("FileSelector", "File select error", e);
            }
        } else if (requestCode == REQUEST_TAKE_GALLERY_VIDEO && resultCode == Activity.RESULT_OK) {
            // Video picked through ACTION_OPEN_DOCUMENT; the document Uri is kept in videoUri for
            // the upload, and a frame from it becomes the thumbnail.
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                fileUploadServiceRequid = true;
                videoType = "video";
                videoUri = selectedImageUri;
                imageUrls = new ArrayList<>();
                String thumbnailByUri = getThumbnailByUri(selectedImageUri.toString());
                imageUrls.add(thumbnailByUri);
                attachmentAdapter = new AttachmentAdapter(this, "video", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }

            }
        } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // The camera wrote into captureImageUri, so that Uri, not the result Intent, is listed
            // as the image.
            try {
                fileUploadServiceRequid = true;
                videoType = "image";
                Uri uri1 = captureImageUri;
                imageUrls = new ArrayList<>();
                imageUrls.add(uri1.toString());
                attachmentAdapter = new AttachmentAdapter(this, "image", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == PICK_IMAGE_GALLERY && resultCode == Activity.RESULT_OK) {
            // The gallery returns a MediaStore content Uri, kept as a string for fileUploadService
            // to parse.
            Uri uri = data.getData();

            try {
                fileUploadServiceRequid = true;
                videoType = "image";
                imageUrls = new ArrayList<>();
                imageUrls.add(uri.toString());
                attachmentAdapter = new AttachmentAdapter(this, "image", imageUrls);
                recyclerView.setAdapter(attachmentAdapter);
                if (attachmentAdapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == FILE_UPLOAD) {
            // This branch does not check resultCode; a cancelled picker is detected only through
            // the missing data Intent.
            if (data == null) {
                //no data present
                return;
            }
            // The picked document is not added to imageUrls, so the list and the one-attachment
            // check in onClick stay as they were; only the count label is shown.
            fileUploadServiceRequid = true;
            attachmet_count.setVisibility(View.VISIBLE);
            Uri selectedFileUri = data.getData();
            videoUri = data.getData();
            Log.i(TAG, "Uri = " + selectedFileUri.toString());
            try {
                String selectedFilePath = FileUtils.getPath(this, selectedFileUri);
                Toast.makeText(this, "File Selected: " + selectedFilePath, Toast.LENGTH_LONG).show();

                // videoType becomes "document" only when FileUtils resolves a local path;
                // otherwise it keeps its earlier value.
                if (selectedFilePath != null && FileUtils.isLocal(selectedFilePath)) {
                    File selectedFile = new File(selectedFilePath);

                    videoType = "document";
                }
            } catch (Exception e) {
                Log.e("FileSelector", "File select error", e);
            }
        }
    }

    /**
     * Builds its own Retrofit client on UPLOAD_URL with 60-second connect and read timeouts and
     * stores it in restAPI, which newPostService then reuses from the success callback. The file
     * part, a thumbnail part, videoType and a fixed project code go out as one multipart request.
     */
    private void fileUploadService() {
        try {
            getProgress();

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.UPLOAD_URL)
                    .client(httpClient)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build();
            restAPI = retrofit.create(RestAPI.class);

            osp.getString("regid", "");
            MultipartBody.Part mfilePart = null;
            MultipartBody.Part mthumbnailPart = null;
            // Parts by kind: a video sends videoUri plus the saved frame path from imageUrls entry
            // 0; an image sends the same source as both file and thumbnail; a document sends
            // videoUri plus the createNoImageFile file as thumbnail.
            if (videoType.equalsIgnoreCase("video")) {
                mfilePart = prepareFilePart("file", videoUri);
                mthumbnailPart = prepareFilePart("thumbnail", Uri.fromFile(new File(imageUrls.get(0))));
            } else if (videoType.equalsIgnoreCase("image")) {
                if (imageUrls.get(0).contains("file://") || imageUrls.get(0).contains("content")) {
                    mfilePart = prepareFilePart("file", Uri.parse(imageUrls.get(0)));
                    mthumbnailPart = prepareFilePart("thumbnail", Uri.parse(imageUrls.get(0)));
                } else {
                    mfilePart = prepareFilePart("file", Uri.fromFile(new
                            File(imageUrls.get(0))));
                    mthumbnailPart = prepareFilePart("thumbnail", Uri.fromFile(new
                            File(imageUrls.get(0))));
                }

            } else {
                mfilePart = prepareFilePart("file", videoUri);
                String path = createNoImageFile();
                mthumbnailPart = prepareFilePart("thumbnail", Uri.fromFile(new File(path)));
            }
            // Both text parts travel as text/plain: the kind string and the constant project code.
            RequestBody postTypeReg = RequestBody.create(MediaType.parse("text/plain"), videoType);
            RequestBody projectcodeReq = RequestBody.create(MediaType.parse("text/plain"), "GAILCONNECT");
            Call<FileUploadRespPojo> call = restAPI.fileUploadService(mfilePart, mthumbnailPart, postTypeReg, projectcodeReq);
            call.enqueue(new Callback<FileUploadRespPojo>() {
                @Override
                public void onResponse(Call<FileUploadRespPojo> call, Response<FileUploadRespPojo> response) {
                    // On success the first data item gives the server file and thumbnail paths,
                    // and the post request follows; an error status only closes the dialog.
                    if (response.isSuccessful()) {
                        FileUploadRespPojo data = response.body();
                        filepath = data.getData().get(0).getFilepath();
                        thumbnailpth = data.getData().get(0).getThumbnailpath();
                        newPostService();
                    } else {
                        dismissProgress();
                    }
                }

                @Override
                public void onFailure(Call<FileUploadRespPojo> call, Throwable t) {
                    dismissProgress();
                    // Network failure closes the dialog and shows the server-not-responding
                    // message.
                    DialogClass.createDAlertDialog(UpdatePostActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
                }
            });
        } catch (Exception e) {
            dismissProgress();
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    /**
     * Writes the text "No Image" into SME/NoImage/NoImage.png under external storage and returns
     * its path, or null if writing fails. The name is fixed, so each call rewrites the same file;
     * it serves as the document thumbnail and as the fallback result of bitmapToFile.
     */
    private String createNoImageFile() {
        File noImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SME/", "NoImage");
        if (!noImage.exists()) {
            noImage.mkdirs();
        }
        File myFile = new File(noImage, "NoImage" + ".png");
        try {
            FileWriter writer = new FileWriter(myFile);
            writer.append("No Image");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return myFile.getPath();
    }

    /**
     * Copies a content Uri into a file in the external storage root named after the provider's
     * DISPLAY_NAME and returns its absolute path. Only the last name segment is kept, e.g.
     * "a/b/photo.jpg" becomes "photo.jpg", and empty, "." or ".." names raise
     * IllegalArgumentException. A same-named file is deleted first, and copy errors surface as
     * IllegalStateException.
     */
    public String getRealPathFromURI(Uri contentUri) {
        ContentResolver contentResolver = getContentResolver();
        Cursor returnCursor = contentResolver.query(contentUri, null, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and get the data.
         */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = new File(returnCursor.getString(nameIndex)).getName();
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        returnCursor.close();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        File file =
                new File(Environment.getExternalStorageDirectory(), name);
        if (file.exists()) {
            file.delete();
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            input = contentResolver.openInputStream(contentUri);
            output = new FileOutputStream(file);
            IOUtils.copy(input, output);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
        return file.getAbsolutePath();
    }


    /**
     * Creates a post rather than updating postId: it sends channelId, regId, the escaped
     * description, an acknowledge flag, the current GMT time and at most one attachment built from
     * filepath, thumbnailpth, attachmentTitle and videoType. It uses the restAPI built in
     * fileUploadService, which calls it after a successful upload.
     */
    private void newPostService() {
        try {
            // Timestamp in GMT at minute precision, as yyyy-MM-dd HH:mm, so the value does not
            // depend on the device time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = df.format(new Date());
            List<NewPostReqPojo.Attachment> attachmentList = new ArrayList<NewPostReqPojo.Attachment>();
            // No filepath means a text-only post with an empty attachment list; a null thumbnail
            // or title is sent as an empty string.
            if (filepath != null) {
                NewPostReqPojo.Attachment attachment = new NewPostReqPojo.Attachment();
                attachment.setAttachmentURL(filepath);
                attachment.setThumbnailUrl(thumbnailpth != null ? thumbnailpth : "");
                attachment.setTitle(attachmentTitle != null ? attachmentTitle : "");
                attachment.setType(videoType);
                attachmentList.add(attachment);
            }
            // getProgress shows the dialog only if it is hidden, so calling it while the upload's
            // dialog is still open adds no second one.
            getProgress();
            NewPostReqPojo newPostReqPojo = new NewPostReqPojo();
            newPostReqPojo.setChannelId(channelId);
            newPostReqPojo.setRegId(regId);
            newPostReqPojo.setTitle(StringEscapeUtils.escapeJava(new_post_description.getText().toString()));
            // The checkbox maps to "Y" or "N" for acknowledgement.
            if (mendetory_checkbox.isChecked()) {
                newPostReqPojo.setAcknowledge("Y");
            } else {
                newPostReqPojo.setAcknowledge("N");
            }
            newPostReqPojo.setChannelId(channelId);
            newPostReqPojo.setPostDate(date);
            newPostReqPojo.setAttachments(attachmentList);
            newPostReqPojo.setTags(new ArrayList<String>());
            Call<NewPostRespPojo> call = restAPI.newPostService(newPostReqPojo);
            call.enqueue(new Callback<NewPostRespPojo>() {
                @Override
                public void onResponse(Call<NewPostRespPojo> call, Response<NewPostRespPojo> response) {
                    // On success the screen closes and the confirmation dialog is shown; the
                    // progress dialog closes in every response case.
                    if (response.isSuccessful()) {
                        finish();
                        DialogClass.createDAlertDialog(UpdatePostActivity.this, "successfully posted", "tst", 100);
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<NewPostRespPojo> call, Throwable t) {
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            dismissProgress();
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }

    }

    /**
     * Sends only regId, postId and the Java-escaped description, so attachments picked on this
     * screen play no part in an update. It opens no progress dialog of its own; its callbacks only
     * dismiss one if present.
     */
    private void UpdatePostService() {
        try {
            UpdatePostReqPojo updatePostReqPojo = new UpdatePostReqPojo();
            updatePostReqPojo.setRegId(regId);
            updatePostReqPojo.setPostId(postId);
            // escapeJava turns, for example, a line break into a backslash followed by n, matching
            // the unescapeJava in onCreate.
            updatePostReqPojo.setPostTitle(StringEscapeUtils.escapeJava(new_post_description.getText().toString()));
            Call<NewPostRespPojo> call = restAPI.updatePostService(updatePostReqPojo);
            call.enqueue(new Callback<NewPostRespPojo>() {
                @Override
                public void onResponse(Call<NewPostRespPojo> call, Response<NewPostRespPojo> response) {
                    if (response.isSuccessful()) {
                        finish();
                        DialogClass.createDAlertDialog(UpdatePostActivity.this, "successfully updated", "tst", 100);
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<NewPostRespPojo> call, Throwable t) {
                    dismissProgress();
                    DialogClass.createDAlertDialog(UpdatePostActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
                }
            });
        } catch (Exception e) {
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    /**
     * Turns a Uri into a multipart part named partName, using the resolved file's name as the
     * upload file name. For images on Android N and later the content is first copied by
     * getRealPathFromURI and the Uri switched to that file; the File set in that block is then
     * replaced by one of the two branches below, so only the new Uri carries over.
     */
    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && videoType.equalsIgnoreCase("image")) {
            String realPathFromURI = getRealPathFromURI(fileUri);
            file = new File(realPathFromURI);
            fileUri = Uri.fromFile(file);
        }

        // Uris whose string contains this package prefix are copied through an input stream into
        // the cache by getImagePathFromInputStreamUri; all others are resolved by
        // FileUtils.getFile.
        if (fileUri.toString().contains("com.google.android.apps")) {
            file = getImagePathFromInputStreamUri(fileUri);
        }
        else {
            file = FileUtils.getFile(this, fileUri);
        }
        MediaType mediaType;
        try {
            // The content type comes from the ContentResolver; if that lookup or parsing throws,
            // image/png is assumed.
            mediaType = MediaType.parse(getContentResolver().getType(fileUri));
        } catch (Exception e) {
            mediaType = MediaType.parse("image/png");
        }
        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(mediaType, file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Starts video capture only when some app can handle it; otherwise nothing happens and no
     * result arrives.
     */
    private void takeVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }


    /**
     * Copies the content behind the given Uri into a temporary file.
     *
     * @param selectedImage content Uri to copy
     */

    public File getImagePathFromInputStreamUri(Uri selectedImage) {
        // Stays null when the Uri has no authority or the stream cannot be opened or copied, since
        // both IO exceptions are swallowed.
        File path = null;
        String authority = selectedImage.getAuthority();
        if (authority != null) {
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(selectedImage);
                path = createTemporalFileFrom(inputStream);
                path.getPath();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return path;
    }

    /**
     * Copies the stream in 8 KiB chunks into the file from createTemporalFile and returns it; a
     * null stream returns null without creating a file. Closing the input stream is left to the
     * caller.
     */
    private File createTemporalFileFrom(InputStream inputStream) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];

            targetFile = createTemporalFile();
            OutputStream outputStream = new FileOutputStream(targetFile);
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();

            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return targetFile;
    }

    /**
     * Picks an extension from the share MIME type, or from videoType when there is none, and
     * returns sharedDriveFiles plus that extension in the external cache dir. Examples:
     * "application/pdf" gives sharedDriveFiles.pdf; a null type with videoType "video" gives
     * sharedDriveFiles.mp4; "text/plain" gives no extension. The name is fixed per extension, so a
     * later copy overwrites an earlier one.
     */
    private File createTemporalFile() {
        String extension = "";
        if (type == null) {
            if ("image".equalsIgnoreCase(videoType)) {
                extension = ".png";
            } else if ("video".equalsIgnoreCase(videoType)) {
                extension = ".mp4";
            }
        } else if (type.startsWith("image/")) {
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
        return new File(getExternalCacheDir(), "sharedDriveFiles" + extension);
    }


    /**
     * Creates the dialog once, then shows it only if hidden, so onPre, fileUploadService and
     * newPostService can call it one after another.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            this.pg_dialog = MyCustomProgressDialog.ctor(this);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }


    @Override
    public void onClick(View view) {
        // The camera, video and file buttons keep to one attachment: any item in imageUrls,
        // including the post's existing attachment, blocks a new pick.
        switch (view.getId()) {
            case R.id.camera_btn:
                if (imageUrls != null && imageUrls.size() > 0) {
                    DialogClass.createDAlertDialog(this, "Only one attachement required ", "tst", 0);
                } else {
                    selectImage();
                }
                break;
            case R.id.video_btn:
                if (imageUrls != null && imageUrls.size() > 0) {
                    DialogClass.createDAlertDialog(this, "Only one attachement required ", "tst", 0);
                } else {
                    selectVideo();
                }
                break;
            // Opens the channel search with "following" set to "Y"; the chosen channel comes back
            // under request code 100.
            case R.id.input_search:
                Intent intent = new Intent(this, SearchChannelActivity.class);
                intent.putExtra("following", "Y");
                startActivityForResult(intent, 100);
                break;
            case R.id.settings_img:
                // Toggles the settings panel between shown and gone.
                if (rl_settings.getVisibility() == View.VISIBLE) {
                    rl_settings.setVisibility(View.GONE);
                } else {
                    rl_settings.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_attachment:
                if (imageUrls != null && imageUrls.size() > 0) {
                    DialogClass.createDAlertDialog(this, "Only one attachement required ", "tst", 0);
                } else {
                    startFilePickUp();
                }
                break;
        }
    }

    /**
     * Offers camera or gallery for a video, but only when CAMERA permission is granted, so the
     * gallery choice is also unavailable without it. Choices are matched by their label text
     * rather than by index, so the three labels must stay distinct.
     */
    private void selectVideo() {
        try {
            PackageManager pm = getPackageManager();
            int hasPerm = pm.checkPermission(
                    Manifest.permission.CAMERA,
                    getPackageName());
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] options = {getResources().getString(R.string.camera),
                        getResources().getString(R.string.gallery_small), getResources().getString(R.string.cancel)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals(getResources().getString(R.string.camera))) {
                            dialog.dismiss();
                            takeVideoIntent();


                        } else if (options[item].equals(getResources().getString(R.string.gallery_small))) {
                            dialog.dismiss();
                            // The wildcard type plus EXTRA_MIME_TYPES narrows the document picker
                            // to videos, and EXTRA_LOCAL_ONLY asks for files already on the
                            // device.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            String[] mimeTypes =
                                    {"video/*"};
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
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
     * Same permission gate and label matching as selectVideo; the gallery choice uses ACTION_PICK
     * on MediaStore images, whose result arrives as PICK_IMAGE_GALLERY.
     */
    private void selectImage() {
        try {
            PackageManager pm = getPackageManager();
            int hasPerm = pm.checkPermission(
                    Manifest.permission.CAMERA,
                    getPackageName());
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] options = {getResources().getString(R.string.camera),
                        getResources().getString(R.string.gallery_small), getResources().getString(R.string.cancel)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals(getResources().getString(R.string.camera))) {
                            dialog.dismiss();
                            takeImageIntent();

                        } else if (options[item].equals(getResources().getString(R.string.gallery_small))) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, PICK_IMAGE_GALLERY);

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
     * Prepares a target Uri in captureImageUri and asks the camera app to write the photo there.
     * From Android N a FileProvider content Uri with read and write grants is used, since file
     * Uris passed in intents are rejected there; older versions use a plain file Uri in the
     * storage root with the same fname_ plus millis naming.
     */
    private void takeImageIntent() {

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                captureImageUri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.melnevel.connect.provider",
                        createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
            }

            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, captureImageUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        } else {
            captureImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".png"));
            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, captureImageUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Opens the system document picker limited to PDF, Excel, Word .doc and plain text; the result
     * returns under FILE_UPLOAD.
     */
    public void startFilePickUp() {
        Intent intent;
        String[] extraMimeType =
                {"application/pdf",
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "application/msword",
                        "text/plain"};
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, extraMimeType);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(intent, FILE_UPLOAD);
    }

    /**
     * Only builds the File object with a millisecond-time name; the camera app creates the file
     * when it writes the photo.
     */
    private File createImageFile() throws IOException {
        File image = new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".png");
        return image;
    }

    /**
     * Takes the upload path when a file is attached; otherwise the text must be longer than two
     * characters to send an update. Example: "ok" is rejected with a dialog, "yes" is sent.
     */
    public void postToServer(View view) {
        if (fileUploadServiceRequid) {
            fileUploadService();
        } else {
            if (new_post_description.getText().toString().length() > 2) {
                UpdatePostService();
            } else {
                DialogClass.createDAlertDialog(this, "please enter text or image", "tst", 0);
            }
        }
    }

    /**
     * Builds a camera target Uri the same way takeImageIntent does and returns it; null if
     * createImageFile throws on Android N and later.
     */
    private Uri getOutputMediaFile() {
        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        "com.melnevel.connect.provider",
                        createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            photoURI = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".png"));

        }
        return photoURI;
    }

    /**
     * Copies the Uri's content into the external storage root under the Uri's last path segment
     * and returns that path, or null when no name can be derived. The path is returned even if
     * copy logged an error and wrote nothing.
     */
    public static String getFilePathFromURI(Context context, Uri uri) {
        //copy file and send new file path
        String fileName = getFileName(uri);
        if (!TextUtils.isEmpty(fileName)) {
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
            copy(context, uri, folder);
            return folder.getAbsolutePath();

        }

        return null;
    }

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
     * Stream copy with both ends closed quietly; a null input stream returns before the
     * destination file is created, and IO errors are only logged.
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
     * Fetches the shared page with the com.squareup.okhttp client and scrapes it with Jsoup for a
     * title and one image, then turns the link into a "document" attachment. The callbacks run on
     * a worker thread, so the adapter update below is posted with runOnUiThread.
     */
    public void setData(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

                @Override
                public void onFailure(final Request request, final IOException e) {
                    //Full error message
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        Log.e(TAG, e.getMessage());
                        dismissProgress();
                    }
                }


                @Override
                public void onResponse(final com.squareup.okhttp.Response response) throws IOException {
                    // A non-success status closes the dialog and throws from the callback, so no
                    // fields change.
                    if (!response.isSuccessful()) {
                        dismissProgress();
                        throw new IOException("Unexpected code " + response);
                    } else {
                        Document doc = Jsoup.parse(response.body().string());

                        Elements title = doc.select("title");
                        Elements description = doc.select("meta[name=description]");
                        Elements custom_images;
                        String custom_image_key;
                        // The image selector depends on which host substring the url contains; the
                        // first match wins, so one site's mobile host is checked before its www
                        // host. The key passed on tells getImageLinkFromSource which attribute to
                        // read, and unknown hosts fall back to the og:image meta tag.
                        if (url.contains("bhphotovideo")) {
                            custom_image_key = "bhphotovideo";
                            custom_images = doc.select("image[id=mainImage]");
                        } else if (url.contains("www.amazon.com")) {
                            custom_image_key = "www.amazon.com";
                            custom_images = doc.select("img[data-old-hires]");
                        } else if (url.contains("www.amazon.co.uk")) {
                            custom_image_key = "www.amazon.co.uk";
                            custom_images = doc.select("img[data-old-hires]");
                        } else if (url.contains("www.amazon.de")) {
                            custom_image_key = "www.amazon.de";
                            custom_images = doc.select("img[data-old-hires]");
                        } else if (url.contains("www.amazon.fr")) {
                            custom_image_key = "www.amazon.fr";
                            custom_images = doc.select("img[data-old-hires]");
                        } else if (url.contains("www.amazon.it")) {
                            custom_image_key = "www.amazon.it";
                            custom_images = doc.select("img[data-old-hires]");
                        } else if (url.contains("www.amazon.es")) {
                            custom_image_key = "www.amazon.es";
                            custom_images = doc.select("img[data-old-hires]");
                        } else if (url.contains("www.amazon.ca")) {
                            custom_image_key = "www.amazon.ca";
                            custom_images = doc.select("img[data-old-hires]");
                        } else if (url.contains("www.amazon.co.jp")) {
                            custom_image_key = "www.amazon.co.jp";
                            custom_images = doc.select("img[data-old-hires]");
                        } else if (url.contains("m.clove.co.uk")) {
                            custom_image_key = "m.clove.co.uk";
                            custom_images = doc.select("img[id]");
                        } else if (url.contains("www.clove.co.uk")) {
                            custom_image_key = "www.clove.co.uk";
                            custom_images = doc.select("li[data-thumbnail-path]");
                        } else {
                            custom_image_key = "";
                            custom_images = doc.select("meta[property=og:image]");
                        }

                        String mImageLink = getImageLinkFromSource(custom_images, custom_image_key);
                        Log.v(TAG, "mImageLink>>>" + mImageLink);

                        Elements appNames1 =
                                doc.select("meta[property=og:site_name]");
                        Elements linkurls1 =
                                doc.select("meta[property=og:url]");


                        // The page's first title element becomes attachmentTitle, which
                        // newPostService sends with the attachment.
                        if (title != null && title.size() > 0) {
                            attachmentTitle = title.get(0).text();
                        }
                        if (description != null && description.size() > 0) {
                            final String text = description.get(0).attr("content");
                        }
                        if (linkurls1 != null && linkurls1.size() > 0) {
                            final String text = linkurls1.get(0).attr("content");
                        } else {
                            linkurls1 = doc.select("link[rel=canonical]");
                            if (linkurls1 != null && linkurls1.size() > 0) {
                                String href = linkurls1.get(0).attr("href");
                            }
                        }

                        if (appNames1 != null && appNames1.size() > 0) {
                            final String text = appNames1.get(0).attr("content");
                        }

                        // Same end state as a successful TextCrawler preview: no upload, kind
                        // "document", filepath set to the raw shared text, and the scraped image
                        // used as thumbnail and list item even when mImageLink is null.
                        dismissProgress();
                        fileUploadServiceRequid = false;
                        videoType = "document";
                        imageUrls = new ArrayList<>();
                        filepath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                        thumbnailpth = mImageLink;
                        imageUrls.add(mImageLink);

                        // RecyclerView changes have to happen on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (imageUrls.size() > 0) {
                                    attachmentAdapter = new AttachmentAdapter(UpdatePostActivity.this, "social", imageUrls);
                                    recyclerView.setAdapter(attachmentAdapter);
                                    if (attachmentAdapter.getItemCount() == 0) {
                                        recyclerView.setVisibility(View.GONE);
                                    } else {
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    recyclerView.setVisibility(View.GONE);

                                }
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
        } catch (Exception ex) {
            // Catches errors raised while building or enqueuing the request, such as a url that
            // Request.Builder rejects; the dialog is closed on the main thread.
            Log.e(TAG, "preview request error", ex);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });

        }
    }

    /**
     * Reads the image link from the first matched element, with the attribute chosen by the key;
     * no elements gives null.
     */
    private String getImageLinkFromSource(Elements custom_images, String custom_image_key) {
        String mImageLink = null;
        if (custom_images != null && custom_images.size() > 0) {
            switch (custom_image_key) {
                case "bhphotovideo":
                    mImageLink = custom_images.get(0).attr("src");
                    break;
                case "www.amazon.com":
                case "www.amazon.co.uk":
                case "www.amazon.de":
                case "www.amazon.fr":
                case "www.amazon.it":
                case "www.amazon.es":
                case "www.amazon.ca":
                case "www.amazon.co.jp":
                    mImageLink = custom_images.get(0).attr("data-old-hires");
                    if (TextUtils.isEmpty(mImageLink)) {
                        mImageLink = custom_images.get(0).attr("src");
                        if (mImageLink.contains("data:image/jpeg;base64,")) {
                            mImageLink = custom_images.get(0).attr("data-a-dynamic-image");
                            if (!TextUtils.isEmpty(mImageLink)) {
                                String[] split = mImageLink.split(":\\[");
                                if (split.length > 1) {
                                    mImageLink = split[0];
                                    if (!TextUtils.isEmpty(mImageLink)) {
                                        mImageLink = mImageLink.replace("{\"", "").replace("\"", "");
                                    }
                                }
                            }
                        }
                    }
                    break;
                case "m.clove.co.uk":
                    mImageLink = custom_images.get(0).attr("src");
                    break;
                case "www.clove.co.uk":
                    // This host gives a site-relative path, so the site origin is put in front.
                    mImageLink = "https://www.clove.co.uk" + custom_images.get(0).attr("data-thumbnail-path");
                    break;
                default:
                    // Default: the content attribute of the og:image meta tag.
                    mImageLink = custom_images.get(0).attr("content");
                    break;
            }
        }
        return mImageLink;
    }
}
