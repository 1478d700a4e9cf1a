/*
 * Settings screen where the user picks the app language and changes their password, with a
 * notification badge and a slide-out drawer. onCreate wires the views, starts the language and
 * notification-count requests when online, and starts a background thread that refreshes the badge
 * once a second from ApplicationContext.unReadNotificationCount until onDestroy interrupts it. The
 * language dialog lists names from languagesRespPayLoad. Tapping a row stores its position in the
 * "PROFILEIMG" preferences, which the adapter reads back to highlight that row, and OK passes
 * mSelectedItem to setLanguage. The password button calls validatePassword and sends a Retrofit
 * change request only when it returns true.
 */
package com.melnevel.connect.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.slider.Slider;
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

public class SettingActivity extends SuperCompatActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Built near the end of onCreate; onPostCreate and onConfigurationChanged dereference it, so
     * it must exist before either runs.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolbar;
    /**
     * Held as a field so both Retrofit callbacks can dismiss the dialog that changePasswordService
     * showed.
     */
    private ProgressDialog pg_dialog;
    private CustomAdapter customAdapter;
    private ListView customlistView; // Custom alert dialog
    private Button llLang;
    /**
     * Editor on the "PROFILEIMG" preferences; onItemClick writes "languagePosition" through it,
     * and CustomAdapter.getView reads that key back from the same file.
     */
    private ObscuredSharedPreferences.Editor editor;
    /**
     * Content view that onDrawerSlide shifts and shrinks as the drawer opens.
     */
    private CoordinatorLayout linearLayoutContentFrame;
    private Button change_password;
    private TextView languages_txt;
    private FrameLayout notifFL;
    EditText old_password, new_password, confirm_password;
    ImageView unreadMsg, readMsg;
    TextView notification_unread_count;
    RestAPI restAPI;
    Retrofit retrofit;
    /**
     * Kept so onDestroy can interrupt the badge polling thread started by updaetNofiticationCount.
     */
    private Thread notificationCountThread;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle's indicator in line with whether the drawer is open once the activity
        // has restored its state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_settings);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));

        }
        setupdrawerLayout();
        new Slider(this);

        llLang = (Button) findViewById(R.id.llLang);
        // The editor is created before the list dialog can open, because onItemClick writes
        // through it.
        editor = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG",
                Context.MODE_PRIVATE).edit();
        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // With no connection the language list and notification count are never requested.
        // languagesRespPayLoad may then stay null, and the language dialog opens with an empty
        // list.
        if (checkInternet()) {
            availableLanguagesService(SettingActivity.this);
            allNotificationsServiceCount();
        } else {
            DialogClass.createDAlertDialog(SettingActivity.this, getResources()
                    .getString(R.string.no_network), "tst", 100);
        }

        languages_txt = (TextView) findViewById(R.id.languages);
        old_password = (EditText) findViewById(R.id.old_password);
        new_password = (EditText) findViewById(R.id.new_password);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        change_password = (Button) findViewById(R.id.change_password);

        notifFL = (FrameLayout) findViewById(R.id.notifFL);
        notifFL.setOnClickListener(this);

        // Shows the stored language name, or "English" when no "languageName" has been saved.
        languages_txt.setText(prefsLangData.getString("languageName", "English"));
        unreadMsg = (ImageView) findViewById(R.id.unreadMSg);
        readMsg = (ImageView) findViewById(R.id.readMsg);
        notification_unread_count = (TextView) findViewById(R.id.notification_unread_count);

        // The toggle is built after the content view is looked up, because its onDrawerSlide moves
        // linearLayoutContentFrame.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.app_name,
                R.string.app_name)
        {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // shrink and slide the content along with the drawer
                float scaleFactor = 1 - .100000024f * slideOffset;
                // Content moves right by the drawer's width times the open fraction, e.g. a 300px
                // drawer at offset 0.5 gives 150px.
                float translationX = linearmLeftDrawer.getWidth()
                        * slideOffset;
                // setTranslationX and setScaleY were added in API 11, so earlier devices skip the
                // animation.
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                    linearLayoutContentFrame.setTranslationX(translationX);
                    linearLayoutContentFrame.setScaleY(scaleFactor);
                }
            }

        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Starts the badge refresh loop only once the badge views above have been looked up, since
        // the loop writes to them.
        updaetNofiticationCount();
        llLang.setOnClickListener(this);
        change_password.setOnClickListener(this);
    }

    /**
     * Polls the shared unread count once a second on a background thread. Each view update is
     * posted through runOnUiThread because views may only change on the main thread. The loop ends
     * either when the interrupt flag is seen at the top of the loop or when an interrupt arrives
     * during sleep and throws InterruptedException, which is caught and ends run.
     */
    private void updaetNofiticationCount() {
        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            /* checking un read notifications count */
                                if (ApplicationContext.unReadNotificationCount == 0) {
                                    readMsg.setVisibility(View.VISIBLE);
                                    unreadMsg.setVisibility(View.INVISIBLE);
                                    notification_unread_count.setText("");
                                } else {
                                    readMsg.setVisibility(View.INVISIBLE);
                                    unreadMsg.setVisibility(View.VISIBLE);
                                    notification_unread_count.setText(ApplicationContext.unReadNotificationCount + "");
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        notificationCountThread = t;
        t.start();
    }

    /**
     * Builds a non-cancelable, untitled list dialog sized to full width and wrapped height,
     * centred. The list gets an adapter only when languagesRespPayLoad is not null. The layout
     * parameters copy the window's current attributes first and are applied just before show.
     */
    private void AppLangCustomAlertDialog() {
        final Dialog customDialog = new Dialog(this);
        customDialog.setCancelable(false);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_list_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        final Button cancelButton = (Button) customDialog.findViewById(R.id.cancel);
        final Button okButton = (Button) customDialog.findViewById(R.id.btn_ok);
        final TextView titleView = (TextView) customDialog.findViewById(R.id.title_alter);
        customlistView = (ListView) customDialog.findViewById(R.id.spinnerlist);

        okButton.setText(getResources().getString(R.string.save_lang));
        titleView.setText(getResources().getString(R.string.select_language));

        ArrayList<String> languageListNames = new ArrayList<String>();
        if (languagesRespPayLoad != null) {
            // Names are added in payload order, so list position i matches
            // languagesRespPayLoad.get(i), which onItemClick relies on.
            for (int i = 0; i < languagesRespPayLoad.size(); i++) {
                languageListNames.add(languagesRespPayLoad.get(i).getLangName());
            }
            customAdapter = new CustomAdapter(SettingActivity.this, languageListNames);
            customlistView.setAdapter(customAdapter);
        }

        customDialog.getWindow().setAttributes(lp);
        customDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                customDialog.cancel();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever mSelectedItem holds; if no row was tapped in this dialog, its
                // earlier value is sent.
                if (checkInternet()) {
                    setLanguage(SettingActivity.this, mSelectedItem);
                } else {
                    DialogClass.createDAlertDialog(SettingActivity.this, getResources()
                            .getString(R.string.no_network), "tst", 100);
                }
                // Both buttons close the dialog whether or not the language was sent.
                customDialog.dismiss();
                customDialog.cancel();
            }
        });
        customlistView.setOnItemClickListener(SettingActivity.this);
    }

    /**
     * Saves the tapped position so getView can highlight it, and converts the chosen language id
     * to mSelectedItem by subtracting one, e.g. id 3 becomes 2. notifyDataSetChanged makes the
     * list redraw so the highlight moves at once.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        editor.putInt("languagePosition", position);
        // commit writes synchronously, so the redraw triggered just below already reads the new
        // position.
        editor.commit();
        mSelectedItem = languagesRespPayLoad.get(position).getLangId() - 1;
        customAdapter.notifyDataSetChanged();
    }

    /**
     * One handler serves the language button, the password button and the notification frame,
     * chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLang:
                AppLangCustomAlertDialog();
                break;

            case R.id.change_password:
                // The request is sent only when every field check passes; validatePassword itself
                // shows the alert for the first failing rule.
                if (validatePassword()) {
                    changePasswordService();
                }
                break;

            case R.id.notifFL:
                Intent intent = new Intent(SettingActivity.this, NotificationActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * List adapter over the language names. Each row is highlighted when its position equals the
     * stored "languagePosition".
     */
    private class CustomAdapter extends BaseAdapter {

        ArrayList<String> zoneNames = new ArrayList<String>();
        Context context;

        public CustomAdapter(Context applicationContext, ArrayList<String> zone) {
            this.zoneNames = zone;
            this.context = applicationContext;
        }

        @Override
        public int getCount() {
            return zoneNames.size();
        }

        @Override
        public Object getItem(int i) {
            return zoneNames.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns the index of the first name equal to the one at i, so with duplicate names a
            // later row reports the earlier row's index.
            return zoneNames.indexOf(getItem(i));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The preference is read again on every row bind, so a selection saved in onItemClick
            // shows as soon as the list redraws.
            ObscuredSharedPreferences prefsLang = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG",
                    Context.MODE_PRIVATE);
            int languagePosition = prefsLang.getInt("languagePosition", 0);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled rows reuse the ViewHolder kept in the tag and skip inflating and
            // findViewById again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtTitle.setText(zoneNames.get(position));
            // Only the row at the saved position gets the action colour; every other row is reset
            // to the normal colour so recycled views lose an old highlight.
            if (position == languagePosition) {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.action));
            } else {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.text_normal));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView txtTitle;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Sets the shared selected-menu value to 6 while this screen is in front; onPause sets it
        // back to 0.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 6;
        super.onResume();
    }

    @Override
    protected void onPause() {
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 0;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Interrupting ends the polling loop, and clearing the field keeps a second call from
        // acting on the same thread.
        if (notificationCountThread != null) {
            notificationCountThread.interrupt();
            notificationCountThread = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a progress dialog, reads the stored login email (empty if none), and sends the trimmed
     * old and new passwords through a Retrofit client using Jackson and timeouts of 60s connect,
     * 30s read and 15s write. enqueue runs the call off the main thread, and Retrofit on Android
     * delivers its callbacks on the main thread, so they can touch views directly.
     */
    private void changePasswordService() {
        try {
            pg_dialog = MyCustomProgressDialog.ctor(SettingActivity.this);
            pg_dialog.show();

            ObscuredSharedPreferences logInDataPrefs = ObscuredSharedPreferences
                    .getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
            String login_email = logInDataPrefs.getString("email", "");

            ConfirmPassowdRequest changePass = new ConfirmPassowdRequest();
            changePass.setEmailId(login_email);
            changePass.setOldPassword(old_password.getText().toString().trim());
            changePass.setNewPasseword(new_password.getText().toString().trim());
            /* creating retrofit object */
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            restAPI = retrofit.create(RestAPI.class);
            Call<SuccessResponsePayLoad> call = restAPI.getChangePasswordService(changePass);
            call.enqueue(new Callback<SuccessResponsePayLoad>() {
                @Override
                public void onResponse(Call<SuccessResponsePayLoad> call, Response<SuccessResponsePayLoad> response) {
                    // 404, 503 and 408 each show a matching alert. None of these is a 2xx code, so
                    // isSuccessful below is false for them and no toast follows.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(
                                getApplicationContext(),
                                getResources().getString(
                                        R.string.status404), "title",
                                1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(
                                getApplicationContext(),
                                getResources().getString(
                                        R.string.status503), "title",
                                1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(
                                getApplicationContext(),
                                getResources().getString(
                                        R.string.status408), "title",
                                1000);
                    }
                    if (response.isSuccessful()) {
                        // The body's own status code decides the result: the string "200" clears
                        // all three fields and reports success; any other value shows the
                        // wrong-old-password message.
                        if (response.body().getStatusCode().equalsIgnoreCase("200")) {
                            old_password.setText("");
                            new_password.setText("");
                            confirm_password.setText("");
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(
                                            R.string.password_changed),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(
                                            R.string.valid_old_password),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The dialog is dismissed after every response, including non-success codes.
                    if(pg_dialog!=null) {
                        pg_dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponsePayLoad> call, Throwable t) {
                    // Network failures and timeouts only close the progress dialog and show no
                    // message.
                    if(pg_dialog!=null) {
                        pg_dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Checks run in order and stop at the first failure, which gets its own alert: old password
     * empty, old length outside 8 to 14, new empty, new length outside 8 to 14, confirmation
     * empty, new equal to old, then confirmation different from new. All values are trimmed first.
     * For example, an old password of "abc" (length 3) gets the old-minimum-length alert, and a
     * length of 15 fails the same way.
     */
    private boolean validatePassword() {

        boolean validate = false;
        String oldPwoss = old_password.getText().toString().trim();
        String newPass = new_password.getText().toString().trim();
        String confirmPass = confirm_password.getText().toString().trim();

        if (oldPwoss.length() == 0) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources()
                    .getString(R.string.enter_old_password), "tst", 100);
        } else if (oldPwoss.length() >= 8 && oldPwoss.length() < 15) {
            if (newPass.length() == 0) {
                DialogClass.createDAlertDialog(getApplicationContext(), getResources()
                        .getString(R.string.choose_password), "tst", 100);
            } else if (newPass.length() >= 8 && newPass.length() < 15) {

                if (confirmPass.length() == 0) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources()
                            .getString(R.string.cnf_pwd), "tst", 100);
                } else {
                    // The same-password check comes before the match check, so an unchanged
                    // password is reported as the same password even when the confirmation
                    // matches.
                    if (oldPwoss.equals(newPass)) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources()
                                .getString(R.string.same_password), "tst", 100);
                    } else if (!confirmPass.equals(newPass)) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources()
                                .getString(R.string.mis_match_pwd), "tst", 100);
                    } else {
                        validate = true;
                    }
                }
            } else {
                DialogClass.createDAlertDialog(getApplicationContext(), getResources()
                        .getString(R.string.enter_min_lenght), "tst", 100);
            }
        } else {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources()
                    .getString(R.string.enter_old_min_lenght), "tst", 100);
        }
        // True only when every check above passed.
        return validate;
    }

}
