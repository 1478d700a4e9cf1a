/*
 * Shows the members of a group chat from the shared ApplicationContext.adviceGivens list, and lets
 * the admin remove checked members or a non-admin member leave. The group name, chat dialog, admin
 * id and topic id arrive as intent extras, and onResume rebinds the list and resets the selection
 * of checked row positions. Removal runs in two stages: the QuickBlox dialog is updated first
 * (deleting users, or exiting for a self-removal), and only when that succeeds is the server told
 * through a Retrofit call. A successful admin removal relaunches this screen with the updated
 * dialog, while leaving the group opens the home screen in a fresh task.
 */
package com.melnevel.connect.chat.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.GroupSelectionActivity;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.melnevel.connect.home.HelpViewPager;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.profile.StatusCodeStatusDataResponsePayLoad;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.viewpagerindicator.CirclePageIndicator;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class UsersListActivity extends SuperCompatActivity {
    /**
     * Intent key under which the chat dialog is passed to the member picker.
     */
    private static final String EXTRA_QB_DIALOG = "qb_dialog";
    private UsersAdapter mAdapter;
    private TextView groupName;
    /**
     * group, adminId and topicId come from the launching intent. regid is the current user's id,
     * compared with adminId and with each member's id to decide who may remove whom.
     */
    private String group = "", regid, adminId, topicId;
    private RecyclerView recyclerView;
    private ImageView backButton, add_member;
    private QBChatDialog qbChatDialog;
    private Button btn_delete_members;
    private ProgressDialog pg_dialog;
    /**
     * Adapter positions of checked rows, which index ApplicationContext.adviceGivens. It is
     * cleared on each resume and after a successful removal.
     */
    ArrayList<Integer> selectedList = new ArrayList<>();
    private TextView topic_name, close_tutorial_txt;
    private ImageView help_img;
    /**
     * Pages for the help overlay pager. Only one image is added.
     */
    private ArrayList<Integer> images;
    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    private FrameLayout fl_overlay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_list);

        // Status bar colouring needs API 21 or later.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
        recyclerView = (RecyclerView) findViewById(R.id.rv_users_list);
        groupName = (TextView) findViewById(R.id.tv_group_name);
        topic_name = (TextView) findViewById(R.id.topic_name);
        topic_name.setText(MainChatActivity.topic);
        backButton = (ImageView) findViewById(R.id.backButton);
        // Current user's id, or an empty string if none is stored.
        regid = ObscuredSharedPreferences.getPrefs(this, "LogInData", Context.MODE_PRIVATE).getString("regid", "");
        images = new ArrayList<Integer>();
        images.add(R.drawable.add_new);
        close_tutorial_txt = (TextView) findViewById(R.id.close_tutorial_txt);
        close_tutorial_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fl_overlay.setVisibility(View.GONE);
            }
        });
        help_img = (ImageView) findViewById(R.id.help_img);
        fl_overlay = (FrameLayout) findViewById(R.id.fl_overlay);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setAdapter(new HelpViewPager(UsersListActivity.this, images));
        circlePageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);

        // Opens the help overlay at its first page. The close text hides it again.
        help_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                viewPager.setCurrentItem(0);
                fl_overlay.setVisibility(View.VISIBLE);
            }
        });

        // Must run before the header text and the admin checks below, because they read the extras
        // it loads.
        getDataFromIntent();
        groupName.setText(group);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_delete_members = (Button) findViewById(R.id.btn_delete_members);
        add_member = (ImageView) findViewById(R.id.add_member);
        add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UsersListActivity.this, GroupSelectionActivity.class);
                intent.putExtra(EXTRA_QB_DIALOG, qbChatDialog);
                intent.putExtra("activity", "UsersListActivity");
                // topicId must be numeric, or parseInt throws when the add button is tapped.
                intent.putExtra("SEARCH_TOPIC_ID",Integer.parseInt(topicId));
                intent.putExtra("SEARCH_TOPIC_VALUE",MainChatActivity.topic);
                startActivity(intent);
            }
        });
        // Admin controls appear when the viewer is the stored admin, or when adminId is "0", which
        // grants them to every viewer.
        if(adminId.equalsIgnoreCase(regid) | adminId.equalsIgnoreCase("0")){
            add_member.setVisibility(View.VISIBLE);
            help_img.setVisibility(View.VISIBLE);
        }else {
            add_member.setVisibility(View.GONE);
            help_img.setVisibility(View.GONE);
        }
        if (adminId.equalsIgnoreCase(regid) | adminId.equalsIgnoreCase("0")) {
            btn_delete_members.setVisibility(View.VISIBLE);
        }
        btn_delete_members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses removal when the group has fewer than two members, or when the selection
                // covers all members but one. For example, with 5 members, 4 checked is refused
                // and 3 checked proceeds. An empty selection gets its own prompt.
                if (ApplicationContext.adviceGivens.size() < 2) {
                    DialogClass.createDAlertDialog(UsersListActivity.this, getResources().getString(R.string.min_2_mem), "tst", 100);
                } else if (ApplicationContext.adviceGivens.size() >= 2 && ApplicationContext.adviceGivens.size() - 1 == selectedList.size()) {
                    DialogClass.createDAlertDialog(UsersListActivity.this, getResources().getString(R.string.min_2_mem), "tst", 100);
                } else {
                    if (selectedList.size() > 0)
                        deleteUserDailog("adminRemove");
                    else
                        DialogClass.createDAlertDialog(UsersListActivity.this, getResources().getString(R.string.please_select_user), "tst", 100);
                }
            }
        });
    }

    /**
     * Shows a full-width confirmation dialog. A type of "selfRemove" leaves the group, and any
     * other value removes the checked members. The later setCancelable(false) applies, so only the
     * two buttons close it.
     */
    private void deleteUserDailog(final String type) {
        final Dialog customDialog = new Dialog(UsersListActivity.this);
        customDialog.setCancelable(true);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_delete_members);
        customDialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = customDialog.getWindow();

        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.CENTER;
        TextView alertBody = (TextView) customDialog.findViewById(R.id.alert_body);
        // An empty selection means the dialog was opened to leave the group, so the self-removal
        // text is shown.
        if (selectedList.size() == 0) {
            alertBody.setText(getResources().getString(R.string.alert_self_remove));
        } else {
            alertBody.setText(getResources().getString(R.string.delete_message_alert));
        }
        Button ok_btn = (Button) customDialog.findViewById(R.id.btn_ok);
        Button cancel_btn = (Button) customDialog.findViewById(R.id.btn_cancel);
        // The adjusted size and gravity take effect only once set on the window, before show.
        window.setAttributes(lp);
        customDialog.show();

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInternet()) {
                    if (type.equalsIgnoreCase("selfRemove")) {
                        deleteHimSelf();
                    } else {
                        ArrayList<QBUser> usersToRemove = new ArrayList<QBUser>();
                        // CallData holds two JSON arrays, one of referral ids and one of owner
                        // names. The entries matching each removed member are dropped, and the
                        // arrays are written back.
                        SharedPreferences callPrefs = getSharedPreferences("CallData", 0);
                        SharedPreferences.Editor callEditor = callPrefs.edit();
                        String referralId = callPrefs.getString("referralId", "[]");
                        String ownerName = callPrefs.getString("ownerName", "[]");
                        ArrayList<String> referralIds = new ArrayList<>();
                        ArrayList<String> ownerNames = new ArrayList<>();
                        JSONArray arr1 = null, arr2 = null;
                        // On a parse error the lists keep whatever was read before it, and that
                        // partial content is written back.
                        try {
                            arr1 = new JSONArray(referralId);
                            arr2 = new JSONArray(ownerName);
                            for (int i = 0; i < arr1.length(); i++) {
                                referralIds.add(arr1.getString(i));
                            }
                            for (int i = 0; i < arr2.length(); i++) {
                                ownerNames.add(arr2.getString(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each selected position supplies a QuickBlox id for the removal, plus the
                        // id and name to drop. List.remove(Object) drops only the first equal
                        // entry.
                        for (int i : selectedList) {
                            QBUser qbUser = new QBUser();
                            qbUser.setId(Integer.parseInt(ApplicationContext.adviceGivens.get(i).getUserIdQB()));
                            usersToRemove.add(qbUser);
                            referralIds.remove(ApplicationContext.adviceGivens.get(i).getAdviceGivenId());
                            ownerNames.remove(ApplicationContext.adviceGivens.get(i).getName());
                        }
                        callEditor.putString("referralId", new JSONArray(referralIds).toString());
                        callEditor.putString("ownerName", new JSONArray(ownerNames).toString());
                        callEditor.commit();
                        // Prefs are committed before the chat update, so they change even if that
                        // update fails.
                        deleteUsersFromDailog(usersToRemove);
                    }
                } else {
                    DialogClass.createDAlertDialog(UsersListActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                }
                // Runs after either branch, so the dialog also closes when offline.
                customDialog.dismiss();
                customDialog.cancel();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                customDialog.cancel();
            }
        });

    }

    /**
     * Removes the users from the QuickBlox dialog. The progress dialog stays up through the
     * following server call, which hides it, or it is hidden here on error.
     */
    private void deleteUsersFromDailog(ArrayList<QBUser> usersToRemove) {
        getProgress();
        ChatHelper.getInstance().updateDialogUsers(qbChatDialog, usersToRemove, "delete", new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog result, Bundle args) {
                // Keeps the returned dialog so the server request and the relaunch carry its
                // current state.
                qbChatDialog = result;
                loadDialogUsers();
                removeGroupMemberService("adminRemove");
            }

            @Override
            public void onError(QBResponseException e) {
                dismissProgress();
            }
        });
    }

    /**
     * Leaves the QuickBlox dialog first. The server is told only after that succeeds.
     */
    private void deleteHimSelf() {
        getProgress();
        ChatHelper.getInstance().exitFromDialog(qbChatDialog, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbDialog, Bundle args) {
                removeGroupMemberService("selfRemove");
            }

            @Override
            public void onError(QBResponseException e) {
                dismissProgress();
            }
        });
    }

    /**
     * Reports a removal to the server for the current dialog id. For "selfRemove", only the
     * current user is sent. Otherwise each checked member is sent and also dropped from the shared
     * list before the request, so that list stays trimmed even if the request fails.
     */
    private void removeGroupMemberService(final String removeType) {
        // A new client is built on each call, with one minute to connect, 30 seconds to read and
        // 15 seconds to write.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();


        RestAPI service = retrofit.create(RestAPI.class);

        final ArrayList<RemoveUserFromGroupRequest.RemoveMember> removeMembers = new ArrayList<RemoveUserFromGroupRequest.RemoveMember>();
        if (removeType.equalsIgnoreCase("selfRemove")) {
            RemoveUserFromGroupRequest.RemoveMember removeMember = new RemoveUserFromGroupRequest.RemoveMember();
            removeMember.setAdviceGivenId(regid);
            removeMembers.add(removeMember);
        } else {
            // Removed after the loop so the selected indices stay valid while reading
            ArrayList<ConversationResponsePayLoad.AdviceGiven> removedMembers = new ArrayList<>();
            for (int i : selectedList) {
                RemoveUserFromGroupRequest.RemoveMember removeMember = new RemoveUserFromGroupRequest.RemoveMember();
                removeMember.setAdviceGivenId(ApplicationContext.adviceGivens.get(i).getAdviceGivenId());
                removedMembers.add(ApplicationContext.adviceGivens.get(i));
                removeMembers.add(removeMember);
            }
            ApplicationContext.adviceGivens.removeAll(removedMembers);
        }

        RemoveUserFromGroupRequest removeUserFromGroupRequest = new RemoveUserFromGroupRequest();
        removeUserFromGroupRequest.setConvId(qbChatDialog.getDialogId());
        removeUserFromGroupRequest.setRemoveMembers(removeMembers);
        retrofit2.Call<StatusCodeStatusDataResponsePayLoad> call1 = service.removeUsersGroupService(removeUserFromGroupRequest);
        call1.enqueue(new retrofit2.Callback<StatusCodeStatusDataResponsePayLoad>() {
            @Override
            public void onResponse(retrofit2.Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                // These three statuses get a specific alert. Success is checked separately below,
                // and the progress dialog is hidden for every response.
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                if (response.isSuccessful()) {

                    // Rebinds rows to the already-trimmed shared list and drops positions that no
                    // longer apply.
                    mAdapter.notifyDataSetChanged();
                    selectedList.clear();
                    if (removeType.equalsIgnoreCase("selfRemove")) {
                        Intent intent = new Intent(UsersListActivity.this, HomeScreenActivity.class);
                        intent.putExtra("showBanner", false);
                        // Clearing the task removes this group's screens from the back stack after
                        // the user leaves.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Relaunches this screen with the updated dialog. The admin id is taken
                        // from MainChatActivity.advAskId, not from this screen's own extra.
                        Intent intent = new Intent(UsersListActivity.this, UsersListActivity.class);
                        intent.putExtra("GroupName", group);
                        intent.putExtra("qbDialog", qbChatDialog);
                        intent.putExtra("adminId",MainChatActivity.advAskId);
                        intent.putExtra("topicId",topicId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

                dismissProgress();
            }

            // A network failure only hides the progress dialog. No alert is shown.
            @Override
            public void onFailure(retrofit2.Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                dismissProgress();
            }
        });

    }

    /**
     * The loaded users are not used. On error the request is not reissued.
     */
    private void loadDialogUsers() {
        ChatHelper.getInstance().getUsersFromDialog(qbChatDialog, new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> dialogUsers, Bundle bundle) {
            }

            @Override
            public void onError(QBResponseException e) {
                e.printStackTrace();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The selection is reset and a new adapter is bound on each resume, so stored positions
        // refer to the list as it is now bound.
        selectedList.clear();
        mAdapter = new UsersAdapter(ApplicationContext.adviceGivens);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Binds each member to a row whose name, admin label and checkbox depend on who is viewing.
     */
    private class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.MyViewHolder> {

        private List<ConversationResponsePayLoad.AdviceGiven> data;
        public UsersAdapter(ArrayList<ConversationResponsePayLoad.AdviceGiven> data) {
            this.data = data;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_user_name, admin;
            public CheckBox checkBox;
            public ImageView profileImage;

            public MyViewHolder(View view) {
                super(view);
                tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
                admin = (TextView) view.findViewById(R.id.admin);
                profileImage = (ImageView) view.findViewById(R.id.profileImage);
                checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflator_users_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // The checkbox carries its row position, which is read back when it is tapped.
            holder.checkBox.setTag(position);
            // Branch order matters: the viewer as admin, the viewer when adminId is "0", the
            // admin's row, the viewer's own row labelled as an exit, then everyone else, who get a
            // checkbox only for admin viewers. For example, a non-admin viewer sees their own row
            // with the exit label and no checkboxes anywhere.
            if (data.get(position).getAdviceGivenId().equalsIgnoreCase(regid) && adminId.equalsIgnoreCase(regid)) {
                holder.tv_user_name.setText(getResources().getString(R.string.you));
                holder.admin.setText(getResources().getString(R.string.admin));
                holder.admin.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            } else if(data.get(position).getAdviceGivenId().equalsIgnoreCase(regid) && adminId.equalsIgnoreCase("0")){
                holder.tv_user_name.setText(data.get(position).getName());
                holder.admin.setText(getResources().getString(R.string.admin));
                holder.admin.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            } else if (data.get(position).getAdviceGivenId().equalsIgnoreCase(adminId)) {
                holder.tv_user_name.setText(data.get(position).getName());
                holder.admin.setText(getResources().getString(R.string.admin));
                holder.admin.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            } else if (data.get(position).getAdviceGivenId().equalsIgnoreCase(regid)) {
                holder.tv_user_name.setText(getResources().getString(R.string.you));
                holder.admin.setText(getResources().getString(R.string.exit_from_group));
                holder.admin.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            } else if (adminId.equalsIgnoreCase(regid) | adminId.equalsIgnoreCase("0")) {
                holder.tv_user_name.setText(data.get(position).getName());
                holder.admin.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);

            } else {
                holder.tv_user_name.setText(data.get(position).getName());
                holder.admin.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            }
            // Only a non-empty image name is loaded, from BASE_URL plus the images path. It is
            // scaled to 200x200, with the default picture used as placeholder and on error.
            if (data.get(position).getProfileImg() != null) {
                if (data.get(position).getProfileImg().length() > 0) {
                    Glide.with(UsersListActivity.this)
                            .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + data.get(position).getProfileImg())
                            .placeholder(R.drawable.dp_default)
                            .error(R.drawable.dp_default)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(200, 200)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.profileImage);
                }
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int j = (Integer) holder.checkBox.getTag();
                    // Unchecking removes the boxed value j, not the item at index j.
                    if (holder.checkBox.isChecked()) selectedList.add(j);
                    else selectedList.remove(new Integer(j));
                }
            });
            holder.admin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the exit label reacts. The admin label set on other rows does nothing
                    // when tapped.
                    if (holder.admin.getText().toString().equalsIgnoreCase("Exit Group")) {
                        deleteUserDailog("selfRemove");
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * A distinct view type for each position stops RecyclerView from reusing a holder on
         * another row, so per-row visibility and images don't carry over.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Reads the launch extras. Any exception is ignored, and missing string extras leave the
     * fields null.
     */
    private void getDataFromIntent() {
        try {

            group = getIntent().getStringExtra("GroupName");
            qbChatDialog = (QBChatDialog) getIntent().getSerializableExtra("qbDialog");
            adminId = getIntent().getStringExtra("adminId");
            topicId= getIntent().getStringExtra("topicId");

        } catch (Exception e) {
        }

    }

    /**
     * Creates the progress dialog once and shows it only if it is not already visible, so chained
     * steps don't stack dialogs.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(UsersListActivity.this);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    /**
     * Does nothing if no progress dialog was ever created.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }


}
