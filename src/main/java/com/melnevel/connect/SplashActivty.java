/*
 * Shows a full-screen splash, then picks the next screen. With a network, it creates a QuickBlox
 * session, and on success moveToTheNextActivity posts a delayed version check that calls the
 * version service. moveNextActivity runs when the server reports no newer version, the request
 * fails, the body cannot be read, or the user cancels the update dialog. Without a network at
 * start, moveNextActivity runs at once and chooses login, home or the language screen from the
 * skipWalkthrough extra, the saved QuickBlox user and the saved language. A pending check is
 * removed in onDestroy.
 */
package com.melnevel.connect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.chat.ui.activity.BaseActivity;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.languages.LanguagesActivity;
import com.melnevel.connect.otherPojos.VersionUpdateRespPayLoad;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivty extends BaseActivity {
    ImageView logoImg;
    AnimationDrawable Anim;
    /**
     * Milliseconds between session creation and the version check, so 3800 gives 3.8 seconds of
     * splash.
     */
    private static final int SPLASH_DELAY = 3800;

    /**
     * Static handler on the main looper. A posted runnable keeps this activity referenced until it
     * runs, up to SPLASH_DELAY later, or until the activity is destroyed.
     */
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    ObscuredSharedPreferences prefsData;     // шифрует данные в SharedPreferences
    private ProgressDialog pg_dialog;
    /**
     * Holds the last posted delayed check so onDestroy can remove it from the shared static
     * handler; each call to moveToTheNextActivity replaces it.
     */
    private Runnable versionCheckRunnable;
    /**
     * Either the caller's skipWalkthrough extra or "Walkthrough"; only the value
     * "skipWalkthrough", ignoring case, sends moveNextActivity straight to login.
     */
    private String skipWalkthrough;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and full-screen flags are set before super.onCreate and setContentView,
        // since requestWindowFeature must be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.splash_screen);
        // Opened before either branch below, because moveNextActivity and setLanguage read the
        // saved language from it, even on the offline path.
        prefsData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", MODE_PRIVATE);

        // Задает цвет статус-бара
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        if (getIntent().getStringExtra("skipWalkthrough") != null) {
            skipWalkthrough = getIntent().getStringExtra("skipWalkthrough");
        } else {
            skipWalkthrough = "Walkthrough";
        }

        logoImg = (ImageView) findViewById(R.id.logoImg);
        // On this path navigation happens only after the session callback succeeds.
        if (checkInternet()) {
            createSession();                    // создает сессию QuickBlox
            availableLanguagesService(this);
            getDomainSuffixService();
        }
        // При отсутствии интернета переходим на следующую activity
        else {
            moveNextActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a delayed check that has not yet run, so it does not call the service or show
        // dialogs for a destroyed activity, and the static handler releases its reference.
        mainThreadHandler.removeCallbacks(versionCheckRunnable);
        super.onDestroy();
    }

    @Override
    public void onSessionCreated(boolean success) {
    }

    @Override
    protected View getSnackbarAnchorView() {
        return null;
    }

    /**
     * Called from the session success callback: refreshes the chat session, then after
     * SPLASH_DELAY checks connectivity again before the version request.
     */
    protected void moveToTheNextActivity() {
        try {
            recreateChatSession();
            // Assigning inside the call keeps the runnable in versionCheckRunnable so onDestroy
            // can remove it.
            mainThreadHandler.postDelayed(versionCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    if (checkInternet()) {
                        appUpdateService();
                    } else {
                        // If the network has gone by the time the delay ends, only this alert is
                        // shown and navigation does not continue from here.
                        DialogClass.createDAlertDialog(SplashActivty.this, getResources().getString(R.string.no_network), "alt", 0);
                    }
                }
            }, SPLASH_DELAY);

        } catch (Exception e) {
        }
    }

    protected void setLanguage() {
        // Применяет сохраненный язык приложения
        String languageToLoad = prefsData.getString("language", "en");
        // Chinese codes need region-specific locales: "zh-CN" maps to Locale.SIMPLIFIED_CHINESE
        // and "zh-TW" to Locale.TRADITIONAL_CHINESE, matched ignoring case; any other code, such
        // as "fr", becomes new Locale("fr"), and nothing saved gives "en".
        Locale locale = languageToLoad.equalsIgnoreCase("zh-CN") ? Locale.SIMPLIFIED_CHINESE
                : languageToLoad.equalsIgnoreCase("zh-TW") ? Locale.TRADITIONAL_CHINESE : new Locale(languageToLoad);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The locale is written into the resource configuration; each navigation branch that calls
        // this does so before startActivity.
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    private void createSession() {
        // Runs asynchronously, and the splash stays on screen until one of the callbacks fires.
        QBAuth.createSession().performAsync(new QBEntityCallback<QBSession>() {
            @Override
            public void onSuccess(QBSession qbSession, Bundle args) {
                moveToTheNextActivity();
            }

            @Override
            public void onError(QBResponseException error) {

                // On failure only an alert is shown; the app does not leave the splash from here.
                DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.unable_to_create_app_session), "tst", 100);
            }
        });
    }


    private void appUpdateService() {
        try {
            // The progress dialog is shown before the request and dismissed in both callbacks.
            getProgress();
            Call<VersionUpdateRespPayLoad> call = restAPI.getVersionService();
            call.enqueue(new Callback<VersionUpdateRespPayLoad>() {
                         @Override
                         public void onResponse(Call<VersionUpdateRespPayLoad> call, final Response<VersionUpdateRespPayLoad> response) {

                             // Codes 404, 503 and 408 first raise an alert with a matching
                             // message; they are still unsuccessful, so the next check also moves
                             // on, e.g. a 503 shows its alert and then opens the next screen.
                             if (response.code() == 404)
                                 DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);

                             else if (response.code() == 503)
                                 DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);

                             else if (response.code() == 408)
                                 DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);

                             if (!response.isSuccessful())
                                 moveNextActivity();

                             // Only a successful response reaches the version comparison.
                             if (response.isSuccessful()) {

                                 VersionUpdateRespPayLoad respPayLoad = response.body();

                                 try {
                                     String currentVersion = respPayLoad.getStatusCode();
                                     // This is the status inside the response body, compared as
                                     // text, not the HTTP code. Any other value moves on.
                                     if (currentVersion.equalsIgnoreCase("200")) {

                                         // Versions are compared as decimal numbers: server "2.1"
                                         // against local "2.0" gives 2.1 > 2.0, so the update
                                         // dialog opens, while equal or lower moves on. An
                                         // unparsable value or a missing body or data throws and
                                         // is caught below, which also moves on.
                                         if (Double.parseDouble(respPayLoad.getData().getLatestAndroidVesion()) > Double.parseDouble(getResources().getString(R.string.version))) {

                                             //update
                                             if (ApplicationContext.buildForChina) {
                                                 versionUpdateDailog(respPayLoad.getData().getImpactWithServicesInAndroid(), respPayLoad.getData().getChinaAndroidUrl(), getResources().getString(R.string.app_update_china));
                                             } else {
                                                versionUpdateDailog(respPayLoad.getData().getImpactWithServicesInAndroid(), respPayLoad.getData().getAndroid_url(), getResources().getString(R.string.app_update));

                                             }



                                         } else {
                                             moveNextActivity();
                                         }
                                     } else {
                                         moveNextActivity();
                                     }

                                 } catch (Exception e) {
                                     e.getMessage();
                                     moveNextActivity();
                                 }
                             }
                             // Runs after every branch above, including when the update dialog has
                             // opened.
                             dismissProgress();
                         }

                         @Override
                         public void onFailure(Call<VersionUpdateRespPayLoad> call, Throwable t) {
                             dismissProgress();
                             Log.v("SECURITY ERROR", String.valueOf(t.getMessage()));
                             moveNextActivity();

                         }
                     }
            );

        } catch (Exception e) {
            Log.v("TAG", "error>>" + e.getMessage());
        }
    }


    // Navigates to the next activity depending on the intent extra, the saved QuickBlox user and the chosen language
    private void moveNextActivity() {
        // Branches are tried in order: the skipWalkthrough extra beats a saved QuickBlox user,
        // which beats a saved language, and with none of them the language picker opens. Every
        // branch finishes this activity, so back does not return to the splash.
        if (skipWalkthrough.equalsIgnoreCase("skipWalkthrough")) {
            setLanguage();
            Intent intent = new Intent(SplashActivty.this, LoginActivity.class);
            // Login opened from this branch carries a "Notification" extra that the other login
            // branch does not set.
            intent.putExtra("Notification", "Notification");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else if (SharedPreferencesUtil.hasQbUser()) {
            setLanguage();
            // Started before home is opened, and home is always given showBanner set to true.
            loginStatusCheckingService();
            Intent intent1 = new Intent(this, HomeScreenActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent1.putExtra("showBanner", true);
            startActivity(intent1);
            overridePendingTransition(0, 0);
            finish();
        } else if (prefsData.getString("language", "").length() > 0) {
            setLanguage();
            Intent mainIntent2 = new Intent(SplashActivty.this, LoginActivity.class);
            mainIntent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mainIntent2);
            overridePendingTransition(0, 0);
            finish();
        } else {
            // With no saved language, setLanguage is not called on this path.
            Intent intent = new Intent(SplashActivty.this, LanguagesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    // Оповещение об обновлении версии
    private void versionUpdateDailog(String impactWithServices, final String apps_url, String message) {
        final Dialog dialog = new Dialog(SplashActivty.this);
        // The later setCancelable(false) wins, so neither the back key nor an outside tap closes
        // this dialog.
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_delete_members);
        dialog.setCancelable(false);
        // Layout params are copied from the dialog window, widened to full width and centred, and
        // applied just before show.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        TextView alert_title = (TextView) dialog.findViewById(R.id.alert_title);
        TextView alert_body = (TextView) dialog.findViewById(R.id.alert_body);
        alert_title.setText(getResources().getString(R.string.alert_apdate_title));

        final Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        final Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        alert_body.setText(message);
        btn_cancel.setText(getResources().getString(R.string.cancel));
        btn_ok.setText(getResources().getString(R.string.update));
        // A value of "y", ignoring case, hides cancel, leaving the update button as the only
        // action, so the user cannot continue to the next screen from this dialog.
        if (impactWithServices.equalsIgnoreCase("y")) {
            btn_cancel.setVisibility(View.GONE);
        }
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent appStore = new Intent(Intent.ACTION_VIEW);
                // A null URL from the server falls back to a fixed store page for this package;
                // the dialog stays open and this activity stays alive after the store is opened.
                if (apps_url != null) {
                    appStore.setData(Uri.parse(apps_url));
                } else {
                    appStore.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melnevel.connect&hl=en"));
                }
                startActivity(appStore);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog and continues as if no update were available.
                dialog.dismiss();
                dialog.cancel();
                moveNextActivity();
            }
        });
    }

    private void getProgress() {
        // Created once and reused, and shown only if not already visible, so repeat calls do not
        // stack dialogs.
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(this);
        }

        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    private void dismissProgress() {
        // Does nothing if the dialog was never created.
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }
}
