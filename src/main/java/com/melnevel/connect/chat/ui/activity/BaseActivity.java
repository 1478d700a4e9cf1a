package com.melnevel.connect.chat.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.melnevel.connect.R;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.chat.utils.qb.QbAuthUtils;
import com.melnevel.connect.chat.utils.qb.QbSessionStateCallback;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.notification.AllNotificationsRequestPayLoad;
import com.melnevel.connect.notification.AllNotificationsResponsePayLoad;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Restores the chat session for each screen and reports the outcome through onSessionCreated. It
 * also builds the REST client that subclasses use.
 */
public abstract class BaseActivity extends SuperCompatActivity implements QbSessionStateCallback {

    private static final String TAG = "BaseActivity";

    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    protected boolean isAppSessionActive;
    ArrayList<AllNotificationsResponsePayLoad.DataDetails> notificationDataDetailses;
    public RestAPI restAPI;
    public Retrofit retrofit;
    protected abstract View getSnackbarAnchorView();
    protected ActionBar actionBar;
    protected DrawerLayout mDrawerLayout;
    protected LinearLayout linearmLeftDrawer;
    private ProgressDialog pg_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();

        boolean wasAppRestored = savedInstanceState != null;
        boolean isQbSessionActive = QbAuthUtils.isSessionActive();

        // The session is rebuilt when the activity is restored from saved state or when no chat
        // session is active.
        boolean needToRestoreSession = wasAppRestored || !isQbSessionActive;
        Log.v(TAG, "wasAppRestored = " + wasAppRestored);
        Log.v(TAG, "isQbSessionActive = " + isQbSessionActive);

        // Posted rather than run inline, so it runs after the current onCreate chain finishes.
        // Subclass views set up after super.onCreate therefore exist before onSessionCreated
        // reaches them.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (needToRestoreSession) {
                    recreateChatSession();
                    isAppSessionActive = false;
                } else {
                    onSessionCreated(true);
                    isAppSessionActive = true;
                }
            }
        });

        // Each activity instance builds its own client, with 10-second connect, read and write
        // timeouts.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClient)
                .build();

        restAPI = retrofit.create(RestAPI.class);

    }

    @Override
    public void onSaveInstanceState(final Bundle outState, PersistableBundle outPersistentState) {
        final int dummy_value = 0;
        // Stores a fixed key so the saved state always carries at least one entry.
        outState.putInt("dummy_value", dummy_value);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    public void recreateChatSession() {
        Log.d(TAG, "Need to recreate chat session");

        // With no stored user, nothing is called. onSessionCreated is then never invoked, and
        // isAppSessionActive stays false.
        QBUser qbUser = SharedPreferencesUtil.getQbUser();
        if (qbUser != null) {
            reloginToChat(qbUser);
        }
    }

    private void getProgress()
    {
        try {
            if(pg_dialog==null)
                pg_dialog = MyCustomProgressDialog.ctor(this) ;
            if(!pg_dialog.isShowing())
                pg_dialog.show();
            pg_dialog.show();
        }
        catch (Exception e){}
    }

    private void dismissProgress()
    {
        if(pg_dialog!=null)
            pg_dialog.dismiss();
    }

    private void reloginToChat(QBUser qbUser) {
        ChatHelper.getInstance().login(qbUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                Log.v(TAG, "Chat login onSuccess()");
                // The flag is set before onSessionCreated so subclasses see the new state. Both
                // outcomes call onSessionCreated.
                isAppSessionActive = true;

                onSessionCreated(true);
                dismissProgress();
            }

            @Override
            public void onError(QBResponseException e) {
                isAppSessionActive = false;
                dismissProgress();
                Log.w(TAG, "Chat login onError(): " + e);

                onSessionCreated(false);
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void setupdrawerLayout() {
        // Any failure, for example when the layout lacks the drawer ids, is logged and ignored.
        try {
            mDrawerLayout = (DrawerLayout) findViewById(R.id.mainDrawerLayout);
            linearmLeftDrawer = (LinearLayout) findViewById(R.id.mLeftDrawer);
            mDrawerLayout.setScrimColor(Color.TRANSPARENT);
            mDrawerLayout.setBackground(getResources().getDrawable(R.drawable.menupanel_bg));
            mDrawerLayout.closeDrawer(linearmLeftDrawer);

        } catch (Exception e) {
            Log.d("tag", "slider exce-->" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume closes the drawer if it is open.
        closedrawer();
    }

    @Override
    public void closedrawer() {
        // On screens that never called setupdrawerLayout the drawer fields are null. The resulting
        // exception is logged and ignored.
        try {
            if (mDrawerLayout.isDrawerOpen(linearmLeftDrawer)) {
                mDrawerLayout.closeDrawer(linearmLeftDrawer);
            }
        } catch (Exception e) {
            Log.d("tag", "slider exce-->" + e.getMessage());
        }
    }



    protected void allNotificationsServiceCount(String userID){
        try {
            AllNotificationsRequestPayLoad payLoad = new AllNotificationsRequestPayLoad(userID);
            restAPI.getallNotificationsResponsePayLoadCall(payLoad).enqueue(new retrofit2.Callback<AllNotificationsResponsePayLoad>() {
                @Override
                public void onResponse(Call<AllNotificationsResponsePayLoad> call, Response<AllNotificationsResponsePayLoad> response) {
                    // The dialogs for 404, 503 and 408 are independent of the success branch
                    // below, which only accepts 2xx responses.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        AllNotificationsResponsePayLoad payLoad1 = response.body();
                        if (payLoad1.getStatusCode().equalsIgnoreCase("200")) {
                            // An empty list sets the unread count to zero.
                            if(payLoad1.getDataDetailses() != null){
                                notificationDataDetailses = payLoad1.getDataDetailses();
                                int unreadCount = 0;
                                // Counts entries whose msg_status is "unread", ignoring case. For
                                // five entries with two unread, the count becomes 2.
                                for(int i = 0; i< notificationDataDetailses.size(); i++){
                                    if (notificationDataDetailses.get(i).getMsg_status().equalsIgnoreCase("unread")){
                                        unreadCount++;
                                    }
                                }
                                ApplicationContext.unReadNotificationCount = unreadCount;
                            }
                        }
                    }
                }

                // Network failures are dropped silently, and the count keeps its last value.
                @Override
                public void onFailure(Call<AllNotificationsResponsePayLoad> call, Throwable t) {
                }
            });

        }catch (Exception e){
        }
    }

    protected Snackbar showErrorSnackbar(@StringRes int resId, Exception e,
                                         View.OnClickListener clickListener) {
        return null;
    }
}
