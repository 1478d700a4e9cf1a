/*
 * Runs one chat dialog screen. It finds the dialog in the in-memory holder when online, or in the
 * local database when offline, shows its history through ChatAdapter, sends text and attachments,
 * and reports conversation events to a REST backend. Launch data comes partly from the Intent and
 * partly from static fields that startForResult fills. Online, a successful session leads to
 * initChat, which joins group dialogs when needed, loads the dialog's users, then pages history in
 * steps of 50. Picked or captured images go through an annotation panel drawn by DrawView before
 * upload. Ending a conversation posts a close request and, once the server accepts it, sends a
 * final message and opens the rating screen.
 */
package com.melnevel.connect.chat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.PersistableBundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.InserChatIdResponsePayLoad;
import com.melnevel.connect.abiConnect.InsertChatIdServiceReqPayLoad;
import com.melnevel.connect.asyncTasks.AddUserAsyncTask;
import com.melnevel.connect.chat.ui.adapter.AttachmentPreviewAdapter;
import com.melnevel.connect.chat.ui.adapter.ChatAdapter;
import com.melnevel.connect.chat.ui.widget.AttachmentPreviewAdapterView;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.chat.utils.qb.PaginationHistoryListener;
import com.melnevel.connect.chat.utils.qb.QbChatDialogMessageListenerImp;
import com.melnevel.connect.chat.utils.qb.QbDialogHolder;
import com.melnevel.connect.chat.utils.qb.VerboseQbChatConnectionListener;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.melnevel.connect.home.HelpViewPager;
import com.melnevel.connect.profile.StatusCodeStatusDataResponsePayLoad;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.smecall.activities.CallActivity;
import com.melnevel.connect.smecall.activities.PermissionsActivity;
import com.melnevel.connect.smecall.db.QbUsersDbManager;
import com.melnevel.connect.smecall.services.CallService;
import com.melnevel.connect.smecall.utils.PermissionsChecker;
import com.melnevel.connect.smecall.utils.WebRtcSessionManager;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ColorPickerDialog;
import com.melnevel.connect.utils.ColorPickerView;
import com.melnevel.connect.utils.ConUpdateReqPayLoadServ;
import com.melnevel.connect.utils.ConUpdateResPayLoadServ;
import com.melnevel.connect.utils.Consts;
import com.melnevel.connect.utils.ImageCompress;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.OnColorChangedListener;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.melnevel.connect.viewpagerindicator.CirclePageIndicator;
import com.google.gson.Gson;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.sample.core.ui.dialog.ProgressDialogFragment;
import com.quickblox.sample.core.utils.StorageUtils;
import com.quickblox.sample.core.utils.Toaster;
import com.quickblox.sample.core.utils.imagepick.OnImagePickedListener;
import com.quickblox.users.model.QBUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * OnImagePickedListener delivers files picked under REQUEST_CODE_ATTACHMENT to the preview strip.
 * OnColorChangedListener is needed because the annotation dialog passes this activity to
 * ColorPickerView.setListener. colorChanged does nothing, so the stroke colour is read only when
 * that dialog's done button is tapped.
 */
public class MainChatActivity extends BaseActivity implements OnImagePickedListener,OnColorChangedListener {
    /**
     * Forwards each incoming message of the dialog to showMessage. An instance is attached in
     * onCreate or in loadDialogsFromQb once the dialog is known. It is detached in onDestroy and
     * at the start of closeChatService, so nothing new appears after a close begins.
     */
    public class ChatMessageListener extends QbChatDialogMessageListenerImp {
        @Override
        public void processMessage(String dialogId, final QBChatMessage qbChatMessage, Integer senderId) {
            MainChatActivity.this.showMessage(qbChatMessage);
        }
    }
    private static final String TAG = MainChatActivity.class.getSimpleName();
    /**
     * Key for the dialog id in three places: the launch Intent, the result Intent set by
     * sendDialogId, and the saved-state Bundle read in onRestoreInstanceState.
     */
    public static final String EXTRA_DIALOG_ID = "dialogId";
    /**
     * Set to "1" on every message built by sendChatMessage. closeConversationFromQB does not set
     * it on its closing message.
     */
    private static final String PROPERTY_SAVE_TO_HISTORY = "save_to_history";
    private static final String EXTRA_QB_DIALOG = "qb_dialog";
    /**
     * Only onImagePicked checks REQUEST_CODE_ATTACHMENT. A RESULT_OK with
     * REQUEST_CODE_SELECT_PEOPLE passes the returned users to updateDialog.
     */
    private static final int REQUEST_CODE_ATTACHMENT = 721;
    private static final int REQUEST_CODE_SELECT_PEOPLE = 752;
    public static final String QB_USER_ID = "qbUserId";
    /**
     * Set in closeChatService to the size of the history page it loads just before the close
     * request.
     */
    String msg_count_val = "0";
    String ratedValue = "0";
    private Retrofit retrofit;
    private RestAPI restAPI;
    private boolean isRunForCall;
    RelativeLayout ll_cameraGallary;
    LinearLayout ll_drawViewLayout;
    LinearLayout ll_imageview;
    RelativeLayout layout_chat_container;
    TextView cancel,done;
    String qbUserId;
    String dialogId;
    /**
     * Static, so these values outlive the instance and are shared with any later one.
     * closeChatService sets conv_status and conv_end_time before building the close request.
     * msg_count is rewritten by prepareChatData and scrollMessageListDown and is sent as the
     * message count.
     */
    public static String conv_status = "";
    public static String conv_end_time = "";
    public static String msg_count = "0";
    String regid;
    String currentDate;
    String issueImagePath;
    private TextView user_name_list;
    TextView settings, reset;
    Dialog annotation_dialog;
    private static final int ANNOTATION_DIALOG = 2;
    Bitmap sourceImageBitmap;
    ImageView conversionStop;
    CircleImageView  user_image;
    private ProgressDialog pg_dialog;
    /**
     * Filled only by startForResult. A launch that does not go through it keeps whatever the
     * previous launch stored.
     */
    private static String accessType ="", abuIDvalue ="";
    public static String advAskId = "", topicId ="", topic ="";
    private ArrayList<Integer> images;
    private PermissionsChecker checker;
    Uri imageUri;
    ImageView attachmentBtn;
    private ImageView help_img;
    private FrameLayout fl_overlay;
    private ViewPager viewPager;
    /**
     * The image gate in takeImageIntent needs CAMERA_VAL, STORAGE_VAL and READ_STORAGE_VAL. The
     * video gate in takeVideoIntent needs VIDEO_VAL, STORAGE_VAL_VIDEOS and
     * READ_STORAGE_VAL_VIDEOS. Every assignment in this class sets a pair to true together, so
     * once a permission is seen as granted both gates see it for the rest of the instance.
     */
    private boolean STORAGE_VAL=false,READ_STORAGE_VAL=false,READ_STORAGE_VAL_VIDEOS=false,CAMERA_VAL=false,VIDEO_VAL=false,STORAGE_VAL_VIDEOS=false;
    /**
     * Tells onRequestPermissionsResult which capture to start after a grant. 222 leads to
     * takeImageIntent and 221 to takeVideoIntent.
     */
    private final int REQUEST_CODE_PERMISSION = 222,REQUEST_CODE_PERMISSION_VIDEOS = 221;
    private static final int CAMERA_REQUEST = 102;
    /**
     * Set by createImageFile. On API 24 and above the CAMERA_REQUEST result decodes the photo
     * through imageUriNouGat, the plain file Uri of the same file that the FileProvider Uri points
     * at.
     */
    private File fileNougat;
    Uri imageUriNouGat;
    /**
     * Request codes for the gallery, PDF and audio pickers. Each is matched in onActivityResult
     * and sets its own attachment type before adding the file.
     */
    public final static int GALLERY_REQUEST_CODE = 183;
    public final static int FILE_UPLOAD = 184;
    public final static int AUDIO_FILE_UPLOAD = 185;
    private StickyListHeadersListView messagesListView;
    /**
     * A RESULT_OK with this code attaches the newest prefixed file in the app's external data
     * directory, found by getLastUsedCameraFile. Nothing is read from the returned Intent.
     */
    public static final int CAMERA_REQUEST_CODE = 212;
    private CirclePageIndicator circlePageIndicator;
    private EditText messageEditText;
    private ProgressBar progressBar;
    private LinearLayout attachmentPreviewContainerLayout;
    ImageView button_chat_send;
    private QBChatDialog qbChatDialog;
    private AttachmentPreviewAdapter attachmentPreviewAdapter;
    private Snackbar snackbar;
    private ChatAdapter chatAdapter;
    private QbUsersDbManager dbManager;
    private ArrayList<QBUser> currentOpponentsList;
    /**
     * Holds messages that arrive before chatAdapter exists. prepareChatData merges them in when it
     * creates the adapter, skipping any that the first history page already contains.
     */
    private ArrayList<QBChatMessage> unShownMessages;
    private WebRtcSessionManager webRtcSessionManager;
    private QBUser currentUser;
    private ChatMessageListener chatMessageListener;
    /**
     * Offset of the next history page. loadChatHistory adds 50 as soon as it issues a request, its
     * error callback takes the 50 back, and reconnectionSuccessful resets it to 0.
     */
    private int skipPagination = 0;
    private int cameraId = 0;
    /**
     * Set to 1 when RegisterConversionId gets a body whose status code is "200".
     */
    private int conditionVal;
    /**
     * Shares the value 2 with ANNOTATION_DIALOG without clashing. This one is an activity request
     * code, while the other is a dialog id passed to onCreateDialog.
     */
    static final int REQUEST_VIDEO_CAPTURE = 2;
    public static String chatAvlRsl ="";
    public static String proImgRsl ="";
    /**
     * Used to build one AdviceGivenIds entry per id in RegisterConversionId, and passed on to the
     * rating screen by reatingDialog.
     */
    public static ArrayList<Integer> givenRegIdList;
    public static String userNameVal  ="";
    public static String callAvlRsl ="";
    public static String conStatusVal ="";
    public static String conv_id ="";
    public static String chatDialogId ="";
    private static String phoneNumber="";
    private static String countryCode="";
    private ObscuredSharedPreferences ospChatData;
    private ConnectionListener chatConnectionListener;
    /**
     * Simple class name of the screen that last called startForResult. RegisterConversionId
     * compares it with "ReferralProfileActivity".
     */
    private static String activityVal;
    ImageView callBtn;
    private String typeVal;

