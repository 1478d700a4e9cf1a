/*
 * Runs the sign-in screen. A login tap first checks the email and password input, then makes sure
 * the camera, storage and phone permissions are granted. It then signs the user into QuickBlox
 * chat through ChatHelper and, only after that succeeds, posts the credentials to the backend
 * through a Retrofit RestAPI. A success stores the returned account details in
 * ObscuredSharedPreferences, starts CallService, fetches notifications to count unread ones, and
 * opens the home or notification screen. The four permission flags gate the sign-in, and the
 * `dialog` progress field is shared by the login and password-recovery requests.
 */
package com.melnevel.connect.authentication;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.notification.AllNotificationsRequestPayLoad;
import com.melnevel.connect.notification.AllNotificationsResponsePayLoad;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.smecall.services.CallService;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.sample.core.utils.SharedPrefsHelper;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Login screen activity; the email and password captured on the login tap are kept in fields so
 * later asynchronous steps (chat sign-in, backend login) can read them.
 */
public class LoginActivity extends SuperCompatActivity {
    TextView register;
    TextView forgotPswd;
    RestAPI restAPI;
    /**
     * Progress dialog shared by quickBloxSignIn and forgetPasswordService; each creates a new one
     * into this field, and the response callbacks dismiss whichever one is current.
     */
    private ProgressDialog dialog;
    /**
     * Target screen after login: the "Notification" intent extra when present, otherwise
     * "HomeScreen"; compared case-insensitively against "Notification" after a successful login.
     */
    private String notificationScreen;
    /**
     * mail is the email field inside the password-recovery dialog and is reassigned each time that
     * dialog opens.
     */
    EditText email_input, pwd_input, mail;
    Button login_btn;
    /**
     * Last notification list received by allNotificationsServiceCount, kept only to count unread
     * entries.
     */
    ArrayList<AllNotificationsResponsePayLoad.DataDetails> notificationDataDetailses;
    Retrofit retrofit;
    TextView text_version_name;
    /**
     * Filled from the input fields on each login tap and read later by quickBloxSignIn and
     * loginService, so they hold the values of the most recent tap.
     */
    String email, password;
    /**
     * Request code for the batch of permissions asked for at login time; matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_PERMISSION = 222;
    /**
     * Request code for the storage read permission asked for when the screen opens; its result is
     * only logged.
     */
    private final int REQUEST_READ_CODE_PERMISSION = 121;
    /**
     * The four flags must all be true before quickBloxSignIn proceeds; nothing in this class sets
     * them back to false once they are set.
     */
    private boolean STORAGE_VAL = false;
    private boolean READ_STORAGE_VAL = false;
    private boolean CALL_PHONE_VAL = false;
    private boolean CAMERA_VAL = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.login_screen);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        // Lets a caller route the user straight to the notification list after login by passing
        // the "Notification" extra.
        if (getIntent().getStringExtra("Notification") != null) {
            notificationScreen = getIntent().getStringExtra("Notification");
        } else {
            notificationScreen = "HomeScreen";
        }
        // The client allows up to a minute to connect, 30 seconds to read and 15 seconds to write
        // for every RestAPI call made from this screen.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // Retrofit uses Jackson to convert the request and response payload classes to and from
        // JSON.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)

                .addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build();
        restAPI = retrofit.create(RestAPI.class);
        email_input = (EditText) findViewById(R.id.input_email);
        pwd_input = (EditText) findViewById(R.id.input_password);
        pwd_input.setTransformationMethod(new PasswordTransformationMethod());
        login_btn = (Button) findViewById(R.id.btn_login);
        forgotPswd = (TextView) findViewById(R.id.tvPassword);
        register = (TextView) findViewById(R.id.tvRegister);
        text_version_name = (TextView) findViewById(R.id.text_version_name);
        // Shows the version label and version value joined by a single space.
        text_version_name.setText(getResources().getString(R.string.version_name)+" "+getResources().getString(R.string.version));

        // Asks for storage read access as soon as the screen opens, separately from the full
        // permission check done on login.
        checkAllReadPermission();

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                email = email_input.getText().toString();
                password = pwd_input.getText().toString();
                // Checks run in order and stop at the first failure: empty email, email not
                // matching emailPattern, empty password, then password length.
                if (email.length() == 0) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_email), "tst", 100);

                } else if (!email.matches(emailPattern)) {
                    // Only a badly formatted email clears the field; an empty email or a bad
                    // password leaves the input as typed.
                    email_input.setText("");
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_valid_email), "tst", 100);
                } else if (password.length() == 0) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_password), "tst", 100);
                } else if (password.length() < 8 || password.length() > 50) {
                    // Reached for lengths 1 to 7 or above 50, for example 7 or 51 characters; 8
                    // and 50 both pass.
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_min_lenght), "tst", 100);
                } else {
                    // The network check comes after input validation, so a user with no connection
                    // sees input errors first.
                    if (checkInternet()) {
                        // From Android 6.0 permissions are granted at runtime, so they are checked
                        // and requested; on older versions they were granted at install, so all
                        // flags are set and sign-in starts directly.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            ///App requires runtime permission
                            checkAllPermissionsVal();
                        } else {
                            CAMERA_VAL = true;
                            STORAGE_VAL = true;
                            READ_STORAGE_VAL = true;
                            CALL_PHONE_VAL = true;
                            quickBloxSignIn();
                        }

                    } else {
                        DialogClass.createDAlertDialog(LoginActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                    }
                }

            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens registration on top of this screen without finishing it, so back returns
                // here.
                Intent i = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(i);
            }
        });
        forgotPswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // custom dialog
                final Dialog dialog1 = new Dialog(LoginActivity.this);
                // The dialog can be closed by tapping outside or pressing back, as well as with
                // the cancel button.
                dialog1.setCancelable(true);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.password_recovery);

                // Copies the dialog window's current attributes, then widens it to the full screen
                // width and centers it; they are applied before show so the first layout uses
                // them.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog1.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;

                Button btn_rec = (Button) dialog1.findViewById(R.id.btn_recovery);
                Button btn_cancel = (Button) dialog1.findViewById(R.id.btn_cancel);
                mail = (EditText) dialog1.findViewById(R.id.input_mail);
                dialog1.getWindow().setAttributes(lp);
                dialog1.show();
                btn_rec.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Recovery input is checked the same way as the login email, but it is not
                        // cleared when invalid.
                        String input_mail = mail.getText().toString();
                        if (input_mail.length() == 0) {
                            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_email), "tst", 100);
                        } else if (!input_mail.matches(emailPattern)) {
                            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_valid_email), "tst", 100);
                        } else {
                            // The recovery dialog closes once the input is valid, whether or not a
                            // request was sent; the request itself continues in the background and
                            // reports through its own dialogs.
                            if (checkInternet()) {
                                forgetPasswordService(input_mail);
                            } else {
                                DialogClass.createDAlertDialog(LoginActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                            }
                            dialog1.dismiss();
                            dialog1.cancel();
                        }

                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog1.dismiss();
                        dialog1.cancel();
                    }
                });

            }
        });
    }

    /**
     * Requests READ_EXTERNAL_STORAGE only on Android 6.0 and above and only when it is not yet
     * granted; the outcome does not touch the permission flags.
     */
    private void checkAllReadPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ///App requires runtime permission
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_CODE_PERMISSION);

            }
        }
    }

    /**
     * Sets a flag for each permission already held, then requests every one not yet granted in a
     * single batch. Only an empty batch leads straight to sign-in; otherwise sign-in waits for
     * onRequestPermissionsResult. Example: camera and phone missing, so READ_STORAGE_VAL and
     * STORAGE_VAL become true here and the request holds CAMERA and CALL_PHONE.
     */
    private void checkAllPermissionsVal() {
        // Despite the variable names, writePermission holds the READ_EXTERNAL_STORAGE result
        // (feeding READ_STORAGE_VAL) and ReadPermission holds WRITE_EXTERNAL_STORAGE (feeding
        // STORAGE_VAL).
        int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int ReadPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        int callPermission = ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE");
        List permissions = new ArrayList();
        if (cameraPermission != PackageManager.PERMISSION_DENIED) {
            CAMERA_VAL = true;
        }
        if (writePermission != PackageManager.PERMISSION_DENIED) {
            READ_STORAGE_VAL = true;
        }
        if (ReadPermission != PackageManager.PERMISSION_DENIED) {
            STORAGE_VAL = true;
        }
        if (callPermission != PackageManager.PERMISSION_DENIED) {
            CALL_PHONE_VAL = true;
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.CAMERA);
        }
        if (ReadPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (callPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CALL_PHONE);
        }
        // The version check repeats the caller's guard because requestPermissions on the activity
        // itself needs Android 6.0 or above.
        if (!permissions.isEmpty()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ///App requires runtime permission
                requestPermissions((String[]) permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSION);
            }
        } else {
            if (permissions.isEmpty()) {
                CAMERA_VAL = true;
                STORAGE_VAL = true;
                READ_STORAGE_VAL = true;
                CALL_PHONE_VAL = true;
                quickBloxSignIn();
            }
        }
    }

    /**
     * For the login batch, each granted permission sets its flag and calls quickBloxSignIn.
     * Because the flags fill in one by one, the call that completes the set of four is the one
     * that proceeds. Example: with CAMERA and CALL_PHONE requested and both granted, the CAMERA
     * call returns early and the CALL_PHONE call signs in. A denial sets no flag, so sign-in does
     * not start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty result array means the request was interrupted, so no flags change.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(android.Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "camera granted");
                            CAMERA_VAL = true;
                            quickBloxSignIn();
                        }
                    } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "write storage granted");
                            STORAGE_VAL = true;
                            quickBloxSignIn();
                        }
                    } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "read storage granted");
                            READ_STORAGE_VAL = true;
                            quickBloxSignIn();
                        }
                    } else if (permissions[i].equals(Manifest.permission.CALL_PHONE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "read storage granted");
                            CALL_PHONE_VAL = true;
                            quickBloxSignIn();
                        }
                    }

                }
            }


        } else if (requestCode == REQUEST_READ_CODE_PERMISSION) {
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "read storage granted");
                        }
                    }

                }

            }
        }

    }

    /**
     * Called only after chat sign-in succeeds. It posts the email, password and Firebase token to
     * the backend, and on a "200" status stores the account details, starts the call service,
     * counts notifications and leaves this screen. The try only covers building and enqueuing the
     * call; the callback code runs later, outside it.
     */
    private void loginService(final QBUser qbUser) {
        try {
            // Concatenating with "" turns a null Firebase token into the text "null", so the
            // payload always carries a string.
            LoginRequestPayLoad payLoad = new LoginRequestPayLoad(email, password, "" + FirebaseInstanceId.getInstance().getToken(), 1);
            Log.v("TAG", "DeviceToken>>>>" + FirebaseInstanceId.getInstance().getToken());
            Call<LoginResponsePayLoad> call = restAPI.getLoginResponsePayLoadCall(payLoad);
            call.enqueue(new retrofit2.Callback<LoginResponsePayLoad>() {
                @Override
                public void onResponse(Call<LoginResponsePayLoad> call, Response<LoginResponsePayLoad> response) {

                    // These status codes each show their own message; none of them counts as
                    // successful, so the block below is skipped and only the progress dialog is
                    // dismissed.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        LoginResponsePayLoad loginResponsePayLoad = response.body();
                        // The backend's own status text decides success, separately from the HTTP
                        // code; any value other than "200" is treated as a wrong password.
                        if (loginResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            // Clears stale push subscriptions in the background before the new
                            // session's details are saved.
                            deletePush();
                            // parseInt needs a numeric unread count; the value is replaced later
                            // if the notification request succeeds.
                            ApplicationContext.unReadNotificationCount = Integer.parseInt(loginResponsePayLoad.getLoginDetails().getUnreadCount());
                            // The chat user gets the same constant password used for chat sign-in
                            // before it is saved, so the stored user matches the one that logged
                            // in.
                            qbUser.setPassword("YOUR_QB_USER_PASSWORD");
                            SharedPreferencesUtil.saveQbUser(qbUser);
                            ObscuredSharedPreferences.Editor loginDetails = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", MODE_PRIVATE).edit();
                            loginDetails.putString("regid", loginResponsePayLoad.getLoginDetails().getRegid());
                            loginDetails.putString("abid", loginResponsePayLoad.getLoginDetails().getAbid());
                            loginDetails.putString("name", loginResponsePayLoad.getLoginDetails().getName());
                            loginDetails.putString("email", loginResponsePayLoad.getLoginDetails().getEmail());
                            // The saved password is read from the input field when the response
                            // arrives, not from the password captured at tap time.
                            loginDetails.putString("pwd", pwd_input.getText().toString());
                            loginDetails.putString("useridqb", loginResponsePayLoad.getLoginDetails().getUseridqb());
                            loginDetails.putBoolean("loginFirstTime", false);
                            loginDetails.putString("fcmToken", FirebaseInstanceId.getInstance().getToken());
                            // commit writes synchronously, so these values are on disk before
                            // CallService starts and the next screen opens.
                            loginDetails.commit();
                            ObscuredSharedPreferences.Editor profileImg = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", MODE_PRIVATE).edit();
                            profileImg.putString("profile_image", loginResponsePayLoad.getLoginDetails().getProfileImage());
                            profileImg.putString("zoneName",loginResponsePayLoad.getLoginDetails().getZone());
                            profileImg.putString("userLangId", loginResponsePayLoad.getLoginDetails().getLangId());
                            profileImg.putString("userLangName", loginResponsePayLoad.getLoginDetails().getLangName());
                            Gson gson = new Gson();
                            List<LoginResponsePayLoad.UserPreferableLanguages> userPreferableLanguagesList = loginResponsePayLoad.getLoginDetails().getUserPreferableLanguages();
                            LoginResponsePayLoad.UserPreferableLanguages defaultLang = new LoginResponsePayLoad.UserPreferableLanguages();
                            // With a server language name present, the default entry uses code
                            // "en" plus the server's id and name; otherwise code, id and name come
                            // from prefsLangData, falling back to "en", "1" and "English".
                            if (loginResponsePayLoad.getLoginDetails().getLangName() != null) {
                                defaultLang.setLangCode("en");
                                defaultLang.setLangId(loginResponsePayLoad.getLoginDetails().getLangId());
                                defaultLang.setLangName(loginResponsePayLoad.getLoginDetails().getLangName());
                            } else {
                                defaultLang.setLangCode(prefsLangData.getString("language", "en"));
                                defaultLang.setLangId(prefsLangData.getString("languageId", "1"));
                                defaultLang.setLangName(prefsLangData.getString("languageName", "English"));
                            }
                            // The default language is appended to the end of the server's list,
                            // and the whole list is saved as one JSON string under
                            // "PreferanceLangs".
                            userPreferableLanguagesList.add(defaultLang);
                            profileImg.putString("PreferanceLangs", gson.toJson(userPreferableLanguagesList));
                            profileImg.commit();
                            startLoginService(qbUser);
                            // Runs asynchronously and may finish after this activity has been
                            // finished below; it only updates the shared unread count.
                            allNotificationsServiceCount(loginResponsePayLoad.getLoginDetails().getRegid());
                            SharedPreferencesUtil.hasQbUser();
                            // The banner extra is passed only on the home-screen route; both
                            // routes finish this activity so back does not return to login.
                            if (notificationScreen.equalsIgnoreCase("Notification")) {
                                Intent intent = new Intent(LoginActivity.this, NotificationActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, HomeScreenActivity.class);
                                intent.putExtra("showBanner", true);
                                startActivity(intent);
                                finish();
                            }
                            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.logged_in), "tst", 100);
                        } else {
                            // Clears only the password field, leaving the email for a retry.
                            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_valid_pwd), "tst", 100);
                            pwd_input.setText("");
                        }
                    }
                    // Dismissed after every response, successful or not, so the progress dialog
                    // started in quickBloxSignIn ends here.
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }

                // A network failure only dismisses the progress dialog, with no message to the
                // user.
                @Override
                public void onFailure(Call<LoginResponsePayLoad> call, Throwable t) {

                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });

        } catch (Exception e1) {

            if (dialog != null) {
                dialog.dismiss();
            }
            DialogClass.createDAlertDialog(this, e1.getMessage() + "---" + getResources().getString(R.string.unable_to_create_fcb), "tst", 100);


        }

    }

    /**
     * Fetches all QuickBlox push subscriptions on a background thread and deletes every one whose
     * registration id differs from the "registration_id" saved in SharedPrefsHelper. Example:
     * saved id A with subscriptions for A and B removes only B. The first failing call ends the
     * loop; the fetched list is still logged if the fetch itself succeeded.
     */
    private void deletePush() {
        new SnippetAsync("get subscriptions (synchronous)", this) {
            @Override
            public void executeAsync() {
                List<QBSubscription> qbSubscriptions = null;
                try {
                    // perform runs the request synchronously, which is why this runs inside
                    // executeAsync on a background thread.
                    qbSubscriptions = QBPushNotifications.getSubscriptions().perform();
                    Iterator<QBSubscription> subscriptionIterator = qbSubscriptions.iterator();
                    while (subscriptionIterator.hasNext()) {
                        QBSubscription subscription = subscriptionIterator.next();
                        if (!((String) SharedPrefsHelper.getInstance().get("registration_id", "")).equals(subscription.getRegistrationId())) {
                            QBPushNotifications.deleteSubscription(subscription.getId()).perform();
                        }
                    }

                } catch (QBResponseException e) {
                    Log.v("TAG", ">>> Subscriptions: " + e.getMessage());
                }
                if (qbSubscriptions != null) {
                    Log.v("TAG", ">>> Subscriptions: " + qbSubscriptions.toString());
                }
            }
        }.execute();
    }

    /**
     * createPendingResult lets CallService deliver results back to this activity's
     * onActivityResult under request code 1002.
     */
    private void startLoginService(QBUser qbUser) {

        CallService.start(this, qbUser, createPendingResult(1002, new Intent(this, CallService.class), 0));
    }

    /**
     * Shows a progress dialog, posts the recovery email and reports the backend's answer. On a
     * status other than "200" it clears the login email field, not the recovery field. Errors
     * while building the request are swallowed.
     */
    private void forgetPasswordService(String inputMail) {

        try {
            dialog = MyCustomProgressDialog.ctor(this);
            dialog.show();
            ForgetPasswordRequestPayLoad payLoad = new ForgetPasswordRequestPayLoad(inputMail);
            Call<ForgetPasswordResponsePayLoad> call = restAPI.getForgetPasswordResponsePayLoadCall(payLoad);
            call.enqueue(new retrofit2.Callback<ForgetPasswordResponsePayLoad>() {
                @Override
                public void onResponse(Call<ForgetPasswordResponsePayLoad> call, Response<ForgetPasswordResponsePayLoad> response) {

                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {

                        ForgetPasswordResponsePayLoad forgetPasswordResponsePayLoad = response.body();
                        // Unlike the login check, this comparison is case-sensitive, although
                        // "200" has no letters.
                        if (forgetPasswordResponsePayLoad.getStatusCode().equals("200")) {
                            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.password_sent_to_email), "tst", 100);
                        } else {
                            email_input.setText("");
                            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.email_not_registered), "tst", 100);
                        }
                    }
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ForgetPasswordResponsePayLoad> call, Throwable t) {

                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until all four permission flags are true, so the repeated calls from the
     * permission callback are harmless until the last grant. Chat sign-in comes first, and only
     * its success triggers the backend login, which keeps the same progress dialog open.
     */
    private void quickBloxSignIn() {
        if (CAMERA_VAL && STORAGE_VAL && READ_STORAGE_VAL && CALL_PHONE_VAL) {
            // A new progress dialog replaces any earlier one held in the field.
            dialog = MyCustomProgressDialog.ctor(this);
            dialog.show();
            // The chat account is identified by the typed email plus a fixed password rather than
            // the user's own password.
            final QBUser qbUser = new QBUser(email, "YOUR_QB_USER_PASSWORD");
            ChatHelper.getInstance().login(qbUser, new QBEntityCallback<Void>() {
                @Override
                public void onSuccess(Void result, Bundle bundle) {
                    loginService(qbUser);
                }

                @Override
                public void onError(QBResponseException e) {
                    // A chat sign-in error is always reported as an unregistered email and clears
                    // the email field, whatever the error was.
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                    e.getErrors();
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.email_not_registered), "tst", 100);
                    email_input.setText("");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and every activity below it in the task with the
        // same affinity, so back leaves the app rather than returning to an earlier screen.
        ActivityCompat.finishAffinity(this);
        super.onBackPressed();
    }

    /**
     * Inner helper that runs executeAsync on an AsyncTask background thread and then logs the
     * outcome on the UI thread. Implementations report failure only by calling setException;
     * deletePush catches its errors without doing so, so its runs log success.
     */
    public abstract class SnippetAsync extends Snippet {
        private final String TAG = SnippetAsync.class.getSimpleName();

        Exception exception;

        private Context context;

        public SnippetAsync(String title, Context context) {
            super(title);
            this.context = context;
        }

        public SnippetAsync(String title, String subtitle, Context context) {
            super(title, subtitle);
            this.context = context;
        }

        public abstract void executeAsync();

        public void setException(Exception exception) {
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }

        /**
         * Resets the stored exception before each run so an error from an earlier run is not
         * reported again.
         */
        @Override
        public void execute() {
            exception = null;

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    executeAsync();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    postExecute();
                }
            }.execute();
        }

        /**
         * Runs on the UI thread after executeAsync returns and only logs, choosing the message by
         * whether an exception was recorded.
         */
        protected void postExecute() {
            if (exception == null) {
                Log.i(TAG, ">>> executed successful");
            } else {
                Log.i(TAG, ">>> errors:" + exception.getLocalizedMessage());
            }
        }
    }

    /**
     * Base type carrying a title and optional subtitle for an executable task; subclasses supply
     * execute.
     */
    public abstract class Snippet {
        String title;
        String subtitle;

        public Snippet(String title) {
            this.title = title;
        }

        protected Snippet(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public abstract void execute();

        /**
         * Prints the title, with the subtitle in parentheses when it is set, then runs execute.
         * Example: title "get subscriptions (synchronous)" and no subtitle prints "Start snippet:
         * get subscriptions (synchronous)". deletePush calls execute directly, so nothing is
         * printed for it.
         */
        public final void performExecution() {
            // This local variable shadows the field and holds only the formatted suffix, or an
            // empty string when there is no subtitle.
            String subtitle = (this.subtitle != null) ? String.format(" (%s)", this.subtitle) : "";
            System.out.println(String.format("Start snippet: %s%s", this.title, subtitle));
            this.execute();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }
    /**
     * Fetches the user's notifications and sets the shared unread count to the number whose
     * msg_status equals "unread", ignoring case. Example: statuses "unread", "read", "UNREAD" give
     * 2. With a null list, a non-"200" status or a failed call, the count keeps the value set from
     * the login response.
     */
    protected void allNotificationsServiceCount(String regID) {

        try {
            AllNotificationsRequestPayLoad payLoad = new AllNotificationsRequestPayLoad(regID);

            Call<AllNotificationsResponsePayLoad> call = restAPI.getallNotificationsResponsePayLoadCall(payLoad);

            call.enqueue(new retrofit2.Callback<AllNotificationsResponsePayLoad>() {
                @Override
                public void onResponse(Call<AllNotificationsResponsePayLoad> call, Response<AllNotificationsResponsePayLoad> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {

                        AllNotificationsResponsePayLoad allNotificationsResponsePayLoad = response.body();
                        if (allNotificationsResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            if (allNotificationsResponsePayLoad.getDataDetailses() != null) {
                                notificationDataDetailses = allNotificationsResponsePayLoad.getDataDetailses();
                                int counter = 0;
                                // Each entry must have a non-null msg_status for the comparison to
                                // run.
                                for (int i = 0; i < notificationDataDetailses.size(); i++) {
                                    if (notificationDataDetailses.get(i).getMsg_status().equalsIgnoreCase("unread")) {
                                        counter++;
                                    }
                                }
                                ApplicationContext.unReadNotificationCount = counter;
                            }

                        }
                    }
                }

                // Failures are ignored, leaving the unread count from the login response.
                @Override
                public void onFailure(Call<AllNotificationsResponsePayLoad> call, Throwable t) {
                }
            });

        } catch (Exception e1) {
        }

    }
}
