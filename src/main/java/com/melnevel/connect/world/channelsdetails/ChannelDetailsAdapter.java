/*
 * Binds a list of channel posts into a RecyclerView, showing the author, a relative time, a title
 * with tappable #/@ tags, an attachment preview chosen by attachment type, and view and reply
 * counts. The constructor attaches a scroll listener that asks an OnLoadMoreListener for more rows
 * near the end of the list; it then sets a loading flag that the owner clears with setLoaded. A
 * delete tap opens a confirmation dialog; on yes, deletePostService sends the request through
 * Retrofit in the background while the row is removed from the shared list at once. Taps on the
 * title, thumbnail or embedded document open the post detail screen by post id, and a tap on the
 * author name opens a profile screen. The context is cast to SuperCompatActivity for toasts and
 * time formatting, so it has to be that activity type.
 */
package com.melnevel.connect.world.channelsdetails;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.profile.ProfileActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.world.channelsdetails.pojos.ChannelDetailsRespPojo;
import com.melnevel.connect.world.postdeatails.PostDetailsActivity;
import com.melnevel.connect.world.postdeatails.pojos.DeletePostReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.DeletePostRespPojo;
import com.melnevel.connect.world.searchpost.SearchResultsActivity;
import com.melnevel.connect.world.worldhome.OnLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Works on the list reference passed to the constructor, so removals made in deletePost change the
 * caller's list as well.
 */
