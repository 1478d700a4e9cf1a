/*
 * Shows a help form whose email field is prefilled from the saved login data, plus a call button.
 * onCreate builds a Retrofit client and, when online, fetches contact numbers into numberList;
 * tapping the call image opens the dialer with the first of them. The submit button checks the
 * fields in a fixed order, then posts them through helpDetailsPostService, which builds its own
 * client. Both requests share one progress dialog: getProgress shows it before the call is queued,
 * and dismissProgress closes it in each callback.
 */
package com.melnevel.connect.help;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SuccessResponsePayLoad;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class HelpScreen extends SuperCompatActivity implements View.OnClickListener {
    FrameLayout notifFL;
    private TextView menuHelpTxt, menuTxtSecondView, menuTxtSingleView, menuTxtLogout;
    private CoordinatorLayout linearLayoutContentFrame;
    Toolbar toolbar;
    private String name, email, mobile, message;
    private EditText nameId_edt, emailId_edt, mobile_edt, message_edt;
    private Button btn_submit;
    static boolean isCompPlantClicked = false;
    static boolean isSinglePlantClicked = false;
    RestAPI restAPI;
    Retrofit retrofit;
    Call<SuccessResponsePayLoad> helpDetailsRequestPayLoadCall;
    /**
     * Static, so the last fetched number payload is shared by every instance of this screen; it is
     * written only in the success branch of availableMobileNumberService.
     */
    protected static MobileNumberResponsePayLoad mobileNumberResponsePayLoad;
    String number;
    private ImageView call_img;
    /**
     * Filled from the number response, one string per entry, but only index 0 is ever dialed; it
     * starts empty on each onCreate, so the call button reports no number until a fetch succeeds.
     */
    private ArrayList<String> numberList;
    int selectBtnValue;
    /**
     * Created lazily by the first getProgress call and then reused by both requests.
     */
    private ProgressDialog pg_dialog;
    ObscuredSharedPreferences osp, ospChatData;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_screen);
        // setStatusBarColor exists only from API 21, hence the version guard; older devices keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
        // A missing saved email defaults to "", leaving the email field blank.
        osp = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        email = osp.getString("email", "");

        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        nameId_edt = (EditText) findViewById(R.id.nameId_edt);
        emailId_edt = (EditText) findViewById(R.id.emailId_edt);
        mobile_edt = (EditText) findViewById(R.id.mobile_edt);
        message_edt = (EditText) findViewById(R.id.message_edt);
        call_img = (ImageView) findViewById(R.id.call_img);
        call_img.setOnClickListener(this);
        emailId_edt.setText(email);
        numberList = new ArrayList<String>();

        // Connect waits up to 1 minute, reads up to 30 seconds, writes up to 15 seconds;
        // helpDetailsPostService repeats these values for its own client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        restAPI = retrofit.create(RestAPI.class);

        // Offline, the fetch is skipped entirely, so numberList stays empty for the life of this
        // screen.
        if (checkInternet()) {
            availableMobileNumberService();
        } else {
            DialogClass.createDAlertDialog(HelpScreen.this, getResources().getString(R.string.no_network), "tst", 100);
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed values go into the fields that helpDetailsPostService later wraps in the
                // request payload.
                name = nameId_edt.getText().toString().trim();
                email = emailId_edt.getText().toString().trim();
                mobile = mobile_edt.getText().toString().trim();
                message = message_edt.getText().toString().trim();

                // Only the first failing check raises an alert; with an empty name and a bad
                // email, only the name message appears.
                if (name.length() == 0) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_name), "tst", 100);
                } else if (email.length() == 0) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_email), "tst", 100);
                } else if (!email.matches(emailPattern)) {
                    emailId_edt.setText("");
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.valid_email), "tst", 100);
                } else if (mobile_edt.getText().toString().length() > 0 && mobile_edt.getText().toString().length() < 10) {
                    DialogClass.createDAlertDialog(getApplicationContext(), "Please enter valid phone number", "tst", 100);
                } else if (message.length() == 0) {
                    // Focus goes to the message field before the alert, so the user lands where
                    // input is missing.
                    message_edt.requestFocus();
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_message), "tst", 100);
                } else {
                    if (checkInternet()) {
                        helpDetailsPostService();
                    } else {
                        DialogClass.createDAlertDialog(HelpScreen.this, getResources().getString(R.string.no_network), "tst", 100);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // regId is not declared here; the login status check runs only when it holds a non-empty
        // value.
        if (regId != null && regId.length() > 0) {
            loginStatusCheckingService();
        }
        // The same value 7 is stored before super.onResume and before super.onPause, so
        // selectedMenuItem stays 7 whether this screen is resuming or pausing.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 7;
        super.onResume();
    }

    @Override
    protected void onPause() {
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 7;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_img) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // An absent SIM stops the flow before any intent is built; any other SIM state falls
            // through to dialing.
            if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                DialogClass.createDAlertDialog(HelpScreen.this, "Sim card is not available", "tst", 100);
            } else {
                try {
                    if (numberList.size() != 0) {
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call, so no call permission is needed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + numberList.get(0)));
                        startActivity(callIntent);
                    } else {
                        DialogClass.createDAlertDialog(HelpScreen.this, "Number is not available", "tst", 100);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    private void availableMobileNumberService() {
        try {
            // The dialog is shown before enqueue, and each callback path below dismisses it.
            getProgress();
            restAPI.getAvailabaleMobileNumbersResponse().enqueue(new Callback<MobileNumberResponsePayLoad>() {
                @Override
                public void onResponse(Call<MobileNumberResponsePayLoad> call, Response<MobileNumberResponsePayLoad> response) {
                    // These three codes each get their own alert. None of them is a 2xx code, so
                    // the isSuccessful branch below is skipped for them.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        mobileNumberResponsePayLoad = response.body();
                        try {
                            // Success needs both an HTTP 2xx and a body statusCode of "200",
                            // compared ignoring case; each entry's contact number is then appended
                            // as text.
                            if (mobileNumberResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                                for (int i = 0; i < mobileNumberResponsePayLoad.getAvailableMobileDataList().size(); i++) {

                                    numberList.add(mobileNumberResponsePayLoad.getAvailableMobileDataList().get(i).getContactNumber() + "");
                                }
                            } else {
                                DialogClass.createDAlertDialog(HelpScreen.this, "There is no number", "tst", 100);
                            }

                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<MobileNumberResponsePayLoad> call, Throwable t) {
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(HelpScreen.this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    private void helpDetailsPostService() {
        try {
            getProgress();
            HelpDetailsRequestPayLoad helpDetailsRequestPayLoad = new HelpDetailsRequestPayLoad(name, email, mobile, message);
            // A fresh client and Retrofit replace the fields built in onCreate, using the same
            // base URL and timeout values.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(client).build();


            restAPI = retrofit.create(RestAPI.class);
            helpDetailsRequestPayLoadCall = restAPI.getHelpDetailsResponsePayLoadCall(helpDetailsRequestPayLoad);
            helpDetailsRequestPayLoadCall.enqueue(new Callback<SuccessResponsePayLoad>() {
                @Override
                public void onResponse(Call<SuccessResponsePayLoad> call, Response<SuccessResponsePayLoad> response) {

                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }

                    // On success the form is reset, but email is refilled with the address just
                    // submitted, which may differ from the saved login email.
                    if (response.isSuccessful()) {
                        SuccessResponsePayLoad res = response.body();
                        if (res.getStatusCode().equalsIgnoreCase("200")) {
                            DialogClass.createDAlertDialog(getApplicationContext(), "Your message has been successfully sent", "tst", 100);
                            nameId_edt.setText("");
                            emailId_edt.setText(email);
                            mobile_edt.setText("");
                            message_edt.setText("");
                        } else {
                            // Any other body status shows the server's message; the "" + prefix
                            // turns a null message into "null" instead of throwing.
                            DialogClass.createDAlertDialog(getApplicationContext(), "" + res.getMessage(), "tst", 100);
                        }
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<SuccessResponsePayLoad> call, Throwable t) {
                    // The dialog is closed before the alert is shown.
                    dismissProgress();
                    DialogClass.createDAlertDialog(HelpScreen.this, getResources().getString(R.string.server_not_responding), "tst", 100);
                }
            });


        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The isShowing check keeps overlapping requests from calling show twice on the one dialog.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(this);
        }

        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    /**
     * Dismisses whenever any request finishes, so if both requests are in flight the dialog closes
     * at the first reply.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

    /**
     * Takes a View so it can be wired as a click handler; it gives the same back navigation as the
     * system back key.
     */
    public void onBackPressedView(View view) {
        onBackPressed();
    }
}
