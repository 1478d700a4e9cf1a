/*
 * Shows a rating screen for a finished chat and sends the user's rating to a REST service.
 * onCreate reads the chat from the "CallData" preferences, the login and profile-image preferences
 * and the intent extras. It then picks one-to-one mode when the group name is blank and group mode
 * otherwise. In group mode a horizontal list of other participants, built from
 * ApplicationContext.adviceGivens, shares ratingDataModels with five choice images: changeUser
 * picks a member, and image clicks or the list's rating bars write that member's rating. In
 * one-to-one mode the choice is kept only in ratedValue. The rate button checks that a rating
 * exists, then rateChatService posts one payload through Retrofit.
 */
package com.melnevel.connect.chat.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.ChatRatingServiceRequestPayload;
import com.melnevel.connect.R;
import com.melnevel.connect.RatingServicesResponsePayLoad;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Implements View.OnClickListener so that the five choice images registered in onCreate all route
 * their clicks to onClick below.
 */
public class ChatRatedActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built in onCreate, but rateChatService builds a new client and replaces both fields before
     * every request.
     */
    private RestAPI restAPI;
    private Retrofit retrofit;
    String topicId;
    private String regid, referralIdSet;
    String startDate;
    String endDate;
    String givenRegId;
    private String receiverNameSet, groupName;
    /**
     * Receiver ids parsed from the "referralId" JSON array; a one-to-one submit sends the first
     * one as the counter id.
     */
    private ArrayList<String> regIds;
    private ArrayList<String> ownerNames;
    private RatingAdapter ratingAdapter;
    private ImageView extremeley_hlp, very_hlp, helpful_hlp, ok_hlp, not_hlp;
    /**
     * One entry per group participant, with rating "0" meaning unrated. The same list instance is
     * handed to RatingAdapter, so writes through either reference change the same objects.
     */
    private ArrayList<RatingDataModel> ratingDataModels = new ArrayList<>();
    private CircleImageView opponent_img;
    private TextView opponent_help_you;
    /**
     * Holds the owner names in JSON order; one-to-one mode shows only index 0.
     */
    private ArrayList<String> receiverNameList = new ArrayList<>();
    RecyclerView recycler_view;
    /**
     * Index into ratingDataModels of the member whose rating the choice images edit; the adapter
     * draws that row's image with a highlighted border.
     */
    private int mSelectedPosition = 0;
    public String conv_id = "";
    /**
     * Gates onBackPressed: back only closes the screen once this is true.
     */
    boolean ratingSelected = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgcomm_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
        final LinearLayout btnRateEx = (LinearLayout) findViewById(R.id.btn_rateEx);
        final TextView rateTopicTxt = (TextView) findViewById(R.id.text_topic);
        final TextView startEndTime = (TextView) findViewById(R.id.chat_duration);
        final TextView rateName = (TextView) findViewById(R.id.nameTxt1);
        final TextView otherName = (TextView) findViewById(R.id.nameTxt2);
        final ImageView myPic = (ImageView) findViewById(R.id.img2);
        final ImageView otherPic = (ImageView) findViewById(R.id.img4);
        // The connect, read and write timeouts here are repeated exactly in rateChatService.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        restAPI = retrofit.create(RestAPI.class);
        // Data for the finished chat comes from the "CallData" preferences. referralId and
        // ownerName default to "[]", and the other keys default to empty text.
        SharedPreferences ssSharedPreferences = getSharedPreferences("CallData", Context.MODE_PRIVATE);
        // Expected to hold a JSON array of strings; the "[]" default parses to an empty array, so
        // no ids are added.
        referralIdSet = ssSharedPreferences.getString("referralId", "[]");
        String imgUrl = ssSharedPreferences.getString("imageUrl", "");
        topicId = ssSharedPreferences.getString("topicId", "");
        String topicName = ssSharedPreferences.getString("topicName", "");
        receiverNameSet = ssSharedPreferences.getString("ownerName", "[]");
        groupName = ssSharedPreferences.getString("groupName", "");
        // Cleared so that only the names parsed below are in the list.
        receiverNameList.clear();
        regIds = new ArrayList<>();
        ownerNames = new ArrayList<>();
        try {
            // Both arrays are constructed before either loop runs. So if "ownerName" is not valid
            // JSON, the exception skips both loops and regIds, ownerNames and receiverNameList all
            // stay empty.
            JSONArray customerArray = new JSONArray(referralIdSet);
            JSONArray ownersArray = new JSONArray(receiverNameSet);
            for (int i = 0; i < customerArray.length(); i++) {
                regIds.add(customerArray.getString(i));
            }
            for (int i = 0; i < ownersArray.length(); i++) {
                ownerNames.add(ownersArray.getString(i));
                receiverNameList.add(ownersArray.getString(i));

            }
        } catch (JSONException ex) {
            // A parse failure is only printed; the screen carries on with whatever the lists hold.
            ex.printStackTrace();
        }
        ObscuredSharedPreferences loginData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        // This id is compared case-insensitively in prepareRatingData to leave the current user
        // out of the group list.
        regid = loginData.getString("regid", "");
        String usrname = loginData.getString("name", "");

        ObscuredSharedPreferences sharedPreferences = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", MODE_PRIVATE);
        String imageUrl = sharedPreferences.getString("profile_image", "");
        // getStringExtra returns null for a missing extra, and string concatenation at the
        // duration label then shows the text "null".
        startDate = getIntent().getStringExtra("StartTime");
        endDate = getIntent().getStringExtra("endTime");
        conv_id = getIntent().getStringExtra("conv_id");
        givenRegId = getIntent().getStringExtra("givenRegId");
        opponent_img = (CircleImageView) findViewById(R.id.opponent_img);
        opponent_help_you = (TextView) findViewById(R.id.opponent_help_you);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        // Horizontal and not reversed, so participants run left to right in ratingDataModels
        // order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        // Each of the five images registers this activity as listener, so onClick tells them apart
        // by view id.
        extremeley_hlp = (ImageView) findViewById(R.id.extremeley_hlp);
        extremeley_hlp.setOnClickListener(this);
        very_hlp = (ImageView) findViewById(R.id.very_hlp);
        very_hlp.setOnClickListener(this);
        helpful_hlp = (ImageView) findViewById(R.id.helpful_hlp);
        helpful_hlp.setOnClickListener(this);
        ok_hlp = (ImageView) findViewById(R.id.ok_hlp);
        ok_hlp.setOnClickListener(this);
        not_hlp = (ImageView) findViewById(R.id.not_hlp);
        not_hlp.setOnClickListener(this);

        rateTopicTxt.setText(topicName);
        // Example: start "10:00" and end "10:30" give "10:00 <localized to> 10:30".
        startEndTime.setText(startDate + " " + getResources().getString(R.string.to) + " " + endDate);

        rateName.setText(usrname);
        // The adapter is attached while the list is still empty. In group mode prepareRatingData
        // fills the same list later, and changeUser's notifyDataSetChanged makes the rows appear.
        ratingAdapter = new RatingAdapter(ratingDataModels);
        recycler_view.setAdapter(ratingAdapter);
        // A blank or all-space group name selects one-to-one mode. That branch reads
        // receiverNameList.get(0), so it needs at least one owner name in "CallData".
        if (groupName.trim().length() < 1) {
            otherName.setText(receiverNameList.get(0));
            // Html.fromHtml renders the prompt text in two colours with the receiver's name in
            // between.
            opponent_help_you.setText(Html.fromHtml("<font color=#E1333A>" + getResources().getString(R.string.was) + "</font>  <font color=#CC000000>" + (String) receiverNameList.get(0) + "</font> <font color=#E1333A>" + getResources().getString(R.string.help_for_you) + "</font>"));
            recycler_view.setVisibility(View.GONE);
            // The top rating bar is hidden in both modes, so in practice ratedValue is set by the
            // choice images.
            ratingBar.setVisibility(View.GONE);

            // Both the header picture and the opponent picture use the single "imageUrl" file name
            // from "CallData", appended to the server's image path.
            Glide.with(this)
                    .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + imgUrl)
                    .placeholder(R.drawable.dp_default)
                    .error(R.drawable.dp_default)
                    .override(200, 200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(otherPic);

            Glide.with(this)
                    .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + imgUrl)
                    .placeholder(R.drawable.dp_default)
                    .error(R.drawable.dp_default)
                    .override(200, 200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(opponent_img);

        } else {
            // prepareRatingData must run before changeUser(0), which reads index 0 of
            // ratingDataModels; the group branch therefore needs at least one participant left
            // after filtering.
            prepareRatingData();
            otherName.setText(groupName);
            recycler_view.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            otherPic.setImageResource(R.drawable.group_img);
            changeUser(0);
        }

        // The user's own picture comes from the "PROFILEIMG" preferences in both modes; the
        // default drawable shows while loading and on error.
        Glide.with(this)
                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + imageUrl)
                .placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default)
                .override(200, 200)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(myPic);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                // RatingBar.getRating returns a float, so this stores text such as "3.0" or "3.5"
                // rather than "3".
                ratedValue = String.valueOf(ratingBar.getRating());
            }
        });

        btnRateEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In group mode the loop stops at the first member whose rating is not "0" and
                // submits once; rateChatService then sends every rated member, not only that first
                // one.
                if (groupName.trim().length() > 0) {
                    boolean isRatingAvailable = false;
                    for (RatingDataModel ratingDataModel : ratingDataModels) {
                        if (!ratingDataModel.getRating().equalsIgnoreCase("0")) {
                            isRatingAvailable = true;
                            rateChatService();
                            break;
                        }
                    }
                    if (!isRatingAvailable) {
                        // Reached only when every member still has rating "0", including when the
                        // list is empty.
                        DialogClass.createDAlertDialog(ChatRatedActivity.this, getResources().getString(R.string.choose_one_rating), "tst", 100);
                    }
                } else if (ratedValue.equalsIgnoreCase("0")) {
                    // One-to-one mode with no choice made: besides prompting, this sets
                    // ratingSelected, which is what lets a later back press close the screen.
                    ratingSelected = true;
                    DialogClass.createDAlertDialog(ChatRatedActivity.this, getResources().getString(R.string.choose_rating_topic), "tst", 100);
                } else {
                    // One-to-one mode with a choice in ratedValue.
                    rateChatService();
                }
            }
        });

    }

    /**
     * Builds the group list from ApplicationContext.adviceGivens. It skips the entry whose id
     * matches the logged-in regid, ignoring case, and keeps only entries whose fTopic is "y" in
     * either case. Each kept member starts at rating "0" with its id, name and image file. It
     * appends without clearing, so calling it twice would list members twice.
     */
    private void prepareRatingData() {
        for (int i = 0; i < ApplicationContext.adviceGivens.size(); i++) {
            if (!ApplicationContext.adviceGivens.get(i).getAdviceGivenId().equalsIgnoreCase(regid)) {
                if (ApplicationContext.adviceGivens.get(i).getfTopic() != null && ApplicationContext.adviceGivens.get(i).getfTopic().equalsIgnoreCase("y")) {
                    RatingDataModel ratingDataModel = new RatingDataModel();
                    ratingDataModel.setRating("0");
                    ratingDataModel.setRegId(ApplicationContext.adviceGivens.get(i).getAdviceGivenId());
                    ratingDataModel.setName(ApplicationContext.adviceGivens.get(i).getName());
                    ratingDataModel.setImgUrl(ApplicationContext.adviceGivens.get(i).getProfileImg());
                    ratingDataModels.add(ratingDataModel);
                }
            }
        }
    }

    /**
     * Back closes the screen only once ratingSelected is true; until then every press shows the
     * prompt.
     */
    @Override
    public void onBackPressed() {
        if (!ratingSelected)
            DialogClass.createDAlertDialog(ChatRatedActivity.this, "Please provide rating for the topic", "tst", 100);
        else
            finish();
    }

    /**
     * Sends the rating for the conversation. The payload carries conv_id, the logged-in regid,
     * topicId and the start and end text as timestamps. The screen closes on a successful HTTP
     * response, on a network failure or on any exception while setting up. It stays open after an
     * unsuccessful HTTP status, so the user can press the rate button again.
     */
    private void rateChatService() {
        try {
            // The dialog cannot be cancelled by the user; each callback path dismisses it.
            final ProgressDialog progress = new ProgressDialog(ChatRatedActivity.this);
            progress.setMessage(this.getResources().getString(R.string.dlg_restoring_chat_session));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setProgress(0);
            progress.setCancelable(false);
            progress.show();
            OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            ObscuredSharedPreferences loginData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
            // Read again from preferences rather than taken from the regid field; both come from
            // the same "LogInData" key.
            String loginregId = loginData.getString("regid", "");

            ChatRatingServiceRequestPayload chatRatedServiceRequest = new ChatRatingServiceRequestPayload();
            chatRatedServiceRequest.setConvId(conv_id);
            chatRatedServiceRequest.setRegId(loginregId);
            chatRatedServiceRequest.setTopicId(topicId);
            chatRatedServiceRequest.setFromTimestamp(startDate);
            chatRatedServiceRequest.setToTimestamp(endDate);
            ArrayList<ChatRatingServiceRequestPayload.RateChatPojos> rateChatPojoses = new ArrayList<>();
            // Same blank-name test as onCreate, so the payload shape follows the mode the screen
            // was built in.
            if (groupName.trim().length() > 0) {
                for (RatingDataModel ratingDataModel : ratingDataModels) {
                    // Only rated members are sent. Example: members rated "0", "4" and "0.0" give
                    // one entry ("4"), because "0.0" is not equal to "0"; the adapter, however,
                    // never stores "0.0".
                    if (!ratingDataModel.getRating().equalsIgnoreCase("0")) {
                        ChatRatingServiceRequestPayload.RateChatPojos rateChatPojos = new ChatRatingServiceRequestPayload.RateChatPojos();
                        rateChatPojos.setRating(ratingDataModel.getRating());
                        rateChatPojos.setCounterId(ratingDataModel.getRegId());
                        rateChatPojoses.add(rateChatPojos);
                    }
                }
            } else {
                ChatRatingServiceRequestPayload.RateChatPojos rateChatPojos = new ChatRatingServiceRequestPayload.RateChatPojos();
                rateChatPojos.setRating(ratedValue);
                // Needs at least one parsed referral id; an empty regIds list throws here, and the
                // catch below closes the screen.
                rateChatPojos.setCounterId(regIds.get(0));
                rateChatPojoses.add(rateChatPojos);
            }
            chatRatedServiceRequest.setRateChatPojoses(rateChatPojoses);
            Call<RatingServicesResponsePayLoad> call = restAPI.getRatedChatResponsePayLoadCall(chatRatedServiceRequest);
            // The call runs asynchronously, and on Android Retrofit delivers these callbacks on
            // the main thread, so touching views and dialogs here is allowed.
            call.enqueue(new retrofit2.Callback<RatingServicesResponsePayLoad>() {
                @Override
                public void onResponse(Call<RatingServicesResponsePayLoad> call, Response<RatingServicesResponsePayLoad> response) {

                    // These three status codes only add a message; the isSuccessful check below
                    // still decides whether the screen closes.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        // The body's status code is compared as the text "200"; any other value
                        // closes the screen without the success message.
                        if (response.body().getStatusCode().equals("200")) {
                            DialogClass.createDAlertDialog(getApplicationContext(), "Conversation rated successfully", "tst", 100);
                        }
                        if (progress != null) {
                            progress.dismiss();
                        }
                        // Reached for any 2xx response, whatever the body's status code.
                        ChatRatedActivity.this.finish();
                    } else if (progress != null) {
                        // let the user retry after a failed request
                        progress.dismiss();
                    }

                }

                @Override
                public void onFailure(Call<RatingServicesResponsePayLoad> call, Throwable t) {
                    // On a transport failure the error message is shown and the screen closes
                    // without retrying.
                    Toast.makeText(ChatRatedActivity.this, "Exception " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    ChatRatedActivity.this.finish();
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
            });
        }
        catch (Exception e) {
            // Any exception while building or sending the request closes the screen without a
            // message.
            finish();
        }
    }

    /**
     * "0" means no choice. The choice images store "5" to "1", while the hidden top bar's listener
     * stores float text such as "4.0".
     */
    private String ratedValue = "0";

    /**
     * Draws one row per group member with a name, a five-star bar and a picture. Bar changes write
     * back into ratingDataModels, and picture taps call changeUser.
     */
    public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.MyViewHolder> {

        private List<RatingDataModel> ratingList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView smeName;
            public RatingBar ratingBar;
            public CircleImageView circleImageView;

            public MyViewHolder(View view) {
                super(view);
                smeName = (TextView) view.findViewById(R.id.sme_name);
                ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
                circleImageView = (CircleImageView) view.findViewById(R.id.opponent_img);
            }
        }


        /**
         * Stores the given list without copying it, so rows always reflect ratingDataModels.
         */
        public RatingAdapter(List<RatingDataModel> ratingList) {
            this.ratingList = ratingList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflator_rating, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.smeName.setText(ratingList.get(position).getName());
            holder.ratingBar.setNumStars(5);
            // The tag is set to this row's position on every bind; the listener below compares
            // against it.
            holder.ratingBar.setTag(position);
            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean user) {
                    // A 0.0 value is ignored, so clearing a bar never resets a member to unrated.
                    // Example: three stars store "3.0", which setRadioButton does not match, so
                    // all five choice images show unselected for that member.
                    if ((int) holder.ratingBar.getTag() == position && !String.valueOf(ratingBar.getRating()).equalsIgnoreCase("0.0")) {
                        ratingDataModels.get(position).setRating(String.valueOf(ratingBar.getRating()));
                    }
                }
            });
            Glide.with(ChatRatedActivity.this)
                    .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + ratingList.get(position).getImgUrl())
                    .placeholder(R.drawable.dp_default)
                    .error(R.drawable.dp_default)
                    .override(200, 200)
                    .dontAnimate()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.circleImageView);

            // Only the row at mSelectedPosition gets the action colour; rebinding after changeUser
            // moves the highlight.
            if (mSelectedPosition == position)
                holder.circleImageView.setBorderColor(ChatRatedActivity.this.getResources().getColor(R.color.action));
            else
                holder.circleImageView.setBorderColor(ChatRatedActivity.this.getResources().getColor(R.color.text_heading));
            // Tapping a member's picture makes that member the one the choice images edit.
            holder.circleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeUser(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return ratingList.size();
        }
    }

    /**
     * Selects the group member at the given index, which must be valid for ratingDataModels. It
     * updates the prompt text and the opponent picture, redraws the list so the highlight moves,
     * then sets the choice images to match that member's stored rating.
     */
    private void changeUser(int mSelectedPosition) {
        opponent_help_you.setText(Html.fromHtml("<font color=#E1333A>" + getResources().getString(R.string.was) + "</font>  <font color=#CC000000>" + ratingDataModels.get(mSelectedPosition).getName() + "</font> <font color=#E1333A>" + getResources().getString(R.string.help_for_you) + "</font>"));
        Glide.with(this)
                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + ratingDataModels.get(mSelectedPosition).getImgUrl())
                .placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default)
                .override(200, 200)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(opponent_img);
        // Assigned before the redraw and setRadioButton because both read this field rather than
        // the argument.
        this.mSelectedPosition = mSelectedPosition;
        ratingAdapter.notifyDataSetChanged();
        setRadioButton();
    }

    /**
     * Shows the selected member's stored rating on the five images, with exactly one marked for
     * "5" down to "1".
     */
    private void setRadioButton() {
        switch (ratingDataModels.get(mSelectedPosition).getRating()) {
            case "5":
                extremeley_hlp.setImageResource(R.drawable.radio_y_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            case "4":
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_y_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            case "3":
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_y_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            case "2":
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_y_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            case "1":
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_y_28);
                break;
            // "0" and any other text, such as "4.0" stored from a list bar, leave all five
            // unselected.
            case "0":
            default:
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Maps the images to ratings: extremeley_hlp 5, very_hlp 4, helpful_hlp 3, ok_hlp 2 and
        // not_hlp 1. Each case also marks only the tapped image.
        switch (view.getId()) {
            case R.id.extremeley_hlp: {
                ratedValue = "5";
                // Only in group mode (trimmed name not blank) is the choice also
                // copied into the selected member's model. ratedValue is set in every case and is
                // what a one-to-one submit sends.
                if (groupName.trim().length() > 0) {
                    ratingDataModels.get(mSelectedPosition).setRating(ratedValue);
                }
                extremeley_hlp.setImageResource(R.drawable.radio_y_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            }
            case R.id.very_hlp: {
                ratedValue = "4";
                if (groupName.trim().length() > 0) {
                    ratingDataModels.get(mSelectedPosition).setRating(ratedValue);
                }
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_y_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            }
            case R.id.helpful_hlp: {
                ratedValue = "3";
                if (groupName.trim().length() > 0) {
                    ratingDataModels.get(mSelectedPosition).setRating(ratedValue);
                }
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_y_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            }
            case R.id.ok_hlp: {
                ratedValue = "2";
                if (groupName.trim().length() > 0) {
                    ratingDataModels.get(mSelectedPosition).setRating(ratedValue);
                }
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_y_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            }
            case R.id.not_hlp: {
                ratedValue = "1";
                if (groupName.trim().length() > 0) {
                    ratingDataModels.get(mSelectedPosition).setRating(ratedValue);
                }
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_y_28);
                break;
            }
            default:
                break;
        }
    }
}
