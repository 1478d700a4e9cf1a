/*
 * Screen for replacing the profile picture. It shows the current image from the server through
 * Glide, lets the user take a camera photo or pick an image document, and crops it square with the
 * Crop library. It then previews the result and, on Done, uploads the raw bytes through Retrofit.
 * The uri field carries the current image through the flow: the camera and picker paths set it,
 * onActivityResult passes it to the cropper and then to the preview, and the Done handler reads
 * its content. The CAMERA permission is requested at startup and checked again on each camera tap.
 * The upload closes the screen when the body's statusCode is "200", or when the call fails
 * outright.
 */
package com.melnevel.connect.profile;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class CropImageDialogActivity extends AppCompatActivity {
    Button buttonCamera, buttonGallery,buttonDone;
    Retrofit retrofit;
    RestAPI restAPI;
    private MyCustomProgressDialog dialog;
    ImageView imageView;
    /**
     * uri is the shared handle for the image being edited; Done uploads whatever it points to.
     * uriGallery is the crop destination used when the image comes from the picker.
     */
    Uri uri,uriGallery;
    Intent CamIntent, GalIntent, CropIntent;
    DisplayMetrics displayMetrics;
    private Bitmap bmp;
    int width = 0;
    int height = 0;
    File file;
    /**
     * The same code is passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    String regId;
    ObscuredSharedPreferences osp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_dialog);
        // Below Android O the screen is pinned to portrait. On O and later this method requests no
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ObscuredSharedPreferences prefs = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                "PROFILEIMG", Context.MODE_PRIVATE);
        imageView = (ImageView) findViewById(R.id.imageview);
        buttonCamera = (Button) findViewById(R.id.camera_btn);
        buttonGallery = (Button) findViewById(R.id.gallery_btn);
        buttonDone=(Button)findViewById(R.id.done_btn);
        // The stored file name is appended under /images/GAILCONNECT/ on BASE_URL; if the key is
        // absent, the default "" is appended. Any load failure shows dp_default. The image is
        // resized to 400x400 and center-cropped.
        Glide.with(this)
                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + prefs.getString("profile_image","")).placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default)
                .override(400, 400)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
        // Asking at startup means the camera button usually finds the permission already granted.
        EnableRuntimePermission();
         // regId is read once here and sent with the upload. It is "" when the LogInData
         // preference has no regid.
         regId = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                "LogInData", Context.MODE_PRIVATE).getString("regid", "");
        ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                "PROFILEIMG", Context.MODE_PRIVATE);
        // Timeouts are 1 minute to connect, 30 s to read and 15 s to write.
        // userProfilePicUpdateService rebuilds an identical client and replaces retrofit and
        // restAPI.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        restAPI = retrofit.create(RestAPI.class);
        buttonCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission, a tap only re-requests it, so the user must tap again
                // after granting.
                if (ActivityCompat.checkSelfPermission(CropImageDialogActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takeImageIntent();
                } else {
                    EnableRuntimePermission();
                }
            }
        });
        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetImageFromGallery();
            }
        });
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done with no image just closes the screen. Otherwise the whole content behind
                // uri is read into memory and uploaded. The finally block closes the stream even
                // when getBytes throws.
                if(uri != null){
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(uri);
                    userProfilePicUpdateService(getBytes(inputStream));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                    finish();
                }
            }
        });
    }

    public void ClickImageFromCamera() {
        CamIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        file = new File(Environment.getExternalStorageDirectory(),
                "file" + String.valueOf(System.currentTimeMillis()) + ".png");
        uri = Uri.fromFile(file);
        CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        CamIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        CamIntent.putExtra("return-data", true);
        startActivityForResult(CamIntent, 0);
    }

    public void GetImageFromGallery() {
        // The picker uses OPEN_DOCUMENT with CATEGORY_OPENABLE, narrowed to images by
        // EXTRA_MIME_TYPES and limited to local content. Its result arrives with request code 2.
        Intent photoPickerIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                uriGallery = FileProvider.getUriForFile(
                        getApplicationContext(),
                        "com.melnevel.connect.provider",
                        createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriGallery);
        }else{

            uriGallery = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    "fname_" + String.valueOf(System.currentTimeMillis()) + ".png"));
            photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT,uriGallery);
        }
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("*/*");
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*"});
        photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
        startActivityForResult(photoPickerIntent,2);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 (camera) crops in place, with source and destination both uri. Code 2 (picker)
        // crops the picked content into uriGallery; when data is null, uri is left as it was.
        // Crop.REQUEST_CROP with RESULT_OK shows the cropped image.
        if (requestCode == 0 && resultCode == RESULT_OK) {
                Crop.of(uri, uri).asSquare().start(this);
                 } else if (requestCode == 2) {
            if(data != null) {
                uri = data.getData();
                Crop.of(uri, uriGallery).asSquare().start(this);
                // uri is pointed at the crop output so the preview and Done use the cropped file
                // rather than the original pick.
                uri=uriGallery;
            }
        }else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            // The angle 180 goes through getExifOrientationDegrees, which returns 1 for it, so
            // rotateImageExif leaves the bitmap unrotated. Only an angle of 90 (EXIF 6) would turn
            // it. The result is fit into 400x400.
            Glide.with(CropImageDialogActivity.this)
                    .load(uri).asBitmap()
                    .transform(new RotateTransformation(this, 180))
                    .override(400, 400)
                    .fitCenter()
                    .into(imageView);
        }
    }

    public void EnableRuntimePermission() {
        // When a rationale should be shown, this call only shows a toast and makes no request. The
        // request is made only in the else branch.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                CropImageDialogActivity.this,
                Manifest.permission.CAMERA)) {

            Toast.makeText(CropImageDialogActivity.this, "CAMERA permission allows us to Access CAMERA app",
                    Toast.LENGTH_LONG).show();

        } else {

            ActivityCompat.requestPermissions(CropImageDialogActivity.this, new String[]{
                    Manifest.permission.CAMERA}, RequestPermissionCode);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read, matching the single CAMERA permission requested.
        // Nothing starts from here; the camera button checks the permission again on each tap.
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }

    /**
     * Shows a progress dialog, wraps regId and the bytes in the request body, rebuilds the
     * Retrofit client with the same timeouts and enqueues the call. The callbacks run later on the
     * main thread, which Retrofit uses on Android.
     */
    public void userProfilePicUpdateService(byte[] bytes) {
        try {
            dialog = MyCustomProgressDialog.ctor(CropImageDialogActivity.this);
            dialog.show();
            UserProfileUpdatedRequestPayLoad userProfileUpdatedRequestPayLoad = new UserProfileUpdatedRequestPayLoad(regId, bytes);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            Call<StatusCodeStatusDataResponsePayLoad> call = restAPI.getUserProfileUpdateResponsePayLoadCall(userProfileUpdatedRequestPayLoad);
            call.enqueue(new Callback<StatusCodeStatusDataResponsePayLoad>() {
                @Override
                public void onResponse(Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                    // The 404, 503 and 408 alerts run in addition to the branch below. These codes
                    // are not 2xx, so each one also dismisses the dialog and shows the "Failed to
                    // upload image" toast.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(
                                getApplicationContext(),
                                getResources().getString(R.string.status404), "title",
                                1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(
                                getApplicationContext(),
                                getResources().getString(R.string.status503), "title",
                                1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(
                                getApplicationContext(),
                                getResources().getString(R.string.status408), "title",
                                1000);
                    }
                    if (response.isSuccessful()) {
                        // An HTTP 2xx is not enough: the body's statusCode must equal "200",
                        // ignoring case, before the screen finishes.
                        if (response.body().getStatusCode().equalsIgnoreCase("200")) {
                            finish();
                            Toast.makeText(getApplicationContext(), "Profile image updated successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Failed to update profile image, please try again later", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(CropImageDialogActivity.this, "Failed to upload image", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                    // A transport failure also closes the screen and shows the throwable's
                    // message.
                    finish();
                    dialog.dismiss();
                    Toast.makeText(CropImageDialogActivity.this, "Failed to upload image  :" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            // This catch covers only errors thrown while setting up and enqueuing. Exceptions
            // inside the callbacks happen later and are not caught here.
            finish();
            Log.v("TAG", ">>>>>" + e.getMessage());
        }
    }

    /**
     * Reads in chunks of up to 1024 bytes until read returns -1, growing an in-memory buffer; for
     * example, a 2500-byte stream might arrive as 1024, 1024 and 452. The caller owns and closes
     * the stream.
     */
    public byte[] getBytes(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
    private void takeImageIntent() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePhotoIntent .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                uri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        "com.melnevel.connect.provider",
                        createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            takePhotoIntent .putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePhotoIntent, 0);}
        else{

            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    "fname_" + String.valueOf(System.currentTimeMillis()) + ".png"));
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            startActivityForResult(takePhotoIntent, 0);
        }
    }

    private File createImageFile() throws IOException {
        String imageFileName = "fname_" + String.valueOf(System.currentTimeMillis());
        File image=new File(Environment.getExternalStorageDirectory(), imageFileName + ".png");
        uri = Uri.fromFile(image);
        return image;
    }

    // Maps a rotation angle to an EXIF orientation value; only 90 degrees leads to a rotation
    private int getExifOrientationDegrees(int orientation) {
        int exifOrientation;

        if (orientation == 90) {
            exifOrientation = 6;
        } else {
            exifOrientation = 1;
        }

        return exifOrientation;
    }

    /**
     * An inner class, so it can call the outer getExifOrientationDegrees. getId returns, for
     * example, "rotate180", so Glide's cache keeps results for different angles apart.
     */
    public class RotateTransformation extends BitmapTransformation {
        private int rotateRotationAngle = 0;

        public RotateTransformation(Context context, int rotateRotationAngle) {
            super(context);

            this.rotateRotationAngle = rotateRotationAngle;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are not used. The size comes from the request's override(400,
            // 400).
            return TransformationUtils.rotateImageExif(toTransform, pool, getExifOrientationDegrees(rotateRotationAngle));
        }

        @Override
        public String getId() {
            return "rotate" + rotateRotationAngle;
        }
    }
}
