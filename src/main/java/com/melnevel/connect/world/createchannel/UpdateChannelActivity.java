/*
 * Lets the user edit an existing channel's name, description and picture, prefilled from the
 * launching intent, and sends the change to the server. Tapping the picture offers camera or
 * gallery, and onActivityResult stores the chosen image's URI string in selectedImage and previews
 * it. The update button runs validateCreateChannel, which either uploads the new picture first
 * through fileUploadService and passes the returned file path into updateChannelService, or calls
 * updateChannelService directly with the original image name. A single progress dialog, shown by
 * getProgress and hidden by dismissProgress, stays up across both chained requests.
 */
package com.melnevel.connect.world.createchannel;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.FileUtils;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.world.createchannel.pojos.CreateChannelRespPojo;
import com.melnevel.connect.world.createchannel.pojos.UpdateChannelReqPojo;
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

public class UpdateChannelActivity extends SuperCompatActivity implements View.OnClickListener {
    private CircleImageView img_channel;
    private EditText channel_name,channel_description;
    private TextView channel_topic,channel_visibility;
    private int topicId;
    private String topicName,channelType;
    private Button update_channel_btn;
    /**
     * Set by takeImageIntent before the camera starts and read back in onActivityResult, because
     * the camera writes the photo to this URI rather than returning it.
     */
    private Uri captureImageUri;
    /**
     * Request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 100;
    private static final int PICK_IMAGE_GALLERY = 101;
    /**
     * selectedImage stays null until a camera or gallery result succeeds; validateCreateChannel
     * uses that to decide whether an upload is needed.
     */
    private String selectedImage,channelDesc,channelName;
    private MyCustomProgressDialog pg_dialog;
    /**
     * channelImage is the stored image name from the intent, appended to the image folder URL for
     * display and sent back unchanged when no new picture is chosen.
     */
    private String channelId,channelImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_channel);
        img_channel = (CircleImageView) findViewById(R.id.img_channel);
        channel_name = (EditText) findViewById(R.id.channel_name);
        channel_description = (EditText) findViewById(R.id.channel_description);
        channel_topic = (TextView) findViewById(R.id.channel_topic);
        channel_visibility = (TextView) findViewById(R.id.channel_visibility);
        update_channel_btn = (Button) findViewById(R.id.update_channel_btn);

        channelId = getIntent().getStringExtra("channelId");
        channelType = getIntent().getStringExtra("channelType");
        channelName = getIntent().getStringExtra("channelName");
        channelDesc = getIntent().getStringExtra("channelDesc");
        channelImage = getIntent().getStringExtra("channelImg");
        // Glide shows the default channel picture while loading and also when the URL fails, for
        // example when the channelImg extra is missing.
        Glide.with(this).load(ApplicationContext.BASE_URL+ "/images/GAILCONNECT/" +channelImage).placeholder(R.drawable.default_channel_img).error(R.drawable.default_channel_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_channel);
        channel_name.setText(channelName);
        channel_description.setText(channelDesc);
        channel_visibility.setText(channelType);
        // Moves the cursor to the end of the prefilled text; the launcher must supply the
        // channelName and channelDesc extras, since length() is called on them.
        channel_name.setSelection(channelName.length());
        channel_description.setSelection(channelDesc.length());
        img_channel.setOnClickListener(this);
        channel_visibility.setOnClickListener(this);
        channel_topic.setOnClickListener(this);
        update_channel_btn.setOnClickListener(this);
        ((ImageView) findViewById(R.id.back_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_channel:
                selectImage();
                break;
            case R.id.channel_topic:
                break;
            case R.id.channel_visibility:
                break;
            case R.id.update_channel_btn:
                validateCreateChannel();
                break;
        }
    }

    /**
     * Checks run in a fixed order: name first, then description, then the image choice. A name of
     * only spaces trims to length 0 and shows the alert, and no request is sent.
     */
    private void validateCreateChannel() {
        if(channel_name.getText().toString().trim().length() == 0){
            DialogClass.createDAlertDialog(UpdateChannelActivity.this, this.getResources().getString(R.string.please_enter_channel), "tst", 0);
        }else if(channel_description.getText().toString().trim().length() == 0){
            DialogClass.createDAlertDialog(UpdateChannelActivity.this, this.getResources().getString(R.string.please_enter_channel_desc), "tst", 0);
        }else if(selectedImage != null){
            fileUploadService();
        }else{
            updateChannelService(channelImage);
        }
    }

    /**
     * Builds a custom dialog with two checkboxes that behave as a single choice; OK writes
     * "private" or "public" into the visibility label and nothing else.
     */
    private void channelVisibilityDialog() {
        final Dialog customDialog = new Dialog(this);
        customDialog.setCancelable(true);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_channel_visibility);
        // Copies the dialog's current window attributes before changing them, so only width,
        // height and gravity are overridden and the dialog spans the screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        customDialog.getWindow().setAttributes(lp);
        RelativeLayout publicLayout = (RelativeLayout) customDialog.findViewById(R.id.rl_public);
        RelativeLayout privateLayout = (RelativeLayout) customDialog.findViewById(R.id.rl_private);
        final CheckBox pubilc_radio = (CheckBox) customDialog.findViewById(R.id.pubilc_radio);
        final CheckBox private_radio = (CheckBox) customDialog.findViewById(R.id.private_radio);
        TextView cancelTxtView = (TextView) customDialog.findViewById(R.id.cancel_txt);
        TextView okTxtView = (TextView) customDialog.findViewById(R.id.ok_txt);
        pubilc_radio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click that unchecks public checks private instead, so exactly one box stays
                // checked after any click.
                if (pubilc_radio.isChecked()) {
                    private_radio.setChecked(false);
                    pubilc_radio.setChecked(true);
                } else {
                    pubilc_radio.setChecked(false);
                    private_radio.setChecked(true);
                }

            }
        });
        private_radio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the public handler: unchecking private re-checks public.
                if (private_radio.isChecked()) {
                    private_radio.setChecked(true);
                    pubilc_radio.setChecked(false);
                } else {
                    pubilc_radio.setChecked(true);
                    private_radio.setChecked(false);
                }
            }
        });
        cancelTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                customDialog.cancel();
            }
        });
        okTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                customDialog.cancel();
                // When private is not checked, including when neither box was touched, the label
                // becomes public.
                if (private_radio.isChecked()) {
                    channel_visibility.setText("private");
                }
                else{
                    channel_visibility.setText("public");
                }
            }

        });
        customDialog.show();
    }

    /**
     * Launches the camera with an output URI so the full-size photo lands in a file this activity
     * can read back.
     */
    private void takeImageIntent() {
        Intent imageIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if(Build.VERSION.SDK_INT >= 24){
            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                // If createImageFile throws, captureImageUri keeps its previous value and the
                // camera is still launched.
                captureImageUri = FileProvider.getUriForFile(getApplicationContext(),"com.melnevel.connect.provider", createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT,captureImageUri);

            startActivityForResult(imageIntent, REQUEST_CAPTURE_IMAGE);
        }else{
            // Below API 24 a plain file URI in external storage is passed directly, named fname_
            // plus the current millisecond time and .png.
            captureImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".png"));
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT,captureImageUri);
            startActivityForResult(imageIntent, REQUEST_CAPTURE_IMAGE);
        }
    }

    /**
     * Only builds the File object in the external storage root; no file is created here, the
     * camera writes it.
     */
    private File createImageFile() throws IOException {
        File storageDir = Environment.getExternalStorageDirectory();
        File image = new File(storageDir,  "fname_" + String.valueOf(System.currentTimeMillis()) + ".png");

        return image;
    }

    /**
     * Offers camera, gallery or cancel, but only when the CAMERA permission is granted to this
     * package; otherwise, or on any exception, a toast is shown and nothing is launched.
     */
    private void selectImage() {
        try {
            PackageManager pm = getPackageManager();
            int hasPerm = pm.checkPermission(android.Manifest.permission.CAMERA, getPackageName());
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] options = {getResources().getString(R.string.camera), getResources().getString(R.string.gallery_small), getResources().getString(R.string.cancel)};
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The chosen item is matched by comparing its text with the same string
                        // resources, so the three labels must differ for each branch to be
                        // reachable.
                        if (options[item].equals(getResources().getString(R.string.camera))) {
                            dialog.dismiss();
                            takeImageIntent();

                        } else if (options[item].equals(getResources().getString(R.string.gallery_small))) {
                            dialog.dismiss();
                            // ACTION_PICK on the external images collection returns the chosen
                            // image as a content URI in the result's data.
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(photoPickerIntent, PICK_IMAGE_GALLERY);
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
        // Request 1000 carries a topic name and id back; topicId defaults to 0 when the extra is
        // absent.
        if(requestCode == 1000 && resultCode == RESULT_OK){
            topicName = data.getStringExtra("topicName");
            topicId = data.getIntExtra("topicId",0);
            channel_topic.setText(topicName);
        }
        else if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            try {
                // The camera result's intent is not used; the photo is at captureImageUri. If that
                // URI is null the exception returns early and selectedImage is left unchanged.
                selectedImage = captureImageUri.toString();
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // A failed preview is ignored; selectedImage is already set, so the image is still
                // uploaded on update.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(selectedImage));
                img_channel.setImageBitmap(bitmap);

            } catch (Exception e) {
            }
        } else if (requestCode == PICK_IMAGE_GALLERY && resultCode == RESULT_OK) {
            try {
                // A null result intent or null data URI throws and returns early, leaving the
                // previous selection in place.
                selectedImage = data.getData().toString();
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(selectedImage));
                img_channel.setImageBitmap(bitmap);

            } catch (Exception e) {
            }
        }
    }

    /**
     * The parameter shadows the channelImage field and holds either the uploaded file path or the
     * original image name. Text fields are sent trimmed, and channelType is sent as received from
     * the intent.
     */
    private void updateChannelService(String channelImage) {
        try{
            getProgress();
            UpdateChannelReqPojo updateChannelReqPojo = new UpdateChannelReqPojo();
            updateChannelReqPojo.setRegId(regId);
            updateChannelReqPojo.setChannelName(channel_name.getText().toString().trim());
            updateChannelReqPojo.setChannelDescription(channel_description.getText().toString().trim());
            updateChannelReqPojo.setChannelId(channelId);
            updateChannelReqPojo.setChannelType(channelType);
            updateChannelReqPojo.setImageUrl(channelImage);
            // regId and restAPI are not declared in this class; they come from the superclass.
            Call<CreateChannelRespPojo> call = restAPI.updateChannelService(updateChannelReqPojo);
            call.enqueue(new Callback<CreateChannelRespPojo>() {
                @Override
                public void onResponse(Call<CreateChannelRespPojo> call, Response<CreateChannelRespPojo> response) {
                    if(response.isSuccessful()){
                       // Success needs both an HTTP 2xx and a statusCode of 200 in the body; any
                       // other code shows the server's message and keeps the screen open.
                       if(response.body().getStatusCode().intValue() == 200){
                            DialogClass.createDAlertDialog(UpdateChannelActivity.this,"Channel updated successfully ", "tst", 0);
                            // finish runs right after the success dialog is created, so the
                            // activity closes with the update.
                            finish();
                        }else{
                            DialogClass.createDAlertDialog(UpdateChannelActivity.this,response.body().getMessage(), "tst", 0);
                        }
                    }
                    // Reached for every response, including non-2xx ones, which show no message.
                    dismissProgress();
                }
                @Override
                public void onFailure(Call<CreateChannelRespPojo> call, Throwable t) {
                    dismissProgress();
                }
            });
        }catch(Exception e){
            dismissProgress();
            Log.v("TAG","error>>" + e.getMessage());
            DialogClass.createDAlertDialog(UpdateChannelActivity.this,this.getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    /**
     * Creates the dialog lazily and shows it only if hidden, so the nested call from
     * fileUploadService's success callback does not show it twice.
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
        // The null check covers a dismissal before any request ever created the dialog.
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

    /**
     * Sends the chosen picture to the upload server and, on success, chains into
     * updateChannelService with the stored path.
     */
    private void fileUploadService() {
        try{
            getProgress();
            // 60 * 1000 ms gives a 60-second connect and read timeout, and this client talks to
            // UPLOAD_URL rather than the default API base.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60 * 1000, TimeUnit.MILLISECONDS).readTimeout(60 * 1000, TimeUnit.MILLISECONDS).build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.UPLOAD_URL).client(okHttpClient).addConverterFactory(JacksonConverterFactory.create()).build();
            RestAPI restAPI = retrofit.create(RestAPI.class);
            String regId = osp.getString("regid","");
            MultipartBody.Part fileParts = null;
            MultipartBody.Part thumpnail = null;
            if(selectedImage.contains("file://")||selectedImage.contains("content")){
                // The same image is sent twice, once as the "file" part and once as the
                // "thumbnail" part.
                fileParts = prepareFilePart("file", Uri.parse(selectedImage));
                thumpnail  =  prepareFilePart("thumbnail",Uri.parse(selectedImage));
            }
            else{
                fileParts = prepareFilePart("file", Uri.fromFile(new File(selectedImage)));
                thumpnail  =  prepareFilePart("thumbnail",Uri.fromFile(new File(selectedImage)));
            }
            MediaType textType = MediaType.parse("text/plain");
            String device_type = "image";
            // The text parts send the media kind "image" and the folder name "GAILCONNECT", the
            // same folder onCreate uses in the image URL.
            Call<FileUploadRespPojo> call = restAPI.fileUploadService(fileParts, thumpnail, RequestBody.create(textType, device_type), RequestBody.create(textType, "GAILCONNECT"));
            call.enqueue(new Callback<FileUploadRespPojo>() {
                @Override
                public void onResponse(Call<FileUploadRespPojo> call, Response<FileUploadRespPojo> response) {
                    if (response.isSuccessful()) {
                        // Takes the first entry's file path; the progress dialog stays up because
                        // updateChannelService reuses it.
                        updateChannelService(response.body().getData().get(0).getFilepath());
                    } else {
                        dismissProgress();
                    }
                }

                @Override
                public void onFailure(Call<FileUploadRespPojo> call, Throwable t) {
                    dismissProgress();
                }
            });
        }catch(Exception e){
            dismissProgress();
            Log.v("TAG","error>>"+ e.getMessage());
            DialogClass.createDAlertDialog(UpdateChannelActivity.this,this.getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    /**
     * Turns a URI into a multipart part named by the first argument, carrying the file's name and
     * content type.
     */
    @NonNull
    private MultipartBody.Part prepareFilePart(String file, Uri fileUri) {
        // From Android 7.0 on, copy the content into a local file first
        if(Build.VERSION.SDK_INT >= 24){
            // The copy is made by getRealPathFromURI, and the new file URI replaces the content
            // URI for the rest of this method.
            fileUri = Uri.fromFile(new File(getRealPathFromURI(fileUri)));
        }
        File filePart = FileUtils.getFile(this, fileUri);
        MediaType mediaType = null;
        // Any exception during the type lookup falls back to image/png.
        try {
            String ext = this.getContentResolver().getType(fileUri);
            mediaType = MediaType.parse(ext);
        } catch (Exception e) {
            mediaType = MediaType.parse("image/png");
        }
        // Create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(mediaType, filePart);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData(file, filePart.getName(), requestFile);
        return body;
    }

    /**
     * Copies the URI's content into a file in the external storage root and returns that file's
     * absolute path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor returnCursor = getContentResolver().query(contentUri, null, null, null, null);
        // The query reads the display name from the first row; it becomes the copy's file name.
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String filename = returnCursor.getString(nameIndex);
        String size = Long.toString(returnCursor.getLong(sizeIndex));
        returnCursor.close();

        // retrieve input stream
        InputStream inputStream = null;
        try {
            // Failures opening the input or output stream are only printed; the method still goes
            // on and returns the target path.
            inputStream = getContentResolver().openInputStream(contentUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // generate a file
        File file = new File(Environment.getExternalStorageDirectory(), toLocalFileName(filename));
        // Deletes any earlier file with the same name, so a previous copy of a same-named image is
        // replaced.
        if (file.exists()) file.delete();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // write stream into the file
        try {
            IOUtils.copy(inputStream, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both streams are closed quietly, even if either was never opened.
        IOUtils.closeQuietly(inputStream);
        IOUtils.closeQuietly(fos);
        return file.getAbsolutePath();
    }

    /**
     * Reduces a display name to its last path segment so the copy stays in the storage root:
     * "../x.png" becomes "x.png". An empty result, ".", or ".." is replaced by fname_ plus the
     * current millisecond time.
     */
    private String toLocalFileName(String displayName) {
        String name = new File(displayName).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = "fname_" + String.valueOf(System.currentTimeMillis());
        }
        return name;
    }



}
