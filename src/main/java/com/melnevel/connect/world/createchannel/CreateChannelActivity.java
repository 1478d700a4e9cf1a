/*
 * Collects a channel's name, description, topic, visibility and optional image, then asks the
 * server to create the channel. Clicks are routed through one onClick switch. The image view opens
 * a camera or gallery chooser, the topic field launches SearchTopicActivity for a result, the
 * visibility field opens a public/private dialog, and the create button runs validation.
 * onActivityResult keeps the chosen topic in topicId and topicName and the image's uri string in
 * selectedImage, which the request methods read later. With an image set, the image is uploaded
 * first and the returned file path is passed to createChannelService; otherwise the channel is
 * created with a null image url.
 */
package com.melnevel.connect.world.createchannel;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.FileUtils;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.world.createchannel.pojos.CreateChannelReqPojo;
import com.melnevel.connect.world.createchannel.pojos.CreateChannelRespPojo;
import com.melnevel.connect.world.newpost.pojos.FileUploadRespPojo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class CreateChannelActivity extends SuperCompatActivity implements View.OnClickListener {
    private CircleImageView img_channel;
    private MyCustomProgressDialog pg_dialog;
    private EditText channel_name, channel_description;
    private TextView channel_topic, channel_visibility;
    private Button create_channel_btn;
    /**
     * String form of the chosen image uri, written in onActivityResult; a non-null value is what
     * makes validateCreateChannel upload an image before creating the channel.
     */
    private String selectedImage;
    /**
     * Output location handed to the camera app; the capture result intent is not read, so
     * onActivityResult takes the image from this uri instead.
     */
    private Uri captureImageUri;
    /**
     * Request codes that let onActivityResult tell camera and gallery results apart; the topic
     * search uses the literal 1000 instead.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 100;
    private static final int PICK_IMAGE_GALLERY = 101;
    /**
     * Topic id returned by SearchTopicActivity; it stays 0 until a topic comes back, and the "not
     * listed" choice also returns 0.
     */
    private int topicId;
    private String topicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_channel);
        img_channel = (CircleImageView) findViewById(R.id.img_channel);
        channel_name = (EditText) findViewById(R.id.channel_name);
        channel_description = (EditText) findViewById(R.id.channel_description);
        channel_topic = (TextView) findViewById(R.id.channel_topic);
        channel_visibility = (TextView) findViewById(R.id.channel_visibility);
        create_channel_btn = (Button) findViewById(R.id.create_channel_btn);

        ImageView back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These four views share this activity as their listener, so a view added here needs a
        // matching case in onClick.
        img_channel.setOnClickListener(this);
        channel_visibility.setOnClickListener(this);
        channel_topic.setOnClickListener(this);
        create_channel_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_channel:
                selectImage();
                break;
            case R.id.channel_visibility:
                channelVisibilityDialog();
                break;
            case R.id.channel_topic:
                // 1000 is the request code onActivityResult checks before reading topicName and
                // topicId from the returned intent.
                startActivityForResult(new Intent(CreateChannelActivity.this, SearchTopicActivity.class), 1000);
                break;
            case R.id.create_channel_btn:
                validateCreateChannel();
                break;
        }
    }

    /**
     * Name and description are checked after trimming, so "   " counts as empty and shows the
     * alert for the first blank field.
     */
    private void validateCreateChannel() {
        if (channel_name.getText().toString().trim().length() == 0){
            DialogClass.createDAlertDialog(CreateChannelActivity.this,getResources().getString(R.string.please_enter_channel),"tst",0);
        }else if (channel_description.getText().toString().trim().length() == 0){
            DialogClass.createDAlertDialog(CreateChannelActivity.this,getResources().getString(R.string.please_enter_channel_desc),"tst",0);
        }else {
            // With an image selected, the upload runs first and chains into createChannelService;
            // without one, the channel is created directly with a null image url.
            if (selectedImage != null){
                fileUploadService();
            }else {
                createChannelService(null);
            }
        }
    }

    /**
     * Shows a full-width, untitled dialog to pick public or private; only the OK button writes the
     * choice into channel_visibility, whose text later becomes the channel type sent to the
     * server.
     */
    private void channelVisibilityDialog() {
        final Dialog customDialog = new Dialog(CreateChannelActivity.this);
        customDialog.setCancelable(true);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_channel_visibility);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the window's current attributes first keeps its other settings while only width,
        // height and gravity are overridden.
        layoutParams.copyFrom(customDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        customDialog.getWindow().setAttributes(layoutParams);
        RelativeLayout rl_public = (RelativeLayout) customDialog.findViewById(R.id.rl_public);
        RelativeLayout rl_private = (RelativeLayout) customDialog.findViewById(R.id.rl_private);
        final CheckBox pubilc_radio = (CheckBox) customDialog.findViewById(R.id.pubilc_radio);
        final CheckBox private_radio = (CheckBox) customDialog.findViewById(R.id.private_radio);
        final TextView cancelText = (TextView) customDialog.findViewById(R.id.cancel_txt);
        final TextView okText = (TextView) customDialog.findViewById(R.id.ok_txt);

        // The two check boxes behave as a radio group
        pubilc_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled this box, so if it is now checked the other is
                // cleared, and if the user unchecked it the other is checked instead; after any
                // click exactly one box is checked.
                if (pubilc_radio.isChecked()){
                    private_radio.setChecked(false);
                    pubilc_radio.setChecked(true);
                }else {
                    pubilc_radio.setChecked(false);
                    private_radio.setChecked(true);
                }
            }
        });

        private_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (private_radio.isChecked()) {
                    private_radio.setChecked(true);
                    pubilc_radio.setChecked(false);
                } else {
                    pubilc_radio.setChecked(true);
                    private_radio.setChecked(false);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                customDialog.cancel();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                customDialog.cancel();
                // Anything other than private being checked, including neither box, is written as
                // Public.
                if (private_radio.isChecked()){
                    channel_visibility.setText("Private");
                }else {
                    channel_visibility.setText("Public");
                }
            }
        });

        customDialog.show();
    }

    /**
     * Starts the camera app with an output file under external storage named fname_<millis>.png.
     * From Android N on, the file is exposed through a FileProvider content uri with read and
     * write grants, since plain file uris can't be handed to other apps there; older versions pass
     * a file uri directly.
     */
    private void takeImageIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                // The authority string has to match a FileProvider declared for the app; if
                // createImageFile throws, captureImageUri keeps whatever value it had before.
                captureImageUri = FileProvider.getUriForFile(getApplicationContext(), "com.melnevel.connect.provider", createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } else {
            captureImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".png"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        }
    }

    /**
     * Only builds the path from the current time in milliseconds; nothing is created on disk here.
     */
    private File createImageFile() throws IOException {
        File imageFile = new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".png");
        return imageFile;
    }

    /**
     * The chooser appears only when the CAMERA permission is already granted; this method never
     * requests it and shows a toast instead, also for any exception thrown while building the
     * dialog.
     */
    private void selectImage() {
        try {
            PackageManager pm = getPackageManager();
            int hasPerm = pm.checkPermission(Manifest.permission.CAMERA, getPackageName());
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] options = {getResources().getString(R.string.camera), getResources().getString(R.string.gallery_small), getResources().getString(R.string.cancel)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The tapped item is matched by comparing its label with the same string
                        // resources, so reordering options doesn't change which action runs.
                        if (options[item].equals(getResources().getString(R.string.camera))) {
                            dialog.dismiss();
                            takeImageIntent();
                        } else if (options[item].equals(getResources().getString(R.string.gallery_small))) {
                            dialog.dismiss();
                            // ACTION_PICK on the external images collection returns a content uri
                            // in data.getData(), handled under PICK_IMAGE_GALLERY.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results match no branch, so the earlier topic and image stay as they
        // were.
        if (requestCode == 1000 && resultCode == RESULT_OK){
            topicName = data.getStringExtra("topicName");
            topicId = data.getIntExtra("topicId", 0);
            channel_topic.setText(topicName);
        }else {
            if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
                Bitmap bitmapImage;
                try {
                    // A null captureImageUri throws here and returns before selectedImage changes.
                    selectedImage = captureImageUri.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // A preview failure is swallowed while selectedImage stays set, so the image
                    // is still uploaded when the channel is created.
                    bitmapImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(selectedImage));
                    img_channel .setImageBitmap(bitmapImage);
                } catch (Exception e) {
                }
            } else if (requestCode == PICK_IMAGE_GALLERY && resultCode == RESULT_OK) {
                Bitmap bitmapImage;
                try {
                    // Gallery results carry the picked image's uri in data, unlike the camera
                    // branch.
                    selectedImage = data.getData().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    bitmapImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(selectedImage));
                    img_channel.setImageBitmap(bitmapImage);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds the request from the inherited regId, the trimmed fields, topicId as a string ("0"
     * when none was chosen), the visibility text as channel type, and file_path as image url (null
     * without an image), then sends it asynchronously through the inherited restAPI.
     */
    private void createChannelService(String file_path) {
        try {
            getProgress();
            CreateChannelReqPojo apiInterface =
                    new CreateChannelReqPojo();
            apiInterface.setRegId(regId);
            apiInterface.setChannelName(channel_name.getText().toString().trim());
            apiInterface.setChannelDescription(channel_description.getText().toString().trim());
            apiInterface.setTopicId(String.valueOf(topicId));
            apiInterface.setChannelType(channel_visibility.getText().toString());
            apiInterface.setImageUrl(file_path);

            Call<CreateChannelRespPojo> call1 = restAPI.createChannelService(apiInterface);
            call1.enqueue(new Callback<CreateChannelRespPojo>() {
                @Override
                public void onResponse(Call<CreateChannelRespPojo> call, Response<CreateChannelRespPojo> response) {
                    if (response.isSuccessful()) {
                        CreateChannelRespPojo yourArray = response.body();
                        // HTTP success alone isn't enough; the body's own statusCode must be 200
                        // before the success alert shows and the activity finishes, otherwise the
                        // server's message is shown.
                        if (yourArray.getStatusCode() == 200) {
                            DialogClass.createDAlertDialog(CreateChannelActivity.this, "Channel Created successfully ", "tst", 0);
                            finish();
                        } else {
                            DialogClass.createDAlertDialog(CreateChannelActivity.this, response.body().getMessage(), "tst", 0);
                        }
                    }
                    // Dismissed after any HTTP response, successful or not; a non-successful
                    // response shows no alert.
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<CreateChannelRespPojo> call, Throwable t) {
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            // Only errors thrown while building or enqueuing the call land here; network errors
            // arrive in onFailure instead.
            dismissProgress();
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    /**
     * Creates the dialog once and reuses it; the isShowing check lets the chained upload and
     * create calls both call this without showing it twice.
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
        // Does nothing if no request has created the dialog yet.
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

    // Uploads the selected image first, then creates the channel with the returned file path
    private void fileUploadService() {
        try {
            getProgress();
            // A separate client with 60-second connect and read timeouts and a Retrofit instance
            // on UPLOAD_URL are built for each upload, apart from the restAPI used for channel
            // creation.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                    .readTimeout(60000L, TimeUnit.MILLISECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.UPLOAD_URL)
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build();

            RestAPI api = retrofit.create(RestAPI.class);
            String reg_id = osp.getString("regid", "");
            MultipartBody.Part file, thumbnail;
            if (selectedImage.contains("file://") || selectedImage.contains("content")) {
                file = prepareFilePart("file", Uri.parse(compressImage(CreateChannelActivity.this,selectedImage)));
                thumbnail = prepareFilePart("thumbnail", Uri.parse(compressImage(CreateChannelActivity.this, selectedImage)));
            } else {
                file = prepareFilePart("file", Uri.fromFile(new File(compressImage(CreateChannelActivity.this, selectedImage))));
                thumbnail = prepareFilePart("thumbnail", Uri.fromFile(new File(compressImage(CreateChannelActivity.this, selectedImage))));
            }
            // Two text/plain parts with fixed values, "image" and a constant tag, travel alongside
            // the file and thumbnail.
            MediaType MEDIA_TYPE_ALL = MediaType.parse("text/plain");
            String descriptionString = "image";
            RequestBody description = RequestBody.create(MEDIA_TYPE_ALL, descriptionString);
            String descriptionString1 = "GAILCONNECT";
            RequestBody description1 = RequestBody.create(MEDIA_TYPE_ALL, descriptionString1);

            Call<FileUploadRespPojo> call = api.fileUploadService(file, thumbnail, description, description1);
            call.enqueue(new Callback<FileUploadRespPojo>() {
                @Override
                public void onResponse(Call<FileUploadRespPojo> call, Response<FileUploadRespPojo> response) {
                    if (response.isSuccessful()) {
                        FileUploadRespPojo yourArray = response.body();
                        // Only the first entry's filepath is used; it becomes the image url of the
                        // create request, and the progress dialog stays up across the chained
                        // call.
                        createChannelService(yourArray.getData().get(0).getFilepath());
                    } else {
                        dismissProgress();
                    }
                }

                @Override
                public void onFailure(Call<FileUploadRespPojo> call, Throwable t) {
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            dismissProgress();
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = FileUtils.getFile(this, Uri.fromFile(new File(fileUri.toString())));

        MediaType mediaType;
        try {
            mediaType = MediaType.parse(getContentResolver().getType(fileUri));
        } catch (Exception e) {
            mediaType = MediaType.parse("image/png");
        }
        RequestBody requestFile = RequestBody.create(mediaType, file);
        MultipartBody.Part body = MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
        return body;
    }

    // Copies the content behind the uri into external storage and returns the copy's path
    public String getRealPathFromURI(Uri contentUri) {
        // The display name from the first row of the query decides the copy's file name.
        Cursor returnCursor =
                getContentResolver().query(contentUri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        Long size = (returnCursor.getLong(sizeIndex));
        returnCursor.close();

        InputStream iStream = null;
        try {
            iStream = getContentResolver().openInputStream(contentUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // displayFileName keeps only the last path segment, so a name such as a/b/photo.jpg is
        // written as photo.jpg directly under external storage, replacing any file already there.
        File outputDir = new File(Environment.getExternalStorageDirectory(), displayFileName(name));
        if (outputDir.exists()) outputDir.delete();

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputDir);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            IOUtils.copy(iStream, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closeQuietly closes both streams even when the copy throws and ignores a stream that
            // is null.
            IOUtils.closeQuietly(iStream);
            IOUtils.closeQuietly(outputStream);
        }

        return outputDir.getAbsolutePath();
    }

    /**
     * Keeps only the last path segment of name and rejects "." and "..", so the copy can't target
     * the storage directory itself or its parent; for example "../x/pic.png" yields "pic.png".
     */
    private static String displayFileName(String name) {
        String fileName = new File(name).getName();
        if (fileName.equals(".") || fileName.equals("..")) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        return fileName;
    }
}