    /**
     * Only the dialog id and the chat user id travel in the Intent. Every other argument is stored
     * in static fields, which hold whatever the most recent call set. activityVal keeps the class name
     * of the launching screen so that RegisterConversionId can check which screen launched the chat.
     */
    public static void startForResult(Activity activityVal, int requestCode, String conv_id, String userNameVal,
                                      String conStatusVal, String chatAvlRsl, String callAvlRsl, String proImgRsl,
                                      ArrayList<Integer> givenRegIdList, String qbUserId, String topicId, String topic,
                                      String advAskId, String abuIDvalue, String accessType, String phoneNumber,
                                      String countryCode) {
        // Only the dialog id and the chat user id travel in the Intent. The new activity's
        // onCreate runs after this call returns, so the static fields assigned below are already
        // set when it reads them.
        Intent intent = new Intent(activityVal, MainChatActivity.class);
        intent.putExtra(EXTRA_DIALOG_ID, conv_id);
        intent.putExtra(QB_USER_ID, qbUserId);
        activityVal.startActivityForResult(intent, requestCode);
        // The launcher is finished right after it starts this screen when it is
        // GroupSelectionActivity, so that screen is not left on the back stack.
        if (activityVal.getClass().getSimpleName().equalsIgnoreCase("GroupSelectionActivity")) {
            activityVal.finish();
        }
        MainChatActivity.conv_id = conv_id;
        MainChatActivity.userNameVal = userNameVal;
        MainChatActivity.conStatusVal = conStatusVal;
        MainChatActivity.callAvlRsl = callAvlRsl;
        MainChatActivity.chatAvlRsl = chatAvlRsl;
        MainChatActivity.proImgRsl = proImgRsl;
        MainChatActivity.givenRegIdList = givenRegIdList;
        MainChatActivity.topicId = topicId;
        MainChatActivity.topic = topic;
        MainChatActivity.advAskId = advAskId;
        MainChatActivity.activityVal = activityVal.getClass().getSimpleName();
        MainChatActivity.abuIDvalue = abuIDvalue;
        MainChatActivity.accessType = accessType;
        MainChatActivity.phoneNumber = phoneNumber;
        MainChatActivity.countryCode = countryCode;
        ObscuredSharedPreferences.getPrefs(activityVal.getApplicationContext(), "PROFILEIMG", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_chat);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        Log.v("ChatHelper", "onCreate ChatActivity on Thread ID = " + Thread.currentThread().getId());
        // The logged-in registration id. Later it is compared with advAskId to decide whether the
        // end-conversation button and the call flag apply to this user.
        regid = ObscuredSharedPreferences.getPrefs(this, "LogInData", 0).getString("regid", "");
        // Also kept in the static chatDialogId, which RegisterConversionId sends as the
        // conversation id of the first message.
        chatDialogId = getIntent().getStringExtra(EXTRA_DIALOG_ID);
        QbDialogHolder.getInstance().getDialogs();
        dialogId = getIntent().getStringExtra(EXTRA_DIALOG_ID);
        qbChatDialog = QbDialogHolder.getInstance().getChatDialogById(dialogId);
        qbUserId = getIntent().getStringExtra(QB_USER_ID);
        currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
        // Online, the dialog comes from the in-memory holder. Offline, it is rebuilt from the
        // local database by id, so a cached chat can still be opened without a connection.
        if (checkInternet()) {
            qbChatDialog = QbDialogHolder.getInstance().getChatDialogById(getIntent().getStringExtra(EXTRA_DIALOG_ID));
        }
        else {
            qbChatDialog = databaseHandler.getQBDialodsFromDB(dialogId);
        }
        // With a known dialog the listener is attached at once. Otherwise loadDialogsFromQb
        // fetches the dialog list, looks the id up again, and on a match attaches the listener and
        // calls initChat itself.
        if (qbChatDialog != null) {
            chatMessageListener = new ChatMessageListener();
            qbChatDialog.addMessageListener(chatMessageListener);
        }
        else {
            loadDialogsFromQb(true, true);
        }
        // Online, the connection listener must exist before onResume registers it, and history
        // arrives later through onSessionCreated. Offline, history comes straight from the
        // database.
        if (checkInternet()) {
            initChatConnectionListener();
            initViews();
        }
        else {
            initViews();
            ArrayList<QBChatMessage> messages = databaseHandler.getChatHistoryFromDB(dialogId);
            // Reversed here because prepareChatData reverses the list again, so the adapter gets
            // the messages in the order the database returns them.
            Collections.reverse(messages);
            prepareChatData(messages);
            // initViews opened the progress dialog through getProgress. The offline path closes it
            // here, while the online path leaves it for loadChatHistory to close.
            dismissProgress();
        }
        // Stores the summary of the last sent message. sendChatMessage writes it before calling
        // updateLastConv, and that call's response handler clears it.
        ospChatData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "ChatUpdateData", 0);
        initFields();
        // initFields reads isRunForCall from the extras. When it is set and a call session is
        // active, the call screen opens on top of the chat.
        if (isRunForCall && webRtcSessionManager.getCurrentSession() != null) {
            CallActivity.start(this, true);
        }
        // Used by the call button to check Consts.PERMISSIONS[1] after a call attempt.
        checker = new PermissionsChecker(this);
        // Builds restAPI with a 1-minute connect, 30-second read and 15-second write timeout.
        // closeChatService uses it. updateLastConv replaces both retrofit and restAPI with new
        // instances built with the same settings.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES) // connect timeout
                .readTimeout(30, TimeUnit.SECONDS)    // socket timeout
                .writeTimeout(15, TimeUnit.SECONDS).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL).addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build();
        restAPI = retrofit.create(RestAPI.class);
    }

    @Override
    public void onSessionCreated(boolean success) {
        // initChat runs only when the session succeeded and the device is online. Offline, the
        // screen keeps the history loaded from the database in onCreate.
        if (success && checkInternet()) {
            initChat();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onImagePickClosed(int requestCode) {
        // ignore
    }

    @Override
    public void onImagePicked(int requestCode, File file) {
        // The file gets the type left in typeVal by the most recent pick, because no type is set
        // for this request code.
        if (requestCode == REQUEST_CODE_ATTACHMENT) {
            attachmentPreviewAdapter.add(file, typeVal);
        }
    }

    @Override
    public void onImagePickError(int requestCode, Exception e) {
        // Reports the failure with no message resource and no click listener.
        showErrorSnackbar(0, e, null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides every menu item in group 0 each time the menu is prepared, so items from
        // R.menu.activity_chat in that group are never shown.
        menu.setGroupVisible(0, false);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_chat, menu);
        menu.findItem(R.id.menu_chat_action_leave);
        menu.findItem(R.id.menu_chat_action_add);
        menu.findItem(R.id.menu_chat_action_delete);

        return true;
    }

    @Override
    protected View getSnackbarAnchorView() {
        // The message list anchors snackbars. initChatConnectionListener also passes this view to
        // the connection listener.
        return findViewById(R.id.list_chat_messages);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only fills the dialog when it is still null and the device is online. It reads the id
        // that onSaveInstanceState stores under EXTRA_DIALOG_ID.
        if (checkInternet()) {
            if (qbChatDialog == null) {
                qbChatDialog = QbDialogHolder.getInstance().getChatDialogById(savedInstanceState.getString(EXTRA_DIALOG_ID));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so reconnection handling runs only while
        // the screen is in front. setChatNameToActionBar runs again on every resume and rebinds
        // the toolbar.
        ChatHelper.getInstance().addConnectionListener(chatConnectionListener);
        setChatNameToActionBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatHelper.getInstance().removeConnectionListener(chatConnectionListener);
    }

    @Override
    protected void onDestroy() {
        // Both must be non-null. If the dialog was never resolved, no listener was ever attached.
        if (qbChatDialog != null && chatMessageListener != null) {
            qbChatDialog.removeMessageListrener(chatMessageListener);
        }
        super.onDestroy();
    }

    /**
     * super.onBackPressed() runs only when the image panel is not shown. When online, the chat is released and the
     * result is set before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if(ll_cameraGallary.getVisibility() == View.VISIBLE){
            layout_chat_container.setVisibility(View.VISIBLE);
            ll_cameraGallary.setVisibility(View.GONE);
        }
        else {
                // Both calls read qbChatDialog. releaseChat leaves group dialogs, and sendDialogId
                // puts the dialog id in the result before super.onBackPressed finishes the
                // activity.
                if (checkInternet()) {
                    releaseChat();
                    sendDialogId();
                }
                super.onBackPressed();
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState,PersistableBundle outPersistentState) {
        if (checkInternet()) {
            if (qbChatDialog != null) {
                outState.putString(EXTRA_DIALOG_ID, qbChatDialog.getDialogId());
            }
        }
        super.onSaveInstanceState(outState, outPersistentState);

    }

    private void updateChat(){
        qbChatDialog.getLastMessageUserId();
    }

    private void sendDialogId() {
        // The result carries the dialog id under EXTRA_DIALOG_ID with RESULT_OK. It has to be set
        // before the activity finishes to reach the caller.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DIALOG_ID, qbChatDialog.getDialogId());
        setResult(RESULT_OK, intent);
    }



    private void leaveGroupChat() {
        // Shows a blocking progress fragment while the exit request runs. On success the dialog is
        // dropped from the shared holder and the screen finishes. On error the snackbar action
        // calls this method again.
        ProgressDialogFragment.show(getSupportFragmentManager());
        ChatHelper.getInstance().exitFromDialog(qbChatDialog, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle args) {
                ProgressDialogFragment.hide(getSupportFragmentManager());
                QbDialogHolder.getInstance().deleteDialog(dialog);
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                ProgressDialogFragment.hide(getSupportFragmentManager());
                showErrorSnackbar(R.string.error_leave_chat, e, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leaveGroupChat();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every branch below needs RESULT_OK. A cancelled picker or camera changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_PEOPLE) {
                updateDialog((ArrayList<QBUser>) intent.getSerializableExtra("qb_users"));
            }
            if (requestCode == GALLERY_REQUEST_CODE && intent != null) {
                Uri imgUri = intent.getData();
                // Switches to the annotation panel before decoding. sourceImageBitmap is cleared
                // first so the video fallback in the catch can tell that this pick produced no
                // image.
                layout_chat_container.setVisibility(View.GONE);
                ll_cameraGallary.setVisibility(View.VISIBLE);
                sourceImageBitmap = null;
                try {
                    // The image is decoded, rotated by its EXIF orientation, then stretched to
                    // exactly 700x750. For example, a 4000x3000 photo tagged ROTATE_90 becomes
                    // 3000x4000, then 700x750, so the aspect ratio is not kept.
                    sourceImageBitmap= MediaStore.Images.Media.getBitmap(MainChatActivity.this.getContentResolver(), imgUri);
                    sourceImageBitmap = checkImageRotation(sourceImageBitmap,FileUtils.getPath(MainChatActivity.this,imgUri));
                    sourceImageBitmap =Bitmap.createScaledBitmap(sourceImageBitmap, 700,750,true);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The video fallback runs only while the field is still null. The field is
                    // cleared before each pick, so an earlier image does not skip this branch.
                    if(sourceImageBitmap==null) {
                        // Not an image: attach the picked file as a video
                        try {
                            String path;
                            layout_chat_container.setVisibility(View.VISIBLE);
                            ll_cameraGallary.setVisibility(View.GONE);
                            path = FileUtils.getPath(this, imgUri);
                            // Only a resolved path that FileUtils treats as local is attached.
                            // Other picks are skipped without a message.
                            if (path != null && FileUtils.isLocal(path)) {
                                File file = new File(path);
                                // Each file in the preview strip keeps the type of its own pick.
                                typeVal = "video";
                                attachmentPreviewAdapter.add(file, typeVal);
                            }
                        } catch (Exception e1) {
                            Log.e("FileSelector", "File select error", e);
                        }
                    }
                }

                // listBitmaps keeps one slot. It holds the decoded image here, touch_up replaces
                // it with the annotated render, and the done button saves slot 0.
                listBitmaps.clear();
                listBitmaps.add(sourceImageBitmap);
                // drawViewState becomes true once DrawView has drawn a bitmap. Clearing the stroke
                // lists and current path makes a new image start with no annotations.
                if(drawViewState){
                    drawView._pathsList.clear();
                    drawView._pathColors.clear();
                    drawView.mPath.reset();
                    drawView.invalidate();
                }
                // The DrawView is created and added to the layout only on the first pick. Later
                // picks reuse it and redraw with the new sourceImageBitmap.
                if(drawView == null){
                    drawView = new DrawView(this);
                    drawView.setBackgroundResource(R.mipmap.ic_launcher);
                    ll_drawViewLayout.addView(drawView);
                }
                mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1},0.4f, 6, 3.5f);
                mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
                // Each new image resets the stroke paint to an opaque red, 8-pixel round-capped
                // stroke, replacing any colour chosen for an earlier image.
                paint = new Paint();
                paint.setDither(true);
                paint.setAntiAlias(true);
                paint.setColor(0xFFFF0000);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(8);

            }
            // PDF picks from startFilePickUp are attached with type "application". The toast shows
            // the resolved path, which may be null.
            if (requestCode == FILE_UPLOAD && intent != null) {
                Uri imgUri = intent.getData();
                Log.i(TAG, "Uri = " + imgUri.toString());
                try {
                    String path = FileUtils.getPath(this, imgUri);
                    Toast.makeText(this, "File Selected: " + path, Toast.LENGTH_LONG)
                            .show();
                    if (path != null && FileUtils.isLocal(path)) {
                        File file = new File(path);
                        typeVal = "application";
                        attachmentPreviewAdapter.add(file, typeVal);
                    }
                } catch (Exception e) {
                    Log.e("FileSelector", "File select error", e);
                }}
            // Audio picks from startAudioFilePickUp are attached with type "audio".
            if (requestCode == AUDIO_FILE_UPLOAD && intent != null) {
                Uri imgUri = intent.getData();
                Log.i(TAG, "Audio Uri  = " + imgUri.toString());
                try {
                    String path = FileUtils.getPath(this, imgUri);
                    Toast.makeText(this, "File Selected: " + path, Toast.LENGTH_LONG)
                            .show();
                    if (path != null && FileUtils.isLocal(path)) {
                        File file = new File(path);
                        typeVal = "audio";
                        attachmentPreviewAdapter.add(file, typeVal);
                    }
                } catch (Exception e) {
                    Log.e("FileSelector", "File select error", e);
                }
            }

            // Both camera codes share this block. CAMERA_REQUEST_CODE attaches the newest
            // temporary file directly with the MIME type FileUtils finds for it, while
            // CAMERA_REQUEST opens the annotation panel.
            if (requestCode == CAMERA_REQUEST_CODE |requestCode == CAMERA_REQUEST   ) {
                if(requestCode == CAMERA_REQUEST_CODE) {
                    Intent dataAuxiliar = new Intent();
                    dataAuxiliar.setData(Uri.fromFile(MainChatActivity.getLastUsedCameraFile()));
                    Uri imgUri = dataAuxiliar.getData();
                    Log.i(TAG, "Uri = " + imgUri.toString());
                    try {
                        String path = FileUtils.getPath(this, imgUri);
                        if (path != null && FileUtils.isLocal(path)) {
                            File file = new File(path);
                            typeVal = FileUtils.getMyMimeType(file);
                            Log.i(TAG, "typeVal = " + typeVal);
                            attachmentPreviewAdapter.add(file, typeVal);
                        }
                    } catch (Exception e) {
                        Log.e("FileSelector", "File select error", e);
                    }

                }
                else {
                    layout_chat_container.setVisibility(View.GONE);
                    ll_cameraGallary.setVisibility(View.VISIBLE);
                    try {
                        // Below API 24 the photo is read back through imageUri, a file Uri. From
                        // 24 on it is read through imageUriNouGat. In both cases the captured file
                        // is deleted once decoded, because only the in-memory bitmap is used from
                        // then on.
                        if (Build.VERSION.SDK_INT < 24) {
                            sourceImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                            sourceImageBitmap = checkImageRotation(sourceImageBitmap,imageUri.getPath());
                            sourceImageBitmap =Bitmap.createScaledBitmap(sourceImageBitmap, 700,750,true);
                            deleteFileFromSDcard(imageUri);
                        }
                        else {
                            sourceImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUriNouGat);
                            sourceImageBitmap = checkImageRotation(sourceImageBitmap,imageUriNouGat.getPath());
                            sourceImageBitmap =Bitmap.createScaledBitmap(sourceImageBitmap, 700,750,true);
                            deleteFileFromSDcard(imageUriNouGat);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listBitmaps.clear();
                    listBitmaps.add(sourceImageBitmap);
                    if(drawViewState){
                        drawView._pathsList.clear();
                        drawView._pathColors.clear();
                        drawView.mPath.reset();
                        drawView.invalidate();
                    }
                    if(drawView == null){
                        drawView = new DrawView(this);
                        drawView.setBackgroundResource(R.mipmap.ic_launcher);
                        ll_drawViewLayout.addView(drawView);
                    }
                    mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1},0.4f, 6, 3.5f);
                    mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
                    paint = new Paint();
                    paint.setDither(true);
                    paint.setAntiAlias(true);
                    paint.setColor(0xFFFF0000);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeWidth(8);

                }

            }
            // A null intent leaves videoUri null. Any exception while resolving its path is logged
            // and nothing is attached.
            if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
                Uri videoUri = null;
                if(intent != null){
                    videoUri = intent.getData();
                }

                Log.d(TAG, "video uri:" + videoUri);
                try {
                    String path;

                    path = FileUtils.getPath(this, videoUri);
                    Toast.makeText(this, "File Selected: " + path, Toast.LENGTH_LONG).show();
                    if (path != null && FileUtils.isLocal(path)) {
                        File file = new File(path);
                        typeVal = "video";
                        Log.i(TAG, "typeVal = " + typeVal);
                        attachmentPreviewAdapter.add(file, typeVal);
                    }
                } catch (Exception e) {
                    Log.e("FileSelector", "File select error", e);
                }

            }
        }
    }

    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        // Opens the Uri read-only, decodes a bitmap from its descriptor, and closes the descriptor
        // before returning. The result is null if the bytes are not an image.
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }


    private Bitmap checkImageRotation(Bitmap imageToRotate,String absolutePath) throws IOException {
        // Only the 90, 180 and 270 degree EXIF values cause a rotation. Undefined, normal and
        // mirrored values return the input bitmap unchanged.
        ExifInterface ei = new ExifInterface(absolutePath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Bitmap rotatedBitmap = null;
        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateImage(imageToRotate, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateImage(imageToRotate, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateImage(imageToRotate, 270);
                break;
            default:
                rotatedBitmap=imageToRotate;
        }
        return rotatedBitmap;
    }
    public Bitmap rotateImage(Bitmap source, float angle) {
        // Returns a new bitmap with width and height swapped for 90 and 270 degrees, for example
        // 3000x4000 from a 4000x3000 source. Filtering is on.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }
    private void deleteFileFromSDcard(Uri uri)
    {
        // Tries three ways in turn: the path from the Uri, then its canonical form, then the
        // app-private file with the same name. Each later step runs only while the file still
        // exists, and an IOException from the canonical lookup is only logged.
        File fdelete = new File(uri.getPath());
        fdelete.delete();
        if (fdelete.exists()) {
            try {
                fdelete.getCanonicalFile().delete();

                if (fdelete.exists())
                {
                    getApplicationContext().deleteFile(fdelete.getName());
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void onSendChatClick() {
        if (chatAdapter != null) {
            // Attachments go out only when every preview item has finished uploading, each as its
            // own message. With 3 items and 2 uploaded, nothing is sent and a wait toast is shown.
            // Typed text below is still sent either way.
            int count = attachmentPreviewAdapter.getCount();
            Collection<QBAttachment> uploadedAttachments = attachmentPreviewAdapter.getUploadedAttachments();
            if (!uploadedAttachments.isEmpty()) {
                if (uploadedAttachments.size() == count) {
                    for (QBAttachment attachment : uploadedAttachments) {
                        sendChatMessage(null, attachment);
                    }
                } else {
                    Toaster.shortToast(R.string.chat_wait_for_attachments_to_upload);
                }
            }
            // The end-conversation button is enabled only when the logged-in user is the one who
            // asked, that is when regid equals advAskId.
            String regIdVal = ObscuredSharedPreferences.getPrefs(this,"LogInData",0).getString("regid","");
            if(regIdVal.equalsIgnoreCase(advAskId)){
                conversionStop.setEnabled(true);
            }
            else {
                conversionStop.setEnabled(false);
                conversionStop.setImageResource(R.drawable.tbar_end_com_disabled_32);
            }
            String text = messageEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                sendChatMessage(text, null);
            }
        } else {
            Toaster.shortToast(R.string.chat_wait_for_chat_to_upload);
        }
    }

    public static void startImageVideoPicker(Activity context) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] mimetypes = {"image/*", "video/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        context.startActivityForResult(intent, GALLERY_REQUEST_CODE);

    }

    public static void startAudioFilePickUp(Activity context) {

        // ACTION_GET_CONTENT limited to local audio. The result is handled under
        // AUDIO_FILE_UPLOAD.
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        context.startActivityForResult(intent, AUDIO_FILE_UPLOAD);

    }

    public static void startFilePickUp(Activity context) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Only PDF documents can be chosen here.
        String[] mimetypes = {"application/pdf"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        context.startActivityForResult(intent, FILE_UPLOAD);
    }

    public void openShareImageVideo(View view) {
        // Each media option hides the attachment menu panel before opening its picker or chooser.
        showMediaLLId.setVisibility(View.GONE);
        startImageVideoPicker(this);

    }

    public void openCamOrVideo(View view) {
        showMediaLLId.setVisibility(View.GONE);
        customDialog();
    }
    public void openAudioFiles(View view) {
        showMediaLLId.setVisibility(View.GONE);
        startAudioFilePickUp(this);

    }

    public void openDocument(View view) {
        showMediaLLId.setVisibility(View.GONE);
        startFilePickUp(this);

    }

    public void showMessage(QBChatMessage message) {
        // Without an adapter, meaning history has not loaded yet, the message is buffered in
        // unShownMessages. Otherwise it is added and the end button is re-evaluated, enabled for
        // the asker or when advAskId is "0".
        if (chatAdapter != null) {
            chatAdapter.add(message);
            String regIdVal = ObscuredSharedPreferences.getPrefs(this,"LogInData",0).getString("regid","");
            if(regIdVal.equalsIgnoreCase(advAskId)||advAskId.equalsIgnoreCase("0")){
                conversionStop.setEnabled(true);
                conversionStop.setImageResource(R.drawable.tbar_end_com_32);
            }
            else {
                conversionStop.setEnabled(false);
                conversionStop.setImageResource(R.drawable.tbar_end_com_disabled_32);
            }

            // Keeps the newest message in view and updates msg_count to the list's total count.
            scrollMessageListDown();
        } else {
            if (unShownMessages == null) {
                unShownMessages = new ArrayList<>();
            }
            unShownMessages.add(message);
        }
    }
    private LinearLayout showMediaLLId;

    public void initViews() {

                    layout_chat_container = (RelativeLayout)findViewById(R.id.layout_chat_container);
                    ll_cameraGallary = (RelativeLayout)findViewById(R.id.ll_cameraGallary);
                    ll_drawViewLayout = (LinearLayout)findViewById(R.id.ll_drawViewLayout);
                    ll_imageview = (LinearLayout)findViewById(R.id.ll_imageview);
                    cancel = (TextView)findViewById(R.id.cancel);
                    done = (TextView)findViewById(R.id.done);
                    settings = (TextView)findViewById(R.id.settings);
                    reset = (TextView)findViewById(R.id.reset);
                    // Starts with the chat shown and the annotation panel hidden. Picks and
                    // captures switch them, and cancel, done and back switch them back.
                    ll_cameraGallary.setVisibility(View.GONE);
                    layout_chat_container.setVisibility(View.VISIBLE);
                    messagesListView = (StickyListHeadersListView) _findViewById(R.id.list_chat_messages);
                    messageEditText = (EditText) _findViewById(R.id.edit_chat_message);
                    progressBar = (ProgressBar) _findViewById(R.id.progress_chat);
                    progressBar.setVisibility(View.GONE);
                    images = new ArrayList<>();
                    // The help pager gets a single page, which is rebuilt and reset to the first
                    // page each time the help icon is tapped.
                    images.add(R.drawable.group_help_01);

                    close_tutorial_txt = (TextView)findViewById(R.id.close_tutorial_txt);
                    close_tutorial_txt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fl_overlay.setVisibility(View.GONE);

                        }
                    });
                    help_img = (ImageView)findViewById(R.id.help_img);
                    fl_overlay = (FrameLayout)findViewById(R.id.fl_overlay);
                    viewPager = (ViewPager)findViewById(R.id.viewpager);
                    viewPager.setAdapter(new HelpViewPager(this, images));
                    circlePageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
                    circlePageIndicator.setViewPager(viewPager);
                    help_img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideKeyboard();
                            viewPager.setAdapter(new HelpViewPager(MainChatActivity.this, images));
                            viewPager.setCurrentItem(0);
                            fl_overlay.setVisibility(View.VISIBLE);
                        }
                    });
                    // The progress dialog stays up until history is loaded or the offline path
                    // dismisses it.
                    getProgress();
                    attachmentPreviewContainerLayout = (LinearLayout) _findViewById(R.id.layout_attachment_preview_container);
                    attachmentPreviewAdapter = new AttachmentPreviewAdapter(this,new AttachmentPreviewAdapter.OnAttachmentCountChangedListener() {
                        @Override
                        public void onAttachmentCountChanged(int count) {
                            // The preview container is visible only while at least one attachment
                            // is pending.
                            attachmentPreviewContainerLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                        }
                    },new AttachmentPreviewAdapter.OnAttachmentUploadErrorListener() {
                        @Override
                        public void onAttachmentUploadError(QBResponseException e) {
                            showErrorSnackbar(0, e,new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onAttachmentsClick(v);
                                }
                            });
                        }
                    });
                    AttachmentPreviewAdapterView previewAdapterView = (AttachmentPreviewAdapterView) _findViewById(R.id.adapter_view_attachment_preview);
                    previewAdapterView.setAdapter(attachmentPreviewAdapter);
                    showMediaLLId = (LinearLayout)findViewById(R.id.showMediaLLId);
                    showMediaLLId.setVisibility(View.GONE);
                    button_chat_send = (ImageView) findViewById(R.id.button_chat_send);
                    // The send button does nothing but show a toast while offline, so messages are
                    // never queued.
                    button_chat_send.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(checkInternet()) {
                                MainChatActivity.this.onSendChatClick();
                            }else {
                                Toast.makeText(MainChatActivity.this,getResources().getString(R.string.no_network),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves slot 0 of listBitmaps, the annotated render if a stroke was drawn and
                // otherwise the scaled image, into MediaStore. It then resolves a file path and
                // compresses the image off the main thread in MyAsyncTask.
                ll_cameraGallary.setVisibility(View.GONE);
                layout_chat_container.setVisibility(View.VISIBLE);
                issueImagePath = MediaStore.Images.Media.insertImage(getContentResolver(),listBitmaps.get(0),"","");
                String realpath = getRealPathFromURI(Uri.parse(issueImagePath));
                    new MyAsyncTask(Uri.parse(issueImagePath),realpath).execute();
            }
        });
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the annotation dialog if one was created and wipes the strokes, but only
                // once DrawView has drawn, because before that its lists hold nothing.
                if(annotation_dialog != null){
                    annotation_dialog.dismiss();

                }
                if(drawViewState) {
                    drawView._pathsList.clear();
                    drawView._pathColors.clear();
                    drawView.mPath.reset();
                    drawView.invalidate();
                }

            }
        });
        settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen colour replaces paint with a new Paint object instead of changing the
                // old one. Strokes already drawn keep the Paint captured in touch_start, so only
                // new strokes use the new colour. initialColor must be a string Color.parseColor
                // accepts, such as "#RRGGBB".
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.setOnEnterListener(new ColorPickerDialog.OnEnterListener() {
                    @Override
                    public void onEnter(String initialColor) {
                        paint = new Paint();
                        paint.setDither(true);
                        paint.setAntiAlias(true);
                        paint.setColor(0xFFFF0000);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setStrokeWidth(8);
                        paint.setColor(Color.parseColor(initialColor));
                    }
                });
                colorPickerDialog.show(MainChatActivity.this.getSupportFragmentManager(), "dialog");
            }
        });
        // Returns to the chat without attaching the image or clearing the annotation.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_chat_container.setVisibility(View.VISIBLE);
                ll_cameraGallary.setVisibility(View.GONE);

            }
        });
                    // These two views are looked up last, and setChatNameToActionBar hides them
                    // when offline, so initViews must run before it.
                    layout_chat_send_container = (LinearLayout)findViewById(R.id.layout_chat_send_container);
                    divider_chat = (View)findViewById(R.id.divider_chat);
    }



    private void sendChatMessage(String text, QBAttachment attachment) {
        QBChatMessage chatMessage = new QBChatMessage();
        // An attachment message gets no body. The word "Attachment" is used instead as the summary
        // text sent to the server and to RegisterConversionId.
        chatMessage.setMarkable(true);
        if (attachment != null) {
            text = "Attachment";
            chatMessage.addAttachment(attachment);
        } else {
            chatMessage.setBody(text);
        }
        final String text1 = text;
        chatMessage.setProperty(PROPERTY_SAVE_TO_HISTORY, "1");
        chatMessage.setDateSent(System.currentTimeMillis()/1000);
        chatMessage.setMarkable(true);
        // Group and public group dialogs must be joined before sending. Otherwise the method
        // returns without sending, storing or updating anything.
        if (!QBDialogType.PRIVATE.equals(qbChatDialog.getType()) && !qbChatDialog.isJoined()) {
            Toaster.shortToast("You're still joining a group chat, please wait a bit");
            return;
        }
        try {
            qbChatDialog.getLastMessageUserId();
            qbChatDialog.sendMessage(chatMessage);
            // A zero count means nothing was shown before this message, so it is treated as the
            // first one and the conversation is registered with the backend. Private messages are
            // added to the list only further down, so a first private message still sees a count
            // of 0.
            if(chatAdapter.getCount() == 0){
            conversionStop.setEnabled(false);
            conversionStop.setImageResource(R.drawable.tbar_end_com_disabled_32);
                RegisterConversionId(text1);
            }
            else{
                // For later messages the end button is disabled when the user is not the asker and
                // advAskId is not "0", and enabled in every other case.
                if(!regid.equalsIgnoreCase(advAskId)&&!advAskId.equalsIgnoreCase("0")){
                    conversionStop.setEnabled(false);
                    conversionStop.setImageResource(R.drawable.tbar_end_com_disabled_32);

                }
                else {
                    conversionStop.setEnabled(true);
                    conversionStop.setImageResource(R.drawable.tbar_end_com_32);
                }
            }

            String last_login_reg_id = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", 0).getString("regid", "");
            // The time is formatted in GMT as "yyyy-MM-dd HH:mm", matching the "GMT" zone tag that
            // updateLastConv sends.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            String formatedDate = f.format(new Date());
            // The summary is saved before the server call. updateLastConv clears it when any
            // response arrives, so after a network failure it stays in the preferences.
            ObscuredSharedPreferences.Editor editor_chatData = ospChatData.edit();
            editor_chatData.putString("lastChatText", text1);
            editor_chatData.putString("qbDialogId", qbChatDialog.getDialogId());
            editor_chatData.putString("dateTime", formatedDate);
            editor_chatData.putString("recentConvSender", last_login_reg_id);
            editor_chatData.putString("recentConvStatus", "Unread");
            editor_chatData.commit();
            updateLastConv(qbChatDialog.getDialogId(),text1,formatedDate,last_login_reg_id,"Unread");
            // Only private dialogs add the sent message to the list here.
            if (QBDialogType.PRIVATE.equals(qbChatDialog.getType())) {
                showMessage(chatMessage);
            }
            // A sent attachment leaves the preview strip. The input box is cleared only after a
            // text message.
            if (attachment != null) {

                attachmentPreviewAdapter.remove(attachment);
            } else {
                messageEditText.setText("");
            }
        } catch (SmackException.NotConnectedException e) {
            Log.w(TAG, e);
            Toaster.shortToast("Can't send a message, You are not connected to chat");
        }
    }

    private void initChat() {
        try {
            if (qbChatDialog != null) {
                // GROUP and PUBLIC_GROUP join first and then load users. PRIVATE loads users at
                // once. Any other type shows a toast and closes the screen, as does any exception
                // thrown here.
                switch (qbChatDialog.getType()) {
                    case GROUP:
                        joinGroupChat();
                        break;
                    case PUBLIC_GROUP:
                        joinGroupChat();
                        break;
                    case PRIVATE:
                        loadDialogUsers();
                        break;
                    default:
                        Toaster.shortToast(String.format("%s %s", getString(R.string.chat_unsupported_type), qbChatDialog.getType().name()));
                        finish();
                        break;
                }
            }
        }
        catch (Exception e){
            finish();
        }
    }

    private void joinGroupChat() {
        progressBar.setVisibility(View.GONE);
        // On success a leftover snackbar is dismissed and the users, then history, are loaded. On
        // error only the progress bar is hidden, and nothing retries.
        ChatHelper.getInstance().join(qbChatDialog, new QBEntityCallback<Void>() {

            @Override
            public void onSuccess(Void result, Bundle b) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                loadDialogUsers();
            }

            @Override
            public void onError(QBResponseException e) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void leaveGroupDialog() {
        try {
            ChatHelper.getInstance().leaveChatDialog(qbChatDialog);
        } catch (XMPPException | SmackException.NotConnectedException e) {
            Log.w(TAG, e);
        }
    }

    private void releaseChat() {
        // Private dialogs need no leave step. For group types an XMPP or connection failure while
        // leaving is only logged.
        if (!QBDialogType.PRIVATE.equals(qbChatDialog.getType())) {
            leaveGroupDialog();
        }
    }

    private void updateDialog(final ArrayList<QBUser> selectedUsers) {
        // Adds the selected users to the dialog. On success the returned dialog replaces the field
        // and the users are reloaded, and on error the snackbar action repeats the same update.
        ChatHelper.getInstance().updateDialogUsers(qbChatDialog, selectedUsers, "add",
                new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog dialog, Bundle args) {
                        qbChatDialog = dialog;
                        loadDialogUsers();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        showErrorSnackbar(R.string.chat_info_add_people_error, e,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        updateDialog(selectedUsers);
                                    }
                                });
                    }
                }
        );
    }

    private void loadDialogUsers() {
        ChatHelper.getInstance().getUsersFromDialog(qbChatDialog, new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle bundle) {
                getProgress();
                setChatNameToActionBar();
                if(checkInternet()) {
                    new AddUserAsyncTask(databaseHandler, users).execute();
                    loadChatHistory();
                }
            }

            @Override
            public void onError(QBResponseException e) {
                showErrorSnackbar(R.string.chat_load_users_error, e,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }
                );
            }
        });
    }


    public void onClickCloseMedia(View v){
        showMediaLLId.setVisibility(View.GONE);
    }


    private void setChatNameToActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.chat_header);
        setSupportActionBar(toolbar);
        TextView user_name_home = (TextView)toolbar.findViewById(R.id.user_name);
        user_name_list = (TextView)toolbar.findViewById(R.id.user_name_list);
        user_name_home.setText(userNameVal.toString());

        // Builds a list of names from ApplicationContext.adviceGivens, but only its length is
        // used. Any entry adds at least "You, " of 5 characters, so the test below is true exactly
        // when the list has at least one member.
        StringBuffer val = new StringBuffer();
        for(ConversationResponsePayLoad.AdviceGiven adviceGiven : ApplicationContext.adviceGivens){
            if(adviceGiven.getAdviceGivenId().equalsIgnoreCase(regid)){
                val.append("You, ");
            }
            else{
                val.append(adviceGiven.getName()+", ");
            }
        }
        user_image = (CircleImageView)toolbar.findViewById(R.id.user_image);
        user_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainChatActivity.this, ReferralProfileActivity.class);
                i.putExtra("EXTRA_REFER_ID", abuIDvalue);
                startActivity(i);
            }
        });
        user_name_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(accessType.equalsIgnoreCase("group")) {
                    Intent in = new Intent(MainChatActivity.this, UsersListActivity.class);
                    in.putExtra("GroupName", userNameVal);
                    in.putExtra("qbDialog", qbChatDialog);
                    in.putExtra("adminId", advAskId);
                    in.putExtra("topicId", topicId);
                    startActivity(in);
                }
                else {
                    Intent i = new Intent(MainChatActivity.this, ReferralProfileActivity.class);
                    i.putExtra("EXTRA_REFER_ID", abuIDvalue);
                    startActivity(i);
                }
            }
        });
        // The avatar URL is BASE_URL plus a fixed path plus proImgRsl. Glide loads it at 200x200,
        // caches it, and falls back to the default drawable on error.
        String imgs = ApplicationContext.BASE_URL + "/images/EXAMPLEAPP/"+ proImgRsl;

        Glide.with(getApplicationContext()).load(imgs)
                .placeholder(R.drawable.dp_default).error(R.drawable.dp_default)
                .override(200, 200)                   // the width/height of the target
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(user_image);

        callBtn = (ImageView)toolbar.findViewById(R.id.callBtn);
        attachmentBtn = (ImageView)toolbar.findViewById(R.id.attachmentBtn);
        conversionStop = (ImageView)toolbar.findViewById(R.id.conversionStop);
        // A group with members shows a member count and the help icon and hides the avatar and
        // call button. Any other case shows a one-to-one header.
        if(accessType.equalsIgnoreCase("group")&&val.length()>3) {
            user_image.setVisibility(View.GONE);
            callBtn.setVisibility(View.GONE);
            ll_imageview.setVisibility(View.GONE);
            help_img.setVisibility(View.VISIBLE);
            user_name_list.setText(ApplicationContext.adviceGivens.size() + " " + getResources().getString(R.string.members));
            user_name_list.setVisibility(View.VISIBLE);
        }
        else {
            callBtn.setVisibility(View.VISIBLE);
            user_image.setVisibility(View.VISIBLE);
            ll_imageview.setVisibility(View.VISIBLE);
            user_name_list.setVisibility(View.GONE);
            help_img.setVisibility(View.GONE);
        }
        // Offline, every action that needs the server is hidden: call, attach, end and the send
        // row.
        if(!checkInternet()){
            callBtn.setVisibility(View.GONE);
            attachmentBtn.setVisibility(View.GONE);
            conversionStop.setVisibility(View.GONE);
            layout_chat_send_container.setVisibility(View.GONE);
            divider_chat.setVisibility(View.GONE);
        }


        callBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls need callAvlRsl "y" and a live chat login. When isLoggedInChat fails it
                // also starts a new login, and the user has to tap again.
                if (callAvlRsl.equalsIgnoreCase("y")) {

                    if (isLoggedInChat()) {
                        // conversionStratedExpString is "yes" only when the user is not the asker
                        // and advAskId is not "0".
                        if(!regid.equalsIgnoreCase(advAskId)&&!advAskId.equalsIgnoreCase("0")){
                            ApplicationContext.conversionStratedExpString ="yes";
                        }
                        else{
                            ApplicationContext.conversionStratedExpString ="no";
                        }
                        ArrayList<Integer> opponentsIds = (ArrayList<Integer>) qbChatDialog.getOccupants();
                        // Wrapping the id in an Integer selects List.remove(Object), so the
                        // current user's id is removed as a value and not used as an index.
                        opponentsIds.remove(new Integer(SharedPreferencesUtil.getQbUser().getId()));
                        callDialog(MainChatActivity.this,opponentsIds,countryCode,phoneNumber);
                    }
                    // Checked after the call attempt. Missing permissions open
                    // PermissionsActivity, with the flag set to check audio only.
                    if (checker.lacksPermissions(Consts.PERMISSIONS[1])) {
                        startPermissionsActivity(true);
                    }
                }  else {
                    Toast.makeText(MainChatActivity.this, userNameVal + " is unavailable at the moment. Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });

        attachmentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaLLId.setVisibility(View.VISIBLE);
            }
        });

        // Initial state of the end button: enabled only for the asker. showMessage and
        // sendChatMessage re-evaluate it later with their own rules.
        String regIdVal = ObscuredSharedPreferences.getPrefs(this,"LogInData",0).getString("regid","");
        if(regIdVal.equalsIgnoreCase(advAskId)){
            conversionStop.setEnabled(true);
        }
        else {
            conversionStop.setImageResource(R.drawable.tbar_end_com_disabled_32);
            conversionStop.setEnabled(false);
        }
        conversionStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog myDialog = new Dialog(MainChatActivity.this);
                // The confirmation cannot be dismissed by back or an outside tap. Only yes, which
                // starts closeChatService, or no closes it.
                myDialog.setCancelable(false);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.close_chat);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(myDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                final Button btn_no,btn_yes;
                btn_no =(Button) myDialog.findViewById(R.id.btn_no);
                btn_yes =(Button) myDialog.findViewById(R.id.btn_yes);
                myDialog.getWindow().setAttributes(lp);
                myDialog.show();
                btn_yes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeChatService();
                        myDialog.dismiss();
                        myDialog.cancel();

                    }
                });
                btn_no.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        myDialog.cancel();
                    }
                });
            }
        });

        // When chat is marked unavailable ("N"), attachments are disabled and the input is
        // replaced by a notice. A conversation already marked "close" is locked after that.
        if(chatAvlRsl.equalsIgnoreCase("N")){
            attachmentBtn.setEnabled(false);
            endConversations("unavailable");
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(conStatusVal.equalsIgnoreCase("close")){
            endConversations("close");
        }
    }


    private TextView close_tutorial_txt;
    private LinearLayout layout_chat_send_container;
    private View divider_chat;
    String StartTime, endTime;


    public void RegisterConversionId(final String recentconv) {
        getProgress();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES) // connect timeout
                .readTimeout(30, TimeUnit.SECONDS)    // socket timeout
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL).addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build();
        final RestAPI postData = retrofit.create(RestAPI.class);
        // The logged-in regid and topicId must be decimal integer strings, because
        // Integer.parseInt throws on anything else, including an empty string.
        String last_login_reg_id = ObscuredSharedPreferences.getPrefs(this, "LogInData", 0).getString("regid", "");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formatedDate = f.format(new Date());
        // One AdviceGivenIds entry per id, in list order. An empty list sends an empty array.
        ArrayList<InsertChatIdServiceReqPayLoad.AdviceGivenIds> adviceGivenIdArrayList = new ArrayList<>();
        for(int i=0;i<givenRegIdList.size();i++){
            InsertChatIdServiceReqPayLoad.AdviceGivenIds adviceGivenIds = new InsertChatIdServiceReqPayLoad.AdviceGivenIds();
            adviceGivenIds.setAdvice_given_id(givenRegIdList.get(i));
            adviceGivenIdArrayList.add(adviceGivenIds);
        }
        InsertChatIdServiceReqPayLoad insertChatIdServiceReqPayLoad;

        if(activityVal.equalsIgnoreCase("ReferralProfileActivity")){
            insertChatIdServiceReqPayLoad = new InsertChatIdServiceReqPayLoad();
            insertChatIdServiceReqPayLoad.setConv_id(chatDialogId);
            insertChatIdServiceReqPayLoad.setAdvice_asked_id(Integer.parseInt(last_login_reg_id));
            insertChatIdServiceReqPayLoad.setAdvice_given_id(adviceGivenIdArrayList);
            insertChatIdServiceReqPayLoad.setConv_status("open");
            insertChatIdServiceReqPayLoad.setRecent_conv(recentconv);
            insertChatIdServiceReqPayLoad.setTopic_id(Integer.parseInt(topicId));
            insertChatIdServiceReqPayLoad.setConv_start_time(formatedDate);
            insertChatIdServiceReqPayLoad.setAccess(accessType);
            insertChatIdServiceReqPayLoad.setGroupName(accessType.equalsIgnoreCase("group") ? userNameVal : "");
        }
        else {
            insertChatIdServiceReqPayLoad = new InsertChatIdServiceReqPayLoad();
            insertChatIdServiceReqPayLoad.setConv_id(chatDialogId);
            insertChatIdServiceReqPayLoad.setAdvice_asked_id(Integer.parseInt(last_login_reg_id));
            insertChatIdServiceReqPayLoad.setAdvice_given_id(adviceGivenIdArrayList);
            insertChatIdServiceReqPayLoad.setConv_status("open");
            insertChatIdServiceReqPayLoad.setRecent_conv(recentconv);
            insertChatIdServiceReqPayLoad.setTopic_id(Integer.parseInt(topicId));
            insertChatIdServiceReqPayLoad.setConv_start_time(formatedDate);
            insertChatIdServiceReqPayLoad.setAccess(accessType);
            insertChatIdServiceReqPayLoad.setGroupName(accessType.equalsIgnoreCase("group") ? userNameVal : "");
        }
        new Gson().toJson(insertChatIdServiceReqPayLoad);
        final Call<InserChatIdResponsePayLoad> call = postData.getInserChatIdResultsPayLoadCall(insertChatIdServiceReqPayLoad);
        call.enqueue(new retrofit2.Callback<InserChatIdResponsePayLoad>() {
            @Override
            public void onResponse(Call<InserChatIdResponsePayLoad> call, Response<InserChatIdResponsePayLoad> response) {
                // 404, 503 and 408 each show a fixed alert. Every response closes the progress
                // dialog, and a missing body or status in a successful response is ignored by the
                // empty catch.
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                dismissProgress();
                if (response.isSuccessful()) {
                    InserChatIdResponsePayLoad resultsPayLoad = response.body();
                    try {
                        if (resultsPayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            conditionVal = 1;
                        }
                    } catch (Exception e) {
                    } finally {
                        dismissProgress();

                    }
                }
            }

            @Override
            public void onFailure(Call<InserChatIdResponsePayLoad> call, Throwable t) {
                dismissProgress();
            }
        });
    }


    private void loadChatHistory() {

        // The offset is increased right after the request is issued, not when it returns. The
        // first call asks with skip 0 and leaves 50, and the next asks with 50 and leaves 100; if
        // that one fails, the error callback sets it back to 50.
        ChatHelper.getInstance().loadChatHistory(qbChatDialog,skipPagination,
                new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle args) {
                    // Each page loaded online is also written to the local database, which is what
                    // the offline path in onCreate reads.
                    chatHistoryToDatabase(qbChatDialog.getDialogId(), messages);
                    prepareChatData(messages);
                    dismissProgress();
            }

            @Override
            public void onError(QBResponseException e) {
                progressBar.setVisibility(View.GONE);
                dismissProgress();
                skipPagination=skipPagination-50;
                progressBar.setVisibility(View.GONE);
                dismissProgress();
            }
        });

        skipPagination = skipPagination + 50;
    }

    private void prepareChatData(ArrayList<QBChatMessage> messages){
        // msg_count holds the size of this page, not the total.
        msg_count = String.valueOf(messages.size());
        Collections.reverse(messages);
        // The first page creates the adapter, wires paging and scrolling, and merges buffered
        // messages. Later pages are appended with addList.
        if (chatAdapter == null) {
            Log.v("TAG","messagesBody>>>>>"+new Gson().toJson(messages));
            chatAdapter = new ChatAdapter(this, qbChatDialog, messages,accessType);
            chatAdapter.setPaginationHistoryListener(new PaginationHistoryListener() {
                @Override
                public void downloadMore() {
                    // Scrolling to the top asks for the next page, but only while online.
                    if(checkInternet()) {
                        loadChatHistory();
                    }
                }
            });
            chatAdapter.setOnItemInfoExpandedListener(new ChatAdapter.OnItemInfoExpandedListener() {
                @Override
                public void onItemInfoExpanded(final int position) {
                    // The last item is selected directly on the UI thread, while other items
                    // scroll smoothly, so an expanded last message ends up fully in view.
                    if (isLastItem(position)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messagesListView.setSelection(position);
                            }
                        });
                    } else {
                        messagesListView.smoothScrollToPosition(position);
                    }
                }

                private boolean isLastItem(int position) {
                    return position == chatAdapter.getCount() - 1;
                }
            });

            if (unShownMessages != null && !unShownMessages.isEmpty()) {
                List<QBChatMessage> chatList = chatAdapter.getList();
                for (QBChatMessage message : unShownMessages) {
                    // contains relies on QBChatMessage equality, so a buffered message that the
                    // first page already holds is not added twice.
                    if (!chatList.contains(message)) {
                        chatAdapter.add(message);
                    }
                }
            }

            messagesListView.setAdapter(chatAdapter);
            messagesListView.setAreHeadersSticky(false);
            messagesListView.setDivider(null);
        } else {
            chatAdapter.addList(messages);
            // Selects the item whose index equals the page size, for example 50 after a full page.
            messagesListView.setSelection(messages.size());
                msg_count = String.valueOf(messages.size());
        }
    }

    private void scrollMessageListDown() {
        messagesListView.setSelection(messagesListView.getCount() - 1);
        msg_count = String.valueOf(messagesListView.getCount());

    }


    private void deleteChat() {
        // On success the caller gets RESULT_OK with no data and the screen finishes. Errors are
        // ignored.
        ChatHelper.getInstance().deleteDialog(qbChatDialog, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
            }
        });
    }


    private void initChatConnectionListener() {
        chatConnectionListener = new VerboseQbChatConnectionListener(getSnackbarAnchorView()) {
            // After a reconnect the paging offset and adapter are reset, so the next page rebuilds
            // the list from scratch. GROUP rejoins, PRIVATE reloads history when online, and other
            // types only get the reset.
            @Override
            public void reconnectionSuccessful() {
                super.reconnectionSuccessful();
                skipPagination = 0;
                chatAdapter = null;
        switch (qbChatDialog.getType()) {
            case GROUP:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinGroupChat();
                    }
                });
                break;
            case PRIVATE:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(checkInternet()) {
                            loadChatHistory();
                        }
                    }
                });
                break;
            default:
                break;
        }
            }
        };
    }



    public static File getTemporaryCameraFile() {
        File dir = StorageUtils.getAppExternalDataDirectoryFile();
        // The name is a fixed prefix plus the current millisecond time with ".jpg". A failure to
        // create the file is only logged and the File is still returned.
        File file = new File(dir, MainChatActivity.getTemporaryCameraFileName());
        try {
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static File getLastUsedCameraFile() {
        File dir = StorageUtils.getAppExternalDataDirectoryFile();
        File[] fileList = dir.listFiles();

        List<File> filesList = new ArrayList<>();

        // Only files with the prefix from getTemporaryCameraFileName are kept.
        for (File file : fileList) {
            if (file.getName().startsWith("SME")) {
                filesList.add(file);
            }
        }

        // Files sort by path string, so the last one is the newest only while the millisecond
        // parts have the same number of digits. SME1000.jpg sorts before SME2000.jpg, but
        // SME999.jpg would sort after both. The method returns null when there is no such file.
        Collections.sort(filesList);

        if (!filesList.isEmpty()) {
            return filesList.get(filesList.size() - 1);
        }

        return null;
    }


    private static String getTemporaryCameraFileName() {
        return "SME" + System.currentTimeMillis() + ".jpg";
    }
    /**
     * Static, so it is shared by every instance. It holds the single bitmap slot described where
     * onActivityResult fills it.
     */
    public static ArrayList<Bitmap> listBitmaps = new ArrayList<Bitmap>();

    @Override
    public void initFields() {
        Bundle extras = getIntent().getExtras();
        // isRunForCall stays false when the Intent has no extras.
        if (extras != null) {
            isRunForCall = extras.getBoolean("isRunForCall");
        }
        currentUser = SharedPreferencesUtil.getQbUser();
        dbManager = QbUsersDbManager.getInstance(getApplicationContext());
        webRtcSessionManager = WebRtcSessionManager.getInstance(getApplicationContext());

    }
    private boolean isLoggedInChat() {
        // Returns false after showing a toast and starting CallService with the stored user to log
        // in again. The caller does not retry.
        if (!QBChatService.getInstance().isLoggedIn()) {
            Toaster.shortToast(R.string.dlg_signal_error);
            tryReLoginToChat();
            return false;
        }
        return true;
    }

    private void tryReLoginToChat() {
        if (SharedPreferencesUtil.hasQbUser()) {
            CallService.start(this, SharedPreferencesUtil.getQbUser());
        }
    }


    private void closeChatService(){
        try {
            getProgress();
            // The listener is removed first, so messages arriving while the close runs are no
            // longer shown.
            qbChatDialog.removeMessageListrener(chatMessageListener);
            ChatHelper.getInstance().loadChatHistory(qbChatDialog,skipPagination,
                    new QBEntityCallback<ArrayList<QBChatMessage>>() {
                        @Override
                        public void onSuccess(ArrayList<QBChatMessage> messages, Bundle args) {
                            msg_count_val = String.valueOf(messages.size());
                            progressBar.setVisibility(View.GONE);
                            // The end time uses the device's default time zone, unlike the GMT
                            // times used elsewhere in this class.
                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date d = new Date();
                            conv_end_time = f.format(d);
                            conv_status = "close";
                            // The request carries conv_id, "close", the end time and msg_count,
                            // the value last written by prepareChatData or scrollMessageListDown.
                            CloseChatServiceRequestPayLoad closeConv = new CloseChatServiceRequestPayLoad(conv_id, conv_status, conv_end_time, msg_count);
                            restAPI.getCloseChatService(closeConv).enqueue(new retrofit2.Callback<StatusCodeStatusDataResponsePayLoad>() {
                                @Override
                                public void onResponse(Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                                    if (response.code() == 404) {
                                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                                    } else if (response.code() == 503) {
                                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                                    } else if (response.code() == 408) {
                                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                                    }
                                    dismissProgress();
                                    if (response.isSuccessful()) {
                                        StatusCodeStatusDataResponsePayLoad closeService = response.body();
                                        // Only status "200" locks the screen, sends the closing
                                        // chat message and opens the rating screen. Any other
                                        // status is shown in a toast.
                                        if (closeService.getStatusCode().equalsIgnoreCase("200")) {
                                            endConversations("close");
                                            closeConversationFromQB();
                                            reatingDialog();
                                        } else {
                                            Toast.makeText(MainChatActivity.this.getApplicationContext(), "" + closeService.getStatusCode(), Toast.LENGTH_SHORT).show();
                                        }
                                        dismissProgress();
                                    }
                                }
                                @Override
                                public void onFailure(Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                                    dismissProgress();
                                }
                            });
                            }
                        @Override
                        public void onError(QBResponseException e) {
                            progressBar.setVisibility(View.GONE);
                            dismissProgress();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }
        catch (Exception e) {
            dismissProgress();
        }
    }
    private void closeConversationFromQB(){
        // Sends a fixed body string with no history property. Group dialogs that are not joined
        // get a toast and no message, and send errors are ignored.
        QBChatMessage chatMessage = new QBChatMessage();
        chatMessage.setMarkable(true);
        chatMessage.setBody("Y29udmVyc2F0aW9uIGVuZGVk");
        chatMessage.setDateSent(System.currentTimeMillis()/1000);
        chatMessage.setMarkable(true);
        if (!QBDialogType.PRIVATE.equals(qbChatDialog.getType()) && !qbChatDialog.isJoined()) {
            Toaster.shortToast("You're still joining a group chat, please wait a bit");
            return;
        }
        try {
            qbChatDialog.getLastMessageUserId();
            qbChatDialog.sendMessage(chatMessage);

        } catch (Exception e) {
        }
    }

    public void endConversations(String val){
        // "unavailable" only locks the input and send button. Any other value also disables the
        // end, attach and call buttons and the send row, and shows "Conversation ended".
        if (val.equalsIgnoreCase("unavailable")){
            button_chat_send.setEnabled(false);
            button_chat_send.setVisibility(View.GONE);
            messageEditText.setClickable(false);
            messageEditText.setText("SME is unavailable");
            messageEditText.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

            messageEditText.setInputType(InputType.TYPE_NULL);
            messageEditText.setKeyListener(null);

        }else {
            conversionStop.setEnabled(false);
            conversionStop.setImageResource(R.drawable.tbar_end_com_disabled_32);
            attachmentBtn.setEnabled(false);
            callBtn.setEnabled(false);
            layout_chat_send_container.setClickable(false);
            layout_chat_send_container.setEnabled(false);
            button_chat_send.setEnabled(false);
            button_chat_send.setVisibility(View.GONE);
            messageEditText.setClickable(false);
            messageEditText.setText("Conversation ended");
            messageEditText.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
            messageEditText.setInputType(InputType.TYPE_NULL);
            messageEditText.setKeyListener(null);

        }

    }

    public Bitmap StringToBitMap(String encodedString) {
        try {
            // Decodes Base64 with default flags and then bitmap bytes. Malformed Base64 returns
            // null through the catch, and bytes that are not an image give null from
            // decodeByteArray.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
    private void customDialog() {

        final Dialog customDialog = new Dialog(MainChatActivity.this);
        // From API 23 on, each button checks runtime permissions first. Below 23 it calls the
        // capture method directly. Both paths close the chooser.
        customDialog.setCancelable(true);

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.activity_main_select_or_capture_dialog);
        TextView titleDialog = (TextView) customDialog.findViewById(R.id.alert_title);
        titleDialog.setText("Capture Image or Video");
        Button cameraBtn = (Button) customDialog.findViewById(R.id.camera_btn);
        Button videoBtn = (Button) customDialog.findViewById(R.id.video_btn);
        customDialog.show();
        if (cameraBtn != null) {
            cameraBtn.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    customDialog.dismiss();
                    if (Build.VERSION.SDK_INT >= 23) {
                        permisionForCamAndStorage();
                    } else {
                        takeImageIntent();
                    }

                }
            });
        }
        if (videoBtn != null) {
            videoBtn.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    customDialog.dismiss();
                    if (Build.VERSION.SDK_INT >= 23) {
                        permisionForVideosAndStorage();
                    } else {
                        takeVideoIntent();
                    }

                }
            });
        }

    }

    //------------------- Capture Images --------------->
    public void permisionForCamAndStorage() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> permissionsList = new ArrayList<String>();
        // PackageManager.PERMISSION_DENIED is -1, so this test is true exactly when the camera
        // permission is granted.
        if (cameraPermission != -1) {
            CAMERA_VAL = true;
            VIDEO_VAL = true;
        }
        if (writePermission == PackageManager.PERMISSION_GRANTED) {
            STORAGE_VAL = true;
            STORAGE_VAL_VIDEOS = true;
        }
        if (readPermission == PackageManager.PERMISSION_GRANTED) {
            READ_STORAGE_VAL = true;
            READ_STORAGE_VAL_VIDEOS = true;
        }
        if (!(cameraPermission == PackageManager.PERMISSION_GRANTED)) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (!(writePermission == PackageManager.PERMISSION_GRANTED)) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(readPermission == PackageManager.PERMISSION_GRANTED)) {
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Missing permissions are requested under REQUEST_CODE_PERMISSION. When none are missing,
        // every flag is set and the capture starts at once.
        if (!permissionsList.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_PERMISSION);
            }
        } else if (permissionsList.isEmpty()) {
            VIDEO_VAL = true;
            CAMERA_VAL = true;
            STORAGE_VAL_VIDEOS = true;
            STORAGE_VAL = true;
            READ_STORAGE_VAL = true;
            READ_STORAGE_VAL_VIDEOS = true;
            takeImageIntent();

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0) {
                // Each granted permission sets its flags and calls the capture method, which
                // starts only once all three flags are true. Starting with none held and all three
                // granted, the camera and write grants fail the check and the read grant starts
                // the camera.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "camera granted");
                            CAMERA_VAL = true;
                            VIDEO_VAL = true;
                            takeImageIntent();
                        }
                    } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "read storage granted");
                            READ_STORAGE_VAL = true;
                            READ_STORAGE_VAL_VIDEOS = true;
                            takeImageIntent();
                        }
                    } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "write storage granted");
                            STORAGE_VAL = true;
                            STORAGE_VAL_VIDEOS = true;
                            takeImageIntent();
                        }
                    }
                }

            }
        } else if (requestCode == REQUEST_CODE_PERMISSION_VIDEOS) {
            // Same handling for the video request, which ends in takeVideoIntent behind its own
            // three-flag check.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "camera granted");
                            CAMERA_VAL = true;
                            VIDEO_VAL = true;
                            takeVideoIntent();

                        }
                    } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "storage granted");
                            STORAGE_VAL = true;
                            STORAGE_VAL_VIDEOS = true;
                            takeVideoIntent();
                        }
                    } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "read storage granted");
                            READ_STORAGE_VAL = true;
                            READ_STORAGE_VAL_VIDEOS = true;
                            takeVideoIntent();
                        }

                    }
                }
            }
        }
    }
    public void permisionForVideosAndStorage() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> permissionsList = new ArrayList<String>();
        if (cameraPermission != -1) {
            CAMERA_VAL = true;
            VIDEO_VAL = true;
        }
        if (writePermission == PackageManager.PERMISSION_GRANTED) {
            STORAGE_VAL = true;
            STORAGE_VAL_VIDEOS = true;
        }
        if (readPermission == PackageManager.PERMISSION_GRANTED) {
            READ_STORAGE_VAL = true;
            READ_STORAGE_VAL_VIDEOS = true;
        }
        if (!(cameraPermission == PackageManager.PERMISSION_GRANTED)) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (!(writePermission == PackageManager.PERMISSION_GRANTED)) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(readPermission == PackageManager.PERMISSION_GRANTED)) {
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // Missing permissions are requested under REQUEST_CODE_PERMISSION_VIDEOS, so the result
        // starts video capture instead of photo capture.
        if (!permissionsList.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_PERMISSION_VIDEOS);
            }
        } else if (permissionsList.isEmpty()) {
            VIDEO_VAL = true;
            CAMERA_VAL = true;
            STORAGE_VAL_VIDEOS = true;
            STORAGE_VAL = true;
            READ_STORAGE_VAL = true;
            READ_STORAGE_VAL_VIDEOS = true;
            takeVideoIntent();

        }
    }
    private void takeImageIntent() {
        if (CAMERA_VAL && STORAGE_VAL && READ_STORAGE_VAL) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From API 24 on, the camera gets a FileProvider content Uri with read and write
            // grants. createImageFile also records the plain file Uri of the same file in
            // imageUriNouGat for the result handler.
            if (Build.VERSION.SDK_INT >= 24) {

                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.melnevel.connect.provider", createImageFile());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                startActivityForResult(captureIntent, CAMERA_REQUEST);

            } else {
                // Below API 24 a plain file Uri in the external storage root is passed and kept in
                // imageUri, which the CAMERA_REQUEST result reads back.
                imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(captureIntent, CAMERA_REQUEST);

            }
        }
    }

    private File createImageFile() throws IOException {

        // Only names the file; the camera app writes it. The name uses the same "fname_" plus
        // milliseconds pattern as the pre-24 path.
        fileNougat = new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        imageUriNouGat = Uri.fromFile(fileNougat);

        return fileNougat;
    }

    //------------------- Capture video --------------->

    private void takeVideoIntent() {
        if (VIDEO_VAL && STORAGE_VAL_VIDEOS && READ_STORAGE_VAL_VIDEOS) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            // Quality 1 asks for high quality, and the duration limit is 30 seconds. The intent is
            // started only when some activity can handle it; otherwise nothing happens.
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);

            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {


                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);

            }
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        // Inserts the bitmap into MediaStore with the title "Title" and returns the content Uri it
        // reports.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public String getRealPathFromURI(Uri uri) {
        // Below API 19, the DATA column of the Uri itself is queried. A null cursor falls back to
        // the Uri's own path.
        if(Build.VERSION.SDK_INT < 19) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if(cursor == null) { return uri.getPath(); } else {
                cursor.moveToFirst();
                String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
                return imgPath;
            }
        }
        try {
            // A document id such as "image:42" is split at the colon and 42 is looked up in
            // MediaStore images. A Uri that is not a document Uri makes getDocumentId throw, and
            // the catch queries the Uri itself instead.
            String wholeId = DocumentsContract.getDocumentId(uri);
            String[] imgData = wholeId.split(":");
            String imgId = imgData[1];
            String[] projection = { MediaStore.Images.Media.DATA };
            String sel = MediaStore.Images.Media._ID+"=?";
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection, sel, new String[]{imgId}, null);
            if(cursor == null) {
                return uri.getPath(); } else {
                cursor.moveToFirst();
                String imgPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
                return imgPath;
            }
        } catch (Exception e) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if(cursor == null) { return uri.getPath(); } else {
                cursor.moveToFirst();
                String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
                return imgPath;
            }
        }
    }
    private void startPermissionsActivity(boolean checkOnlyAudio) {
        PermissionsActivity.startActivity(this, checkOnlyAudio, Consts.PERMISSIONS);
    }

    /**
     * drawView is created on the first image. drawViewState turns true once it has drawn, and only
     * then do reset and new picks clear its strokes.
     */
    DrawView drawView = null;
    boolean drawViewState = false;

    private void reatingDialog(){
        // The start time is the dialog's creation time. The end time converts the last message
        // time from seconds to milliseconds, so 1,000 becomes 1,000,000. Both are formatted in the
        // default time zone.
        StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(qbChatDialog.getCreatedAt());
        endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(qbChatDialog.getLastMessageDateSent()*1000));
        Intent ratingIntent = new Intent(MainChatActivity.this, ChatRatedActivity.class);
        ratingIntent.putExtra("StartTime",StartTime);
        ratingIntent.putExtra("endTime", endTime);
        ratingIntent.putExtra("conv_id", conv_id);
        ratingIntent.putIntegerArrayListExtra("givenRegIdList", givenRegIdList);
        startActivity(ratingIntent);

    }
    private void getProgress() {
        //showing the progress dialog
        try {
            // The dialog is created lazily and shown only if not already showing. Any exception,
            // such as one from a closing window, is swallowed.
            if(pg_dialog == null ) {
                pg_dialog = MyCustomProgressDialog.ctor(this);
            }
            if(!pg_dialog.isShowing()) {
                pg_dialog.show();
            }
        }

        catch (Exception e){


        }
    }
    private void dismissProgress() {
        // Safe to call when nothing is showing or before any dialog exists. A failing dismiss is
        // ignored.
        if(pg_dialog !=null) {
            try {

                pg_dialog.dismiss();
            }
            catch (Exception e){
            }
        }
    }

    /**
     * Each finished stroke is stored in _pathsList, with the Paint it was drawn with at the same
     * index in _pathColors. mPath is the stroke still in progress.
     */
    public class DrawView extends View {

        public static final String TAG = "DrawView";
        /**
         * Moves shorter than 4 pixels on both axes are ignored. From (10,10), a touch at (12,13)
         * adds nothing, while (15,11) adds a curve to the midpoint (12.5,10.5).
         */
        public static final float TOUCH_TOLERANCE = 4;
        public float mX, mY;
        private ArrayList<Path> _pathsList = new ArrayList<>();
        private ArrayList<Paint> _pathColors = new ArrayList<>();
        public Path mPath = new Path();
        private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint drawPathPaint;

        public DrawView(Context context) {
            super(context);
        }
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        public void onDraw(Canvas canvas) {

            if (sourceImageBitmap != null) {
                int h = sourceImageBitmap.getHeight();
                int w = sourceImageBitmap.getWidth();
                // The image fills the whole view regardless of its shape, so it can be stretched.
                Rect dst = new Rect(0, 0, drawView.getWidth(), drawView.getHeight());
                // Landscape images are drawn rotated to portrait
                if (h > w) {
                    canvas.drawBitmap(sourceImageBitmap, null, dst, null);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90);
                    canvas.drawBitmap(Bitmap.createBitmap(sourceImageBitmap, 0, 0, sourceImageBitmap.getWidth(), sourceImageBitmap.getHeight(), matrix, false), null, dst, null);
                }
                for (int i = 0; i < _pathsList.size(); i++) {
                    canvas.drawPath(_pathsList.get(i), _pathColors.get(i));
                }
                canvas.drawPath(mPath, MainChatActivity.paint);
                // Set on the first draw that has an image, and checked by reset and new picks
                // before they clear the stroke lists.
                drawViewState = true;

            }
        }


        private void touch_start(float x, float y) {
            // A new Path per stroke keeps stored paths unchanged. The current static paint is
            // captured here, so a later colour change does not recolour this stroke.
            mPath = new Path();
            drawPathPaint = paint;
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Each step curves through the previous point to the midpoint between it and the
                // new point, which smooths the line.
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        private void touch_up() {
            // The stroke is closed at the last accepted point, not the lift-off point, so up to 4
            // pixels at the end can be dropped.
            mPath.lineTo(mX, mY);
            _pathsList.add(mPath);
            _pathColors.add(drawPathPaint);
            // Render the annotated view into the last stored bitmap
            View v = drawView;
            Bitmap bitmap = Bitmap.createBitmap(
                    (int) (v.getWidth()),
                    (int) (v.getHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Lays the view out at its current size before drawing it into the bitmap.
            v.layout(0, 0, v.getWidth(), v.getHeight());
            v.draw(canvas);
            // Replaces the last slot only when the list holds one, so a stroke drawn without a
            // loaded image does not add a slot.
            if (listBitmaps.size() > 0) {
                listBitmaps.set(listBitmaps.size() - 1, bitmap);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            // Returns true for every event so the view keeps receiving the move and up events
            // after the down.
            return true;
        }
    }

    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        String path;
        Uri fileUri;

        /**
         * Only the content Uri is kept; the compressed file's path is produced in doInBackground.
         */
        MyAsyncTask(Uri fileUri, String realPath) {
            this.fileUri = fileUri;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Compression runs on a background thread. path stays null if it fails, and then
            // nothing is attached.
            path = new ImageCompress(MainChatActivity.this).compressImg(fileUri);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog on the UI thread before the work starts, and onPostExecute
            // closes it.
            getProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgress();
            if (path != null && FileUtils.isLocal(path)) {
                File file = new File(path);
                // Compressed annotation images are attached with type "photo".
                typeVal = "photo";
                Log.i(TAG, "typeVal = " + typeVal);
                attachmentPreviewAdapter.add(file, typeVal);
            }
        }
    }

    public MaskFilter mEmboss;
    public MaskFilter mBlur;
    /**
     * Static and read by DrawView as MainChatActivity.paint. It is rebuilt as a new object on each
     * new image and each colour choice, never changed in place.
     */
    public static Paint paint;

    @Override
    public Dialog onCreateDialog(int id) {
        // Only ANNOTATION_DIALOG builds a dialog; every other id returns null.
        switch (id) {

            case ANNOTATION_DIALOG:
                annotation_dialog = new Dialog(MainChatActivity.this);
                annotation_dialog.setContentView(R.layout.annotationdialog);
                annotation_dialog.setTitle(R.string.annotation_title);
                ((ColorPickerView) annotation_dialog.findViewById(R.id.colorPickerCustomView)).setListener(
                        MainChatActivity.this);
                ((Button) annotation_dialog.findViewById(R.id.donebtn)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paint = new Paint();
                        paint.setDither(true);
                        paint.setAntiAlias(true);
                        paint.setColor(0xFFFF0000);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setStrokeWidth(8);
                        // The colour is read from the picker's centre paint when done is tapped,
                        // and applied to a fresh red-stroke Paint that it then overrides.
                        final int RGB2 = ((ColorPickerView) annotation_dialog.
                                findViewById(R.id.colorPickerCustomView)).
                                mCenterPaint.getColor();
                        paint.setColor(RGB2);
                        annotation_dialog.dismiss();
                    }
                });
                return annotation_dialog;
        }
        return null;
    }

    @Override
    public void colorChanged(int color) {

    }

    public void onAttachmentsClick(View view) {

    }

    public void updateLastConv(String qbDialogId, String lastChatText, String lastMessDateSent, String readby, String isRead){
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES) // connect timeout
                .readTimeout(30, TimeUnit.SECONDS)    // socket timeout
                .writeTimeout(15, TimeUnit.SECONDS).build();
        // Replaces the retrofit and restAPI fields with new instances built with the same timeouts
        // and base URL as in onCreate.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL).addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build();
        restAPI = retrofit.create(RestAPI.class);
        // The last message time is sent together with the "GMT" zone tag, which matches the GMT
        // formatting in sendChatMessage.
        ConUpdateReqPayLoadServ conUpdateReqPayLoadServ = new ConUpdateReqPayLoadServ(qbDialogId,lastChatText,lastMessDateSent,readby,
                isRead,"GMT");
        final Call<ConUpdateResPayLoadServ> call = restAPI.getConUpdateResultPayLoad(conUpdateReqPayLoadServ);
        call.enqueue(new retrofit2.Callback<ConUpdateResPayLoadServ>() {
            @Override
            public void onResponse(Call<ConUpdateResPayLoadServ> call, Response<ConUpdateResPayLoadServ> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(MainChatActivity.this.getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(MainChatActivity.this.getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(MainChatActivity.this.getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                if (response.isSuccessful()) {
                    ConUpdateResPayLoadServ resultsPayLoad = response.body();
                    if (resultsPayLoad != null) {
                        resultsPayLoad.getStatus().equalsIgnoreCase("Success");
                    }
                }
                // Any response, successful or not, clears the five summary keys that
                // sendChatMessage saved. A network failure only closes the progress dialog and
                // leaves them in place.
                ObscuredSharedPreferences.Editor editor_chatData = ospChatData.edit();
                editor_chatData.putString("lastChatText", "");
                editor_chatData.putString("qbDialogId", "");
                editor_chatData.putString("dateTime", "");
                editor_chatData.putString("recentConvSender", "");
                editor_chatData.putString("recentConvStatus", "");
                editor_chatData.commit();
            }

            @Override
            public void onFailure(Call<ConUpdateResPayLoadServ> call, Throwable t) {
                dismissProgress();

            }
        });
    }
    private void loadDialogsFromQb(final boolean silentUpdate, final boolean clearDialogHolder) {
        QBRequestGetBuilder customObjectRequestBuilder = new QBRequestGetBuilder();
        // Requests the first page of dialogs with skip 0. On success the holder is optionally
        // cleared, refilled and written to the local database.
        customObjectRequestBuilder.setSkip(0);

        QBRestChatService.getChatDialogs(null, customObjectRequestBuilder).performAsync(
                new QBEntityCallback<ArrayList<QBChatDialog>>() {

                    @Override
                    public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle args) {
                    try {
                        args.getInt("total_entries");

                        if (clearDialogHolder) {
                            QbDialogHolder.getInstance().clear();
                        }
                        QbDialogHolder.getInstance().addDialogs(dialogs);
                            qbDialogsAddToDatabase(dialogs);
                            if(checkInternet()) {
                                qbChatDialog = QbDialogHolder.getInstance().getChatDialogById(getIntent().getStringExtra(MainChatActivity.EXTRA_DIALOG_ID));
                            }
                            else{
                                qbChatDialog = databaseHandler.getQBDialodsFromDB(dialogId);
                            }
                            // Once the launch id is found, the listener is attached and initChat
                            // starts the join or history load. Any exception in this callback is
                            // swallowed, and the progress dialog is closed afterwards.
                            if (qbChatDialog != null) {
                                chatMessageListener = new ChatMessageListener();
                                qbChatDialog.addMessageListener(chatMessageListener);
                                initChat();

                            }
                    } catch (Exception e){

                    }
                        dismissProgress();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        // If the dialog list cannot be fetched, the screen closes, since it has no
                        // dialog to show.
                        dismissProgress();
                        finish();
                    }
                }
        );
    }
}
