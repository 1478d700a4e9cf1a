/*
 * Runs a two-step sign-up screen. First the UID and e-mail are sent to the backend's validate
 * call; on success the validation panel is swapped for the registration panel, with a greeting
 * built from the returned name. The register button checks the names, zone, e-mail format and
 * allowed domain, then signs the user up with QuickBlox (or signs in when QuickBlox answers 422)
 * and sends the QuickBlox id with the profile to the backend's registration call, opening
 * AddTopicToProfileActivity on success. The zone is picked from a list dialog whose CustomAdapter
 * shares mSelectedItem and zonal with onItemClick and the Done button. The async steps share one
 * progress dialog field.
 */
package com.melnevel.connect.authentication;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.App;
import com.melnevel.connect.R;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.otherPojos.DominSuffixRespPayLoad;
import com.melnevel.connect.profile.AddTopicToProfileActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.check_Internetconnection;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Implements OnItemClickListener so that taps in the zone list built by zoneCustomAlertDialog
 * arrive at onItemClick.
 */
public class RegistrationActivity extends SuperCompatActivity implements AdapterView.OnItemClickListener{
    EditText first_name, last_name,input_email,input_name;
    EditText input_uid;
    EditText pwd_input,confirmpwd_input;
    EditText zone;
    Button register,btn_ValidUid;
    /**
     * qbUser is built in quickBloxRegistration and reused by the 422 sign-in path; qbUserId_delete
     * receives the user returned by a successful QuickBlox sign-up.
     */
    QBUser qbUser, qbUserId_delete;
    private static final String TAG = RegistrationActivity.class.getSimpleName();

     /**
      * restAPI and retrofit are rebuilt on every backend call rather than once per activity.
      */
     RestAPI restAPI;
     Retrofit retrofit;
     Call<RegistrationResponsePayLoad> registrationResponsePayLoadCall;
     Call<ValidateABUIDResponsePayLoad> validateABUIDResponsePayLoadCall;
    LinearLayout llRegister,llValid;
      /**
       * quickBloxRegistration, quickBloxSignIn and validateABUIDService each create a fresh dialog
       * here; the callbacks dismiss whichever one is current, and the null checks cover paths
       * where none was created.
       */
      private ProgressDialog pg_dialog;
    /**
     * These are written by the click handlers and read later by the async callbacks. username is
     * first set from the validation response, then replaced by "first last" when register is
     * tapped.
     */
    String email, password,username,uid,zonal;
    TextView help,login,usr_name;
    /**
     * -1 means no zone has been tapped yet. onItemClick sets it, the adapter reads it to highlight
     * a row, and the Done button reads it. It is not reset when the dialog is opened again.
     */
    private int mSelectedItem = -1;
    CustomAdapter customAdapter;
    ListView customlistView;