public class ChannelDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown by the adapter; getItemCount reads its size, so anything appended by the owner
     * must be followed by a notify call.
     */
    private List<ChannelDetailsRespPojo.ChannelDetail> channelDetailsList;
    /**
     * Used to start activities and show dialogs, and cast to SuperCompatActivity in several
     * places.
     */
    private Context context;
    /**
     * Holds the views of one adapter_channel_details row, looked up once when the row is inflated,
     * so binding does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView user_name,time_text,post_title,share_post_title,share_post_url,viewed_count,reply_count;
        public CircleImageView img_prf;
        public ImageView img_acknowledgment,img_delete_post;
        public ImageView post_thumnail;
        public LinearLayout viewed_ll,reply_ll;
        public RelativeLayout rr_container;
        public ImageView play_img;
        public RelativeLayout image_details_rl;
        public TextView document_link;
        public WebView webView;
        /**
         * Link card with a title and a URL, shown only for document attachments that are web
         * links.
         */
        protected LinearLayout share_details_ll;

        public MyViewHolder(View view) {
            super(view);
            user_name=(TextView)view.findViewById(R.id.user_name);
            time_text=(TextView)view.findViewById(R.id.time_text);
            post_title=(TextView)view.findViewById(R.id.post_title);
            share_post_title = (TextView)view.findViewById(R.id.share_post_title);
            share_post_url = (TextView)view.findViewById(R.id.share_post_url);
            viewed_count=(TextView)view.findViewById(R.id.viewed_count);
            reply_count=(TextView)view.findViewById(R.id.reply_count);
            img_prf=(CircleImageView)view.findViewById(R.id.img_prf);
            img_acknowledgment=(ImageView)view.findViewById(R.id.img_acknowledgment);
            img_delete_post=(ImageView)view.findViewById(R.id.img_delete_post);
            post_thumnail=(ImageView)view.findViewById(R.id.post_thumnail);
            viewed_ll=(LinearLayout)view.findViewById(R.id.viewed_ll);
            reply_ll=(LinearLayout)view.findViewById(R.id.reply_ll);
            rr_container=(RelativeLayout)view.findViewById(R.id.rr_container);
            play_img=(ImageView) view.findViewById(R.id.play_img);
            image_details_rl=(RelativeLayout) view.findViewById(R.id.image_details_rl);
            document_link=(TextView) view.findViewById(R.id.document_link);
            webView = (WebView) view.findViewById(R.id.webview);
            share_details_ll = (LinearLayout) view.findViewById(R.id.share_details_ll);

        }
    }

    /**
     * Set to true when a load-more is triggered; it blocks further triggers until the owner calls
     * setLoaded.
     */
    private boolean isLoading;
    /**
     * How close to the end a load starts: with 20 items, last visible index 18 gives 20 <= 20 and
     * triggers, while index 17 gives 20 <= 19 and does not.
     */
    private int visibleThreshold = 2;
    /**
     * Refreshed from the layout manager on every scroll event.
     */
    private int lastVisibleItem, totalItemCount;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * If no listener is set, reaching the threshold still sets isLoading, but nothing is loaded.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager; it is cast here once and captured
     * by the scroll listener.
     */
    public ChannelDetailsAdapter(RecyclerView recyclerView,  Context context,List<ChannelDetailsRespPojo.ChannelDetail> channelDetailsList) {
        this.context = context;
        this.channelDetailsList = channelDetailsList;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                // Fires only once per load cycle, because isLoading stays true until setLoaded is
                // called.
                if (!isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when there is no listener, so a later setLoaded is the only way to
                    // re-arm the trigger.
                    isLoading = true;
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While a load is still pending, a fling that settles where the list cannot scroll
                // further down shows the no-more-data toast.
                if (isLoading) {
                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_SETTLING) {

                        ((SuperCompatActivity)context).showToast(context,context.getResources().getString(R.string.no_more_data));

                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel_details, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myholder = (MyViewHolder) holder;
            // Reads the logged-in user's regid from the stored login data; it falls back to an
            // empty string when none is stored.
            String regId = ObscuredSharedPreferences.getPrefs(context.getApplicationContext(), "LogInData", Context.MODE_PRIVATE).getString("regid", "");
            // The acknowledgment icon appears only when the post asks for acknowledgment and the
            // viewer is not the author; its image shows whether this user has already
            // acknowledged.
            if(channelDetailsList.get(position).getPostAcknowledge().equalsIgnoreCase("Y") && !channelDetailsList.get(position).getPostUser().getRegid().equalsIgnoreCase(regId)) {
                myholder.img_acknowledgment.setVisibility(View.VISIBLE);
                if(channelDetailsList.get(position).getPostUserAcknowledged().equalsIgnoreCase("Y"))
                    myholder.img_acknowledgment.setImageResource(R.drawable.post_notification_action_16);
                else
                    myholder.img_acknowledgment.setImageResource(R.drawable.post_notification_16);
            }else{
                myholder.img_acknowledgment.setVisibility(View.GONE);
            }

            // Delete is offered to the post's author and to the owner of the post's channel.
            if(channelDetailsList.get(position).getPostUser().getRegid().equalsIgnoreCase(regId) || channelDetailsList.get(position).getPostChannel().getChannelUserId().equalsIgnoreCase(regId)){
                myholder.img_delete_post.setVisibility(View.VISIBLE);
            }else{
                myholder.img_delete_post.setVisibility(View.GONE);
            }



            myholder.user_name.setText(channelDetailsList.get(position).getPostUser().getName());
            // The profile image URL is the base URL, a fixed images path and the stored file name;
            // the default avatar shows while loading and on error.
            Glide.with(context).load(ApplicationContext.BASE_URL+ "/images/GAILCONNECT/" + channelDetailsList.get(position).getPostUser().getProfileimage()).
                    placeholder(R.drawable.dp_default).
                    error(R.drawable.dp_default).
                    into(myholder.img_prf);

            // The post time must be a numeric string; a non-numeric value makes Long.parseLong
            // throw NumberFormatException.
            myholder.time_text.setText(((SuperCompatActivity) context).getTimeAgo(Long.parseLong(channelDetailsList.get(position).getPostTime()),context));

            if(channelDetailsList.get(position).getPostTitle()!=null && channelDetailsList.get(position).getPostTitle().length()>0){
                myholder.post_title.setVisibility(View.VISIBLE);
                SpannableString spanTxt = new SpannableString(StringEscapeUtils.unescapeJava(channelDetailsList.get(position).getPostTitle()));

                // Matches a # or @ followed by letters or digits; in "Hi #team2 @ann!" it spans
                // "#team2" and "@ann".
                Pattern p = Pattern.compile("[#@][a-zA-Z0-9]+");
                // Matched against the same unescaped text as spanTxt, so match offsets line up
                // with the span positions.
                String str = StringEscapeUtils.unescapeJava(channelDetailsList.get(position).getPostTitle());
                Matcher m = p.matcher(str);
                while(m.find()) {
                    spanTxt.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View v) {
                            TextView tv = (TextView) v;
                            Spanned s = (Spanned) tv.getText();
                            // At click time the span looks up its own bounds in the TextView's
                            // text, so it does not depend on loop variables.
                            int start = s.getSpanStart(this);
                            int end = s.getSpanEnd(this);
                            // start+1 drops the leading # or @, so "#team2" searches for "team2".
                            String theWord = s.subSequence(start+1, end).toString();
                            Intent intent = new Intent(context, SearchResultsActivity.class);
                            intent.putExtra("search_text", theWord);
                            context.startActivity(intent);

                        }
                    }, m.start(),m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpans.
                myholder.post_title.setMovementMethod(LinkMovementMethod.getInstance());
                myholder.post_title.setText(spanTxt);

            }else{
                myholder.post_title.setVisibility(View.GONE);
            }
            // Only the first attachment is previewed, whatever the number of attachments.
            if(channelDetailsList.get(position).getPostAttachment().size()>0){
                myholder.image_details_rl.setVisibility(View.VISIBLE);
                // Video: the server thumbnail is shown with a play overlay, and the video
                // placeholder is used while loading and on error.
                if(channelDetailsList.get(position).getPostAttachment().get(0).getAttchmentType()!=null && channelDetailsList.get(position).getPostAttachment().get(0).getAttchmentType().equalsIgnoreCase("video")){
                    myholder.post_thumnail.setVisibility(View.VISIBLE);
                    myholder.play_img.setVisibility(View.VISIBLE);
                    myholder.document_link.setVisibility(View.GONE);
                    myholder.webView.setVisibility(View.GONE);
                    myholder.share_details_ll.setVisibility(View.GONE);
                    Glide.with(context).load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+channelDetailsList.get(position).getPostAttachment().get(0).getThumbnailurl()).
                            placeholder(R.drawable.th_video).
                            error(R.drawable.th_video).
                            into(myholder.post_thumnail);
                }else if(channelDetailsList.get(position).getPostAttachment().get(0).getAttchmentType()!=null && channelDetailsList.get(position).getPostAttachment().get(0).getAttchmentType().equalsIgnoreCase("image")){
                    myholder.post_thumnail.setVisibility(View.VISIBLE);
                    myholder.play_img.setVisibility(View.GONE);
                    myholder.document_link.setVisibility(View.GONE);
                    myholder.webView.setVisibility(View.GONE);
                    myholder.share_details_ll.setVisibility(View.GONE);
                    Glide.with(context).load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+channelDetailsList.get(position).getPostAttachment().get(0).getAttachmenturl()).
                            placeholder(R.drawable.th_image).
                            error(R.drawable.th_image).
                            into(myholder.post_thumnail);
                }
                else if(channelDetailsList.get(position).getPostAttachment().get(0).getAttchmentType()!=null && channelDetailsList.get(position).getPostAttachment().get(0).getAttchmentType().equalsIgnoreCase("document")){

                    if(channelDetailsList.get(position).getPostAttachment().get(0).getAttachmenturl()!=null && (channelDetailsList.get(position).getPostAttachment().get(0).getAttachmenturl().contains("http://") || channelDetailsList.get(position).getPostAttachment().get(0).getAttachmenturl().contains("https://"))){
                        // document is available in web-link form
                        myholder.post_thumnail.setVisibility(View.VISIBLE);
                        myholder.play_img.setVisibility(View.GONE);
                        myholder.document_link.setVisibility(View.GONE);
                        myholder.webView.setVisibility(View.GONE);
                        myholder.share_details_ll.setVisibility(View.VISIBLE);
                        Glide.with(context).load(channelDetailsList.get(position).getPostAttachment().get(0).getThumbnailurl()).
                                placeholder(R.drawable.th_image).
                                error(R.drawable.th_image).
                                into(myholder.post_thumnail);
                        myholder.share_post_title.setText(StringEscapeUtils.unescapeJava(channelDetailsList.get(position).getPostAttachment().get(0).getAttachmetTitle()));
                        myholder.share_post_url.setText(channelDetailsList.get(position).getPostAttachment().get(0).getAttachmenturl());
                    }else{
                        // uploaded document is shown through an embedded online viewer
                        myholder.webView.getSettings().setJavaScriptEnabled(true);
                        myholder.webView.getSettings().setLoadWithOverviewMode(true);
                        myholder.webView.getSettings().setUseWideViewPort(true);
                        // MyBrowser keeps any navigation inside this WebView.
                        myholder.webView.setWebViewClient(new MyBrowser());
                        // Uri.encode turns the file's full URL into a single query value, so its
                        // own ? and & characters are not read as parameters of the viewer URL.
                        String url = "https://drive.google.com/viewerng/viewer?embedded=true&url="+Uri.encode(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+channelDetailsList.get(position).getPostAttachment().get(0).getAttachmenturl());
                        myholder.webView.loadUrl(url);
                        myholder.webView.setVisibility(View.VISIBLE);
                        myholder.post_thumnail.setVisibility(View.GONE);
                        myholder.play_img.setVisibility(View.GONE);
                        myholder.share_details_ll.setVisibility(View.GONE);
                    }
                }
            }else{
                // No attachments: the whole preview area and all of its parts are hidden.
                myholder.post_thumnail.setVisibility(View.GONE);
                myholder.image_details_rl.setVisibility(View.GONE);
                myholder.document_link.setVisibility(View.GONE);
                myholder.webView.setVisibility(View.GONE);
                myholder.play_img.setVisibility(View.GONE);
                myholder.share_details_ll.setVisibility(View.GONE);
            }

            // Counts are shown as text, for example "12 viewed" and "Reply 3".
            myholder.viewed_count.setText(channelDetailsList.get(position).getPostViewCount()+" viewed");

            myholder.reply_count.setText("Reply "+channelDetailsList.get(position).getPostCommentsCount());

            // Listeners capture the position given at bind time.
            myholder.post_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToDetailActivity(position);
                }
            });

            // Returning true keeps the WebView from handling the touch itself; a touch on the
            // embedded document opens the detail screen instead.
            myholder.webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    moveToDetailActivity(position);
                    return true;
                }
            });
            myholder.post_thumnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToDetailActivity(position);
                }
            });
            myholder.user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the stored regid with the author's: the user's own post opens
                    // ProfileActivity, and anyone else's opens ReferralProfileActivity with the
                    // author's abuid.
                    if (ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE).getString("regid", "").equals(channelDetailsList.get(position).getPostUser().getRegid())) {

                        context.startActivity(new Intent(context, ProfileActivity.class));

                    } else {

                        Intent intent = new Intent(context, ReferralProfileActivity.class);
                        intent.putExtra("EXTRA_REFER_ID", channelDetailsList.get(position).getPostUser().getAbuid());
                        context.startActivity(intent);

                    }
                }
            });
            // Passes the post's channel id, post id and author regid on to the confirmation step.
            myholder.img_delete_post.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deletePost(position,channelDetailsList.get(position).getPostChannel().getChannelId(),channelDetailsList.get(position).getPostId(),channelDetailsList.get(position).getPostUser().getRegid());
                }

            });

        }
    }

    /**
     * Asks for confirmation; on yes it starts the server request and removes the row locally
     * without waiting for the response.
     */
    public void deletePost(final int position , final String channelId, final String postId, final String regId){

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("Sample Portal");
        builder.setMessage(context.getResources().getString(R.string.delete_post_body));
        builder.setPositiveButton(context.getResources().getString(R.string.yes_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                deletePostService(postId,channelId,regId);
                // The item is removed before the notify calls because the adapter reads the list
                // size when it handles them.
                channelDetailsList.remove(position);
                notifyItemRemoved(position);
                // Rebinds the rows after the removed one so that their captured positions are
                // refreshed; removing index 3 of 10 leaves 9 items and refreshes from index 3.
                notifyItemRangeChanged(position, channelDetailsList.size());

            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No just closes the dialog and leaves the list unchanged.
                dialog.cancel();
            }
        });
        builder.show();

    }

    /**
     * Builds the delete request from the three ids and sends it with a Retrofit client created for
     * this single call.
     */
    private void deletePostService(String postId, String channelId,String regId) {
        try{
            DeletePostReqPojo requestPojoObj = new DeletePostReqPojo();

            requestPojoObj.setChannelId(channelId);
            requestPojoObj.setPostId(postId);
            requestPojoObj.setRegId(regId);


            // Timeouts: one minute to connect, 30 seconds to read and 15 seconds to write.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();

            // Jackson converts the request and response objects to and from JSON, relative to the
            // application's base URL.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient);

            Retrofit retrofit = builder.build();
            RestAPI client = retrofit.create(RestAPI.class);

            Call<DeletePostRespPojo> call = client.deletePostService(requestPojoObj);
            // enqueue runs the call in the background; on Android, Retrofit delivers the callbacks
            // on the main thread.
            call.enqueue(new Callback<DeletePostRespPojo>() {
                @Override
                public void onResponse(Call<DeletePostRespPojo> call, Response<DeletePostRespPojo> response) {
                    if (response.isSuccessful()) {
                        DeletePostRespPojo responseFromServer = response.body();
                        int statusCode=responseFromServer.getStatusCode();
                    }

                }

                @Override
                public void onFailure(Call<DeletePostRespPojo> call, Throwable t) {

                }
            });
        }catch (Exception e){
            Log.v("TAG","error>>"+e.getMessage());
            DialogClass.createDAlertDialog(context,context.getResources().getString(R.string.server_not_responding),"tst",100);
        }
    }

    /**
     * Opens the post detail screen for the row's post id; CLEAR_TOP removes activities above an
     * existing PostDetailsActivity on the back stack.
     */
    private void moveToDetailActivity(int position){
        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.putExtra("postId",channelDetailsList.get(position).getPostId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * The owner calls this after adding the next page, so later scrolling can trigger another
     * load.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return channelDetailsList.size();
    }

    /**
     * Gives every position its own view type; onCreateViewHolder ignores the type and always
     * inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Loads every link followed in the viewer inside the same WebView rather than handing it to
     * another app.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        /**
         * The WebResourceRequest overload is used from API 24; the String overload above covers
         * older platforms.
         */
        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

}