    check_Internetconnection checkInternet;
    ObscuredSharedPreferences prefsLangData;
    /**
     * Builds the screen, loads the domain and zone lists, and wires the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this runs ahead of
        // super.onCreate and setContentView. The soft keyboard starts hidden.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.register_screen);
        // registrationService later reads languageId and languageName from these preferences, with
        // defaults of 1 and "English".
        prefsLangData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", MODE_PRIVATE);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
        // The domain list is fetched only when none is held yet; checkEmailSuffixs walks it when
        // register is tapped.
        if(domainRespPayLoad == null)
            getDomainSuffixService();

        checkInternet = new check_Internetconnection(RegistrationActivity.this);
        pwd_input = (EditText) findViewById(R.id.input_password);
        confirmpwd_input = (EditText) findViewById(R.id.input_confirmpwd);
        pwd_input.setTransformationMethod(new PasswordTransformationMethod());
        confirmpwd_input.setTransformationMethod(new PasswordTransformationMethod());

        llValid = (LinearLayout)findViewById(R.id.llValid);
        llRegister = (LinearLayout)findViewById(R.id.llRegister);
        usr_name = (TextView)findViewById(R.id.usr_name);
        // The greeting stays empty until a successful UID validation fills it.
        usr_name.setText("");
        input_uid = (EditText)findViewById(R.id.ab_id);
        input_email = (EditText)findViewById(R.id.ip_email);
        first_name = (EditText) findViewById(R.id.first_name);
        last_name = (EditText) findViewById(R.id.last_name);
        zone = (EditText)findViewById(R.id.zone);

        login = (TextView) findViewById(R.id.tvLogin);
        help = (TextView)findViewById(R.id.tvHelp);

        btn_ValidUid = (Button)findViewById(R.id.btn_valid);
        register = (Button) findViewById(R.id.btn_register);

        // The zone list is requested only when checkInternet() reports a connection. Otherwise the
        // no-network alert is shown, and the zone dialog later opens without an adapter.
        if (checkInternet()) {
          availableZoneService(this);
        } else
            DialogClass.createDAlertDialog(RegistrationActivity.this, getResources().getString(R.string.no_network), "tst", 100);


        // Checks run in order and stop at the first failure: UID present, e-mail present, e-mail
        // matching emailPattern. Only when all pass is validateABUIDService called. The UID is
        // taken untrimmed, while the e-mail is trimmed.
        btn_ValidUid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uid = input_uid.getText().toString();
                email = input_email.getText().toString().trim();

                if (uid.length() == 0)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_ABUI), "tst", 100);
                else if (email.length() == 0)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_email), "tst", 100);
                else if (!email.matches(emailPattern))
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_valid_email), "tst", 100);
                else
                    validateABUIDService();

            }
        });


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
                finish();
            }
        });

        // registration code starts here
        register.setOnClickListener(new View.OnClickListener() {

            // The e-mail is re-read here without trimming, so a trailing space makes the
            // emailPattern check decide on the raw text.
            @Override
            public void onClick(View v) {
                password = pwd_input.getText().toString();
                confirmpwd_input.getText().toString().trim();
                // Example: " Ann " and "Lee" give "Ann Lee". This replaces the name that was taken
                // from the validation response.
                username = first_name.getText().toString().trim() + " " + last_name.getText().toString().trim();
                email = input_email.getText().toString();


                // Validation order is first name, last name, zone, e-mail present, e-mail format,
                // then domain suffix. A domain that is not on the list gets the valid_email
                // message, not the format message.
                if (first_name.getText().toString().trim().length() == 0)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_first_name), "tst", 100);
                else if (last_name.getText().toString().trim().length() == 0)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_last_name), "tst", 100);
                else if (zone.getText().toString().length() == 0)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_zone), "tst", 100);
                else if (email.length() == 0)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_email), "tst", 100);
                else if (!email.matches(emailPattern))
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_valid_email), "tst", 100);
                else if(checkEmailSuffixs()){
                    // Connectivity is checked only after every field has passed, just before the
                    // QuickBlox step starts.
                    if (checkInternet.isConnectingToInternet())
                        quickBloxRegistration();
                    else
                        DialogClass.createDAlertDialog(RegistrationActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                }
                else
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.valid_email), "tst", 100);
            }
        });
        // This call replaces the login listener set above; both open LoginActivity and finish this
        // activity.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is not cancelable, so only the Got It button closes it.
                final Dialog customDialog = new Dialog(RegistrationActivity.this);
                customDialog.setCancelable(false);
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                customDialog.setContentView(R.layout.instruction_screen);

                // The current window attributes are copied so only width, height and gravity
                // change. They are applied before show() so the dialog opens full-width and
                // centred.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(customDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                Button btnYes = (Button) customDialog.findViewById(R.id.btn_gotIt);
                customDialog.getWindow().setAttributes(lp);
                customDialog.show();

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        customDialog.cancel();

                    }
                });


            }
        });
        zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                zoneCustomAlertDialog();

            }
        });
        }

    // True when the e-mail's domain matches one of the allowed domain suffixes
    private boolean checkEmailSuffixs() {

        for (DominSuffixRespPayLoad.Datum domainSuffixPayLoadData : domainRespPayLoad) {

            String s[] = email.split("@");
            if(s.length > 1) {

                if (s[1].toLowerCase().equals(domainSuffixPayLoadData.getDomainName().toLowerCase()))
                    return true;
            }
        }

        return false;
    }


    /**
     * Final step after QuickBlox has produced a user id. It posts the profile to the backend and
     * routes the outcome.
     */
    private void registrationService(String quickBloxId)  {
        try{
            // The zone field is trimmed, and "GLOBAL" in any case is sent as "All". Example:
            // "global " becomes "All", while "NZ" is sent as "NZ".
            RegistrationRequestPayLoad registrationRequestPayLoad = new RegistrationRequestPayLoad("", username,"", email, quickBloxId,
                    "", 1,prefsLangData.getInt("languageId",1),prefsLangData.getString("languageName","English"),
                    zone.getText().toString().trim().equalsIgnoreCase("GLOBAL") ? "All" : zone.getText().toString().trim());

            // Connect may take up to one minute, reads up to 30 seconds and writes up to 15
            // seconds. The same settings are used in validateABUIDService.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();


            restAPI = retrofit.create(RestAPI.class);
            registrationResponsePayLoadCall = restAPI.getRegistrationResponsePayLoadCall(registrationRequestPayLoad);



            registrationResponsePayLoadCall.enqueue(new Callback<RegistrationResponsePayLoad>() {
                @Override
                public void onResponse(Call<RegistrationResponsePayLoad> call, Response<RegistrationResponsePayLoad> response){
                    // These three codes get specific alerts. Because none of them is a 2xx code,
                    // isSuccessful below is false for them. Other non-2xx codes show nothing, but
                    // the progress dialog is still dismissed.
                    if (response.code() == 404)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    else if (response.code() == 503)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    else if (response.code() == 408)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    if (response.isSuccessful()) {
                        RegistrationResponsePayLoad signUpPayLoad = response.body();
                        // The body carries its own status as a string, separate from the HTTP
                        // code. "200" opens the topic screen with the abid returned in the data,
                        // and this activity stays open.
                        if (signUpPayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            AddTopicToProfileActivity.startActivityToAddTopic(RegistrationActivity.this, "addNewTopicFromReg", signUpPayLoad.getData().getAbid());

                        } else if (signUpPayLoad.getMessage().equalsIgnoreCase("User Name AlReady Exist")) {

                            // The exact message "User Name AlReady Exist", compared ignoring case,
                            // means the backend refused the name. The alert then shows the
                            // rejected first and last names.
                            String new_name = getResources().getString(R.string.user_name_exists)+" "
                                    +first_name.getText().toString()+" and "+last_name.getText().toString();
                            DialogClass.createDAlertDialog(getApplicationContext(),new_name, "tst", 100);

                            // Removes the QuickBlox user whose id was just sent, since the backend
                            // did not accept it. The id goes from Integer to String and is parsed
                            // back here.
                            deleteUserFromQB(Integer.parseInt(quickBloxId));
                        } else {
                            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.alReady_exists), "tst", 100);
                        }
                    }

                    // Runs after every HTTP response, successful or not, so the spinner shown
                    // during the QuickBlox step is closed here.
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }

                // Reached when no HTTP response arrives at all, for example on a timeout or a
                // dropped connection.
                @Override
                public void onFailure(Call<RegistrationResponsePayLoad> call, Throwable t) {
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                    DialogClass.createDAlertDialog(RegistrationActivity.this, getResources().getString(R.string.no_network), "tst", 100);

                }
            });
        }catch(Exception e){

        }

    }

    private void deleteUserFromQB(int quickBloxId) {
        // Deletion goes through the app-wide request executor. Success is only logged and an error
        // is ignored, so the caller's flow does not wait on it.
        App.getInstance().getQbResRequestExecutor().deleteCurrentUser(quickBloxId, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                Log.v(TAG,"delete user");
            }

            @Override
            public void onError(QBResponseException e) {

            }
        });
    }


    /**
     * Starts registration. The progress dialog shown here stays up through the QuickBlox success
     * path until registrationService finishes.
     */
    private void quickBloxRegistration() {
        pg_dialog = MyCustomProgressDialog.ctor(RegistrationActivity.this);
        pg_dialog.show();
        qbUser = new QBUser();
        // The e-mail serves as both login and e-mail, so a second sign-up with the same address
        // reaches the 422 branch below.
        qbUser.setLogin(email);
        qbUser.setEmail(email);
        qbUser.setPassword("YOUR_QB_USER_PASSWORD");
        qbUser.setFullName(username);
        qbUser.setEmail(email);
        QBUsers.signUpSignInTask(qbUser).performAsync(new QBEntityCallback<QBUser>() {

            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {

                qbUserId_delete = qbUser;

                // Inside this callback qbUser is the parameter returned by QuickBlox, not the
                // field, so its id comes from the server.
                registrationService(qbUser.getId().toString());

            }

            @Override
            public void onError(QBResponseException error) {
                if (pg_dialog != null)
                    pg_dialog.dismiss();
                // 422: the user already exists at QuickBlox, so sign in instead
                if (error.getHttpStatusCode() == 422) {

                    // Here qbUser is the field built above, because onError has no parameter of
                    // that name. Its login and password are reused for sign-in.
                    quickBloxSignIn(qbUser);
                } else


                    Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.alReady_exists), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Used when QuickBlox already knows the e-mail. It logs in through the ChatHelper singleton
     * and, on success, continues with the same backend registration.
     */
    private void quickBloxSignIn(final QBUser qbUser) {
        pg_dialog = MyCustomProgressDialog.ctor(RegistrationActivity.this);
        pg_dialog.show();
        final ChatHelper chatHelper = ChatHelper.getInstance();
        chatHelper.login(qbUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {

                // The id is read from the QBUser passed in, after the login has completed.
                registrationService(qbUser.getId().toString());

            }

            @Override
            public void onError(QBResponseException e) {
                {

                    // Any login error is reported as e-mail not registered.
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                    e.getErrors();
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.email_not_registered), "tst", 100);
                }
            }
        });
    }

    /**
     * Sends the UID and e-mail for validation and switches the screen on success.
     */
    private void validateABUIDService() {
        pg_dialog = MyCustomProgressDialog.ctor(RegistrationActivity.this);
        pg_dialog.show();

        try{
            ValidateABUIDRequestPayLoad validateABUIDRequestPayLoad = new ValidateABUIDRequestPayLoad(uid,email);

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();


            restAPI = retrofit.create(RestAPI.class);
            validateABUIDResponsePayLoadCall = restAPI.getValidateABUIDResponsePayLoadCall(validateABUIDRequestPayLoad);
            validateABUIDResponsePayLoadCall.enqueue(new Callback<ValidateABUIDResponsePayLoad>() {
                @Override
                public void onResponse(Call<ValidateABUIDResponsePayLoad> call, Response<ValidateABUIDResponsePayLoad> response) {

                    // Same pattern as registrationService: three codes get their own alerts, and
                    // the body is read only for 2xx responses.
                    if (response.code() == 404)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    else if (response.code() == 503)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    else if (response.code() == 408)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    if (response.isSuccessful()) {

                        ValidateABUIDResponsePayLoad validateABUIDResponsePayLoad;
                        validateABUIDResponsePayLoad = response.body();
                        // Success hides the validation panel and shows the registration panel, so
                        // register becomes reachable only after this step.
                        if (validateABUIDResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            llValid.setVisibility(View.GONE);
                            llRegister.setVisibility(View.VISIBLE);
                            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.validate_ABUI), "tst", 100);
                            // The data comes as "<key>:<user name>"
                            String UserNAme = validateABUIDResponsePayLoad.getData();
                            // Index 1 requires at least one colon in the data. Example: "K1:Ann
                            // Lee" yields "Ann Lee", while "K1:Ann:Lee" yields only "Ann".
                            String[] Data_values = UserNAme.split(":");
                            username = Data_values[1];
                            usr_name.setText(getResources().getString(R.string.hi)+username);
                        } else if (validateABUIDResponsePayLoad.getMessage().contains("Already Registered")) {
                            // A message containing "Already Registered" opens a non-cancelable
                            // dialog whose OK button sends the user to LoginActivity and finishes
                            // this screen.
                            final Dialog customDialog = new Dialog(RegistrationActivity.this);
                            customDialog.setCancelable(false);
                            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            customDialog.setContentView(R.layout.custom_register_dialog);

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(customDialog.getWindow().getAttributes());
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER;

                            Button ok_btn = (Button) customDialog.findViewById(R.id.ok_btn);
                            customDialog.getWindow().setAttributes(lp);
                            customDialog.show();

                            ok_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
                                    finish();
                                    customDialog.dismiss();
                                    customDialog.cancel();
                                }
                            });
                        } else {
                            // Any other body status means the UID and e-mail pair was not
                            // accepted.
                            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.not_validate_ABUI), "tst", 100);
                        }
                    }

                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }

                @Override
                public void onFailure(Call<ValidateABUIDResponsePayLoad> call, Throwable t) {

                    // No HTTP response: the spinner is closed and the no-network alert is shown.
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                    DialogClass.createDAlertDialog(RegistrationActivity.this, getResources().getString(R.string.no_network), "tst", 100);

                }
            });
        }catch(Exception e){
            // This catch covers only building and enqueuing the call. The response callbacks run
            // later, outside this try.
            Log.v("TAg","Exception>>>>"+e.getMessage());

        }

    }


    /**
     * Adds nothing to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a non-cancelable list dialog over shortFormList. It hides Cancel, so Done is the only
     * way to close it.
     */
    private void zoneCustomAlertDialog() {
        final Dialog customDialog = new Dialog(RegistrationActivity.this);
        customDialog.setCancelable(false);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_list_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        Button btn_cancle = (Button) customDialog.findViewById(R.id.cancel);
        Button btn_ok = (Button) customDialog.findViewById(R.id.btn_ok);
        TextView title = (TextView) customDialog.findViewById(R.id.title_alter);

        customlistView = (ListView) customDialog.findViewById(R.id.spinnerlist);

        btn_cancle.setVisibility(View.GONE);
        btn_ok.setText(getResources().getString(R.string.done));
        title.setText(getResources().getString(R.string.select_zone));
        // The list is the same object the adapter holds, so removing the "All Zones (GLOBAL)"
        // entry changes it for every later opening. get(0) expects the list to hold at least one
        // entry.
        if(shortFormList != null) {
            if(shortFormList.get(0).equalsIgnoreCase("All Zones (GLOBAL)")){
                shortFormList.remove(0);
            }
            customAdapter = new CustomAdapter(RegistrationActivity.this, shortFormList);
            customlistView.setAdapter(customAdapter);
        }
        customDialog.getWindow().setAttributes(lp);
        customDialog.show();

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                customDialog.cancel();
            }
        });
        // Done always closes the dialog. With no selection it shows an alert and leaves the zone
        // field unchanged; otherwise it writes the code stored in zonal.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedItem == -1) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.select_zone), "tst", 100);
                } else
                    zone.setText(zonal);
                customDialog.dismiss();
                customDialog.cancel();
            }
        });
        // Row taps go to this activity's onItemClick, which stores the selection that Done reads.
        customlistView.setOnItemClickListener(this);

}


    /**
     * Records the tapped row and extracts its zone code for the Done button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectedItem = position;
        // notifyDataSetChanged makes getView repaint the rows so only the tapped one uses the
        // action colour. Example for the cut below: "North Zone (NZ)" has '(' at 11 and length 15,
        // so substring(12, 14) gives "NZ". The last character is assumed to be ')'.
        customAdapter.notifyDataSetChanged();
        // The zone code is the text between the parentheses, e.g. "... (CODE)"
         zonal = shortFormList.get(position).substring(shortFormList.get(position).indexOf("(")+1,shortFormList.get(position).length()-1);
    }
    /**
     * Shows zone names in the picker and colours the row whose position equals mSelectedItem.
     */
    private class CustomAdapter extends BaseAdapter {

        Context context;
        ArrayList<String> zoneNames = new ArrayList<String>();

        /**
         * Keeps a reference to the caller's list rather than a copy, so removals made on
         * shortFormList show here.
         */
        public CustomAdapter(Context context_main, ArrayList<String> zoneName) {
            zoneNames = zoneName;
            context = context_main;
        }

        @Override
        public int getCount() {
            return zoneNames.size();
        }

        @Override
        public Object getItem(int position) {
            return zoneNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the first index holding an equal string, so duplicate names share the id of
            // their first occurrence.
            return zoneNames.indexOf(getItem(position));
        }

        /**
         * Reuses a recycled row and its cached ViewHolder when one is given, and inflates
         * list_item otherwise.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item,
                        null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();



            holder.txtTitle.setText(zoneNames.get(position));

            // The colour is set on every call because recycled rows keep whatever colour they last
            // had.
            if (position == mSelectedItem) {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.action));
            } else {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.text_normal));
            }


            return convertView;
        }

        /**
         * Caches the row's TextView so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView txtTitle;


        }
    }
    }
