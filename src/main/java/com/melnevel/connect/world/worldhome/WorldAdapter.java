/*
 * Shows feed posts as RecyclerView rows and handles paging, navigation and post deletion from
 * those rows. The constructor adds a scroll listener that calls the registered OnLoadMoreListener
 * when the last visible row nears the end of the list, then marks a load as running until the host
 * calls setLoaded. onBindViewHolder fills each row from feedList, picks an attachment preview by
 * type, and wires click handlers that open search, reply, detail, channel, profile or document
 * screens. Deletion asks for confirmation, removes the row locally and sends the request
 * asynchronously through Retrofit. Static and inner helpers build coloured or clickable spans for
 * title text.
 */
package com.melnevel.connect.world.worldhome;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.melnevel.connect.world.channelsdetails.ChannelDetailsActivity;
import com.melnevel.connect.world.myposts.MyPostsActivity;
import com.melnevel.connect.world.postdeatails.PostDetailsActivity;
import com.melnevel.connect.world.postdeatails.PostReplyActivity;
import com.melnevel.connect.world.postdeatails.pojos.DeletePostReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.DeletePostRespPojo;
import com.melnevel.connect.world.searchpost.SearchResultsActivity;
import com.melnevel.connect.world.worldhome.pojos.WorldRespPojo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class WorldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Shared with the caller: the adapter reads it on every bind and removes entries from it
     * directly in deletePost, so the caller's list and the rows stay in step.
     */
    private List<WorldRespPojo.Datum> feedList;
    /**
     * How many rows may remain past the last visible one before the next page is requested; with
     * 20 items and a threshold of 2, a last visible index of 18 triggers a load because 20 <= 18 +
     * 2.
     */
    private int visibleThreshold = 2;
    /**
     * Refreshed from the layout manager on every scroll event and read only by the scroll
     * listener.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a page is requested and cleared only by setLoaded, so many scroll events during one
     * load produce a single request.
     */
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Used as a plain Context and also cast to SuperCompatActivity for toasts and relative-time
     * text, so it must be an instance of that activity class.
     */
    private Context context;
    /**
     * Compared case-insensitively in moveToDetailActivity to choose which screen's static
     * selected-position field is written; any other value writes none.
     */
    private String screenName;

    /**
     * The RecyclerView must already have a LinearLayoutManager when the adapter is built, because
     * it is cast and captured here and the scroll callbacks call it directly.
     */
    public WorldAdapter(RecyclerView recyclerView, Context context, List<WorldRespPojo.Datum> feedList, String screenName) {
        this.feedList = feedList;
        this.context = context;
        this.screenName = screenName;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // isLoading is set even when no listener is registered yet, so a listener
                        // attached later still needs a setLoaded call before the first request can
                        // fire.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            isLoading = true;
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // The no-more-data toast appears when a fling is settling against the
                        // bottom edge (canScrollVertically(1) is false) while a load is still
                        // marked as running.
                        if (isLoading && !recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            ((SuperCompatActivity) context).showToast(context, context.getResources().getString(R.string.no_more_data));
                        }
                    }
                });
    }

    /**
     * The scroll listener calls this listener's onLoadMore and then asks for nothing more until
     * setLoaded is called.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_world, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder userViewHolder = (MyViewHolder) holder;
            String regIdStr = "";

            // Id of the logged-in user, read from the LogInData preferences on each bind and
            // compared below with the author's and channel owner's ids.
            regIdStr = ObscuredSharedPreferences.getPrefs(
                    context.getApplicationContext(), "LogInData",
                    Context.MODE_PRIVATE).getString("regid", "");

            // The acknowledgement icon appears only on posts that request acknowledgement and were
            // written by someone else. Its image shows whether this user has already acknowledged.
            if (feedList.get(position).getPostAcknowledge().equalsIgnoreCase("Y") &&
                    !feedList.get(position).getPostUser().getRegid().equalsIgnoreCase(regIdStr)) {
                userViewHolder.img_acknowledgment.setVisibility(View.VISIBLE);
                if (feedList.get(position).getPostUserAcknowledged().equalsIgnoreCase("Y")) {
                    userViewHolder.img_acknowledgment.setImageResource(R.drawable.post_notification_action_16);
                } else {
                    userViewHolder.img_acknowledgment.setImageResource(R.drawable.post_notification_16);
                }
            } else {
                userViewHolder.img_acknowledgment.setVisibility(View.GONE);
            }

            // The delete icon appears for the post's author and for the owner of the channel the
            // post is in.
            if (feedList.get(position).getPostUser().getRegid().equalsIgnoreCase(regIdStr) ||
                    feedList.get(position).getPostChannel().getChannelUserId().equalsIgnoreCase(regIdStr) ) {
                userViewHolder.img_delete_post.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.img_delete_post.setVisibility(View.GONE);
            }

            userViewHolder.user_name.setText(feedList.get(position).getPostUser().getName());
            // Profile images come from a fixed path under BASE_URL. The default avatar is shown
            // while loading and on failure.
            Glide.with(context).load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/" + feedList.get(position).getPostUser().getProfileimage()).placeholder(R.drawable.dp_default).error(R.drawable.dp_default).into(userViewHolder.img_prf);
            // The post time is trimmed to the minute by getDateMilli, then turned into relative
            // text by the activity.
            userViewHolder.time_text.setText(((SuperCompatActivity) context).getTimeAgo(getDateMilli(position), context));
            if(feedList.get(position).getPostTitle()!=null && feedList.get(position).getPostTitle().length()>0) {
                userViewHolder.post_title.setVisibility(View.VISIBLE);
                // Java-style escape sequences in the stored title are turned into their characters
                // before the text is spanned and searched for tags.
                String text1 = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(feedList.get(position).getPostTitle());
                final SpannableString ss = new SpannableString(text1);
                // Make every hashtag clickable and open a search for it
                Pattern pattern = Pattern.compile("[#][a-zA-Z0-9]+");
                // Matches run over a fresh unescaped copy that equals text1, so the match offsets
                // line up with the SpannableString. A tag is '#' followed by ASCII letters or
                // digits: in "#gas24 now" the match is "#gas24", and a space or non-ASCII
                // character ends it.
                Matcher matcher = pattern.matcher(org.apache.commons.lang3.StringEscapeUtils.unescapeJava(feedList.get(position).getPostTitle()));
                while (matcher.find())
                {
                    ClickableSpan span = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Spanned s = (Spanned) (((TextView) widget).getText());
                            // The span reads its own bounds from the widget's current text, and
                            // the +1 skips the '#'. A span over "#news" sends "news" as the
                            // search_text extra.
                            int start = s.getSpanStart(this)+1;
                            int end = s.getSpanEnd(this);
                            String theWord = s.subSequence(start, end).toString();

                            Intent intent = new Intent(context, SearchResultsActivity.class);
                            intent.putExtra("search_text", theWord);
                            context.startActivity(intent);
                        }
                    };
                    ss.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // LinkMovementMethod is what delivers taps to the ClickableSpans. The paint's
                // underline flag is cleared and the link colour set to black for the title text.
                userViewHolder.post_title.setMovementMethod(LinkMovementMethod.getInstance());
                userViewHolder.post_title.setPaintFlags(userViewHolder.post_title.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                userViewHolder.post_title.setLinkTextColor(context.getResources().getColor(R.color.black));

                userViewHolder.post_title.setText(ss);

                // Trim titles longer than three lines and append a coloured "...See More"
                userViewHolder.post_title.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                userViewHolder.post_title
                                        .getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                                if(userViewHolder.post_title.getLineCount() > 3) {

                                    Log.d("","Line["+userViewHolder.post_title.getLineCount()+"]"+userViewHolder.post_title.getText());
                                    // getLineEnd(2) is the character offset just past the third
                                    // line. Eleven characters are dropped to make room for the
                                    // 11-character suffix: an offset of 120 keeps characters 0 to
                                    // 108 and then appends "...See More". Math.max guards against
                                    // a negative end.
                                    int lineEndIndex = userViewHolder.post_title.getLayout().getLineEnd(2);
                                    Spanned seeMoreHtml = Html.fromHtml("<font color='red'>...See More</font>");
                                    String text1 = userViewHolder.post_title.getText().subSequence(0, Math.max(0, lineEndIndex - 11))+"...See More";

                                    // The shortened title is a plain String, so only the suffix
                                    // carries a span, a colour added by colorized; the hashtag
                                    // spans from earlier are not part of it.
                                    userViewHolder.post_title.setText(colorized(text1,"...See More",Color.BLUE));
                                    Log.d("","NewText:"+ text1);
                                }
                                return true;

                            }
                        });

                // Linkify runs after the hashtag spans are set. Linkify.ALL adds email and
                // map-address links on top of the web and phone links.
                Linkify.addLinks(userViewHolder.post_title, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
                Linkify.addLinks(userViewHolder.post_title, Linkify.ALL);

            }else{

                userViewHolder.post_title.setVisibility(View.GONE);
            }
            // Only the first attachment is previewed. A video or image gets a thumbnail (videos
            // also get a play overlay). A document with an http or https URL gets a link card, and
            // any other document is rendered in a WebView.
            if (feedList.get(position).getPostAttachment().size() > 0) {
                userViewHolder.image_details_rl.setVisibility(View.VISIBLE);
                if (feedList.get(position).getPostAttachment().get(0).getAttchmentType() != null && feedList.get(position).getPostAttachment().get(0).getAttchmentType().equalsIgnoreCase("video")) {
                    userViewHolder.post_thumnail.setVisibility(View.VISIBLE);
                    userViewHolder.play_img.setVisibility(View.VISIBLE);
                    userViewHolder.document_link.setVisibility(View.GONE);
                    userViewHolder.webView.setVisibility(View.GONE);
                    userViewHolder.webview_fl.setVisibility(View.GONE);
                    userViewHolder.share_details_ll.setVisibility(View.GONE);
                    // Video thumbnails come from the server-relative thumbnail path under
                    // BASE_URL; image previews below load the attachment path itself.
                    Glide.with(context).load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/" + feedList.get(position).getPostAttachment().get(0).getThumbnailurl()).placeholder(R.drawable.th_video).error(R.drawable.th_video).into(userViewHolder.post_thumnail);

                } else if (feedList.get(position).getPostAttachment().get(0).getAttchmentType() != null && feedList.get(position).getPostAttachment().get(0).getAttchmentType().equalsIgnoreCase("image")) {
                    userViewHolder.post_thumnail.setVisibility(View.VISIBLE);
                    userViewHolder.play_img.setVisibility(View.GONE);
                    userViewHolder.document_link.setVisibility(View.GONE);
                    userViewHolder.webView.setVisibility(View.GONE);
                    userViewHolder.webview_fl.setVisibility(View.GONE);
                    userViewHolder.share_details_ll.setVisibility(View.GONE);
                    Glide.with(context).load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/" + feedList.get(position).getPostAttachment().get(0).getAttachmenturl()).placeholder(R.drawable.th_image).error(R.drawable.th_image).into(userViewHolder.post_thumnail);

                } else {
                    if(feedList.get(position).getPostAttachment().get(0).getAttchmentType()!=null && feedList.get(position).getPostAttachment().get(0).getAttchmentType().equalsIgnoreCase("document")){
                        if(feedList.get(position).getPostAttachment().get(0).getAttachmenturl()!=null && (feedList.get(position).getPostAttachment().get(0).getAttachmenturl().contains("http://") || feedList.get(position).getPostAttachment().get(0).getAttachmenturl().contains("https://"))){
                            userViewHolder.post_thumnail.setVisibility(View.VISIBLE);
                            userViewHolder.play_img.setVisibility(View.GONE);
                            userViewHolder.document_link.setVisibility(View.GONE);
                            userViewHolder.webView.setVisibility(View.GONE);
                            userViewHolder.webview_fl.setVisibility(View.GONE);
                            userViewHolder.share_details_ll.setVisibility(View.VISIBLE);
                            Glide.with(context).load( feedList.get(position).getPostAttachment().get(0).getThumbnailurl()).placeholder(R.drawable.th_image).error(R.drawable.th_image).into(userViewHolder.post_thumnail);
                            userViewHolder.share_post_title.setText(StringEscapeUtils.unescapeJava(feedList.get(position).getPostAttachment().get(0).getAttachmetTitle()));
                            userViewHolder.share_post_url.setText(feedList.get(position).getPostAttachment().get(0).getAttachmenturl());

                        }else{
                            // JavaScript and wide-viewport overview mode are turned on so the
                            // hosted viewer page can run and scale to fit the frame.
                            userViewHolder.webView.getSettings().setJavaScriptEnabled(true);
                            userViewHolder.webView.getSettings().setLoadWithOverviewMode(true);
                            userViewHolder.webView.getSettings().setUseWideViewPort(true);


                            // MyBrowser keeps every navigation inside this WebView.
                            userViewHolder.webView.setWebViewClient(new MyBrowser());

                            // The server-relative document path is made absolute, URL-encoded and
                            // passed as the url parameter of Google Drive's embedded viewer, which
                            // shows the document as a web page.
                            String url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(ApplicationContext.BASE_URL+"/images/GAILCONNECT/" + feedList.get(position).getPostAttachment().get(0).getAttachmenturl());
                             userViewHolder.webView.loadUrl(url);
                            userViewHolder.webView.setVisibility(View.VISIBLE);
                            userViewHolder.webview_fl.setVisibility(View.VISIBLE);
                            userViewHolder.post_thumnail.setVisibility(View.GONE);
                            userViewHolder.play_img.setVisibility(View.GONE);
                            userViewHolder.share_details_ll.setVisibility(View.GONE);

                        }


                    }

                }

            } else {
                // With no attachments the title gets bottom padding and the whole preview area,
                // including the thumbnail, web and share views, is hidden.
                userViewHolder.post_title.setPadding(0,0,0,10);
                userViewHolder.post_thumnail.setVisibility(View.GONE);
                userViewHolder.image_details_rl.setVisibility(View.GONE);
                userViewHolder.document_link.setVisibility(View.GONE);
                userViewHolder.webView.setVisibility(View.GONE);
                userViewHolder.webview_fl.setVisibility(View.GONE);
                userViewHolder.play_img.setVisibility(View.GONE);
                userViewHolder.share_details_ll.setVisibility(View.GONE);
            }

            userViewHolder.topic_name.setText(feedList.get(position).getPostChannel().getChannelName());

            // The reply control always shows the same label and opens the reply screen with this
            // post's id.
            userViewHolder.reply_count.setText("Reply ");
            // Every click handler below reads the post at the position captured when this row was
            // bound.
            userViewHolder.reply_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PostReplyActivity.class);
                    intent.putExtra("postId", feedList.get(position).getPostId());
                    context.startActivity(intent);
                }
            });

            // Taps on the title, container, web preview frame and thumbnail all go through
            // moveToDetailActivity to open the post details.
            userViewHolder.post_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToDetailActivity(position);
                }
            });

            userViewHolder.rr_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToDetailActivity(position);
                }
            });

            userViewHolder.img_delete_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Passes the post's id, its channel's id and the author's regid (not the
                   // current user's) to the confirmation dialog.
                   deletePost(position,feedList.get(position).getPostId(),feedList.get(position).getPostChannel().getChannelId(),feedList.get(position).getPostUser().getRegid());
                }
            });

            userViewHolder.webview_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToDetailActivity(position);
                }
            });
            userViewHolder.post_thumnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToDetailActivity(position);
                }
            });


            // Opens the channel screen with both its id and its name as extras.
            userViewHolder.topic_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChannelDetailsActivity.class);
                    intent.putExtra("channelId", feedList.get(position).getPostChannel().getChannelId());
                    intent.putExtra("channelName", feedList.get(position).getPostChannel().getChannelName());
                    context.startActivity(intent);
                }
            });

            userViewHolder.document_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String documentUrl="";
                    // With no attachments, documentUrl stays empty when it is passed to
                    // openWebPage.
                    if(feedList.get(position).getPostAttachment().size()>0) {
                        documentUrl = feedList.get(position).getPostAttachment().get(0).getAttachmenturl();
                    }
                    openWebPage(documentUrl);
                }
            });

            userViewHolder.user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current user's regid is read again here with the activity context; a
                    // match opens the user's own profile, any other author opens the referral
                    // profile keyed by the author's abuid.
                    String   regIdStr = ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE).getString("regid", "");
                    if(regIdStr.equals(feedList.get(position).getPostUser().getRegid())){
                        context.startActivity(new Intent(context, ProfileActivity.class));
                    }else {
                        Intent intent = new Intent(context, ReferralProfileActivity.class);
                        intent.putExtra("EXTRA_REFER_ID", feedList.get(position).getPostUser().getAbuid());
                        context.startActivity(intent);
                    }
                }
            });


        } else if (holder instanceof LoadingViewHolder) {
            // A spinner row only needs indeterminate mode turned on.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * On "yes", the delete request is sent asynchronously, and the row is removed from feedList
     * and from the view at once without waiting for the server. notifyItemRangeChanged rebinds the
     * rows after it, so their handlers capture their new positions.
     */
    public void deletePost(final int position, final String postId, final String channelId, final String regId){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("GAIL Connect");
        builder.setMessage(context.getResources().getString(R.string.delete_post_body));

        builder.setPositiveButton(context.getResources().getString(R.string.yes_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePostService(postId,channelId,regId);
                feedList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, feedList.size());

            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Each call builds a new OkHttp client, with timeouts of one minute to connect, 30 seconds to
     * read and 15 seconds to write, and a Retrofit instance that uses Jackson for JSON. A non-2xx
     * reply, a network failure or any exception while building the call shows the
     * server-not-responding dialog.
     */
    private void deletePostService(String postId, String channelId, String regId) {
        try {
            DeletePostReqPojo deletePostReqPojo = new DeletePostReqPojo();
            deletePostReqPojo.setChannelId(channelId);
            deletePostReqPojo.setPostId(postId);
            deletePostReqPojo.setRegId(regId);

            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();

            Retrofit gailRetrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory
                            .create()).client(okClient).build();

            RestAPI gailServiceAPI = gailRetrofit.create(RestAPI.class);
            retrofit2.Call<DeletePostRespPojo> call = gailServiceAPI.deletePostService(deletePostReqPojo);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can show dialogs directly.
            call.enqueue(new retrofit2.Callback<DeletePostRespPojo>() {
                @Override
                public void onResponse(retrofit2.Call<DeletePostRespPojo> call, retrofit2.Response<DeletePostRespPojo> response) {
                    if (response.isSuccessful()) {

                        int statusCode = response.body().getStatusCode();
                    } else {
                        DialogClass.createDAlertDialog(context, context.getResources().getString(R.string.server_not_responding), "tst", 100);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DeletePostRespPojo> call, Throwable t) {
                    Log.v("TAG", "error>>" + t.getMessage());
                    DialogClass.createDAlertDialog(context, context.getResources().getString(R.string.server_not_responding), "tst", 100);
                }
            });
        } catch (Exception ex) {
            Log.v("TAG", "error>>" + ex.getMessage());
            DialogClass.createDAlertDialog(context, context.getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    /**
     * Reads postTime as epoch milliseconds, formats it in GMT at minute precision, then parses it
     * back. The result is the same instant with seconds and milliseconds dropped: 1000065432
     * becomes 1000020000. Both steps use GMT, so no zone shift is added. A non-numeric postTime
     * throws NumberFormatException, which the ParseException handler does not catch.
     */
    private long getDateMilli(int position) {

        String DATE_FORMAT_1 = "yyyy-MM-dd HH:mm";
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_1);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(feedList.get(position).getPostTime()));
            d = sdf.parse(sdf.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * Passes the URL to any app that handles ACTION_VIEW. If none is installed, the
     * ActivityNotFoundException is logged and nothing opens.
     */
    private void openWebPage(String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            context.startActivity(myIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Stores the tapped position in a static field of the screen named by screenName, then opens
     * the post details. CLEAR_TOP with SINGLE_TOP reuses a details activity already in the task
     * instead of stacking another one.
     */
    private void moveToDetailActivity(int exploreItemSelectedPos) {

        if (screenName.equalsIgnoreCase("explore")) {
            ExploreScreenFragment.exploreItemSelectedPos = exploreItemSelectedPos;
        } else if (screenName.equalsIgnoreCase("following")) {
            FollowingScreenFragment.followItemSelectedPos = exploreItemSelectedPos;
        } else if (screenName.equalsIgnoreCase("acknowledge")) {
            AknowlwdgeScreenFragment.acknowItemSelectedPos = exploreItemSelectedPos;
        } else if (screenName.equalsIgnoreCase("my posts")) {
            MyPostsActivity.myPostsItemSelectedPos = exploreItemSelectedPos;
        }

        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.putExtra("postId", feedList.get(exploreItemSelectedPos).getPostId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a different post after rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports itself as its view type, so RecyclerView only reuses a holder for
        // a row at the same position. onCreateViewHolder ignores the value.
        return position;
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    /**
     * Clears the in-progress flag; until it is called after a page arrives, the scroll listener
     * requests nothing more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself first, so the setText calls below, which cause
                // another layout, do not trigger it again.
                obs.removeGlobalOnLayoutListener(this);
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // The shortened text is passed through Html.fromHtml, so any HTML-like markup
                    // in it is interpreted before the span is added.
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                }


            }
        });

    }

    /**
     * Wraps the first occurrence of spanableText in a MySpannable without underline and with an
     * empty click handler. If the text is absent, the builder holds strSpanned's content and spans
     * unchanged.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;
    }

    /**
     * Clickable span drawn in a fixed colour, with the underline set by the constructor flag;
     * subclasses supply the click action.
     */
    public class MySpannable extends ClickableSpan {

        private boolean isUnderline = true;

        public MySpannable(boolean isUnderline) {
            super();
            this.isUnderline = isUnderline;
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(isUnderline); // set to false to remove underline
            ds.setColor(Color.parseColor("#1b76d3"));
        }

        @Override
        public void onClick(View widget) {

        }
    }

    /**
     * Adds a ForegroundColorSpan to each non-overlapping occurrence of colored, resuming the
     * search after each match. With plain "a..b.." and colored "..", spans cover 1 to 3 and 4 to
     * 6.
     */
    public static Spannable colorized(final String plain, final String colored, final int color) {
        Spannable spanned = new SpannableString(plain);
        int fromPosition = 0;
        int startPosition;

        while ((startPosition = plain.indexOf(colored, fromPosition)) >= 0) {
            spanned.setSpan(new ForegroundColorSpan(color), startPosition, startPosition + colored.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fromPosition = startPosition + colored.length();
        }

        return spanned;
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets data. The casts
     * must match the widget types in the row layout.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView user_name, time_text, post_title, share_post_title, share_post_url;
        public TextView topic_name,reply_count;
        public CircleImageView img_prf;
        public ImageView img_acknowledgment,img_delete_post;
        public ImageView post_thumnail;
        public LinearLayout topic_ll, reply_ll;
        public RelativeLayout rr_container;
        public ImageView play_img;
        public RelativeLayout image_details_rl;
        public TextView document_link;
        public WebView webView;
        public FrameLayout webview_fl;
        public LinearLayout share_details_ll;

        public MyViewHolder(View itemView) {
            super(itemView);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            time_text = (TextView) itemView.findViewById(R.id.time_text);
            post_title = (TextView) itemView.findViewById(R.id.post_title);
            share_post_title = (TextView) itemView.findViewById(R.id.share_post_title);
            share_post_url = (TextView) itemView.findViewById(R.id.share_post_url);

            topic_name = (TextView) itemView.findViewById(R.id.topic_name);
            reply_count=(TextView)itemView.findViewById(R.id.reply_count);
            img_prf = (CircleImageView) itemView.findViewById(R.id.img_prf);
            img_acknowledgment = (ImageView) itemView.findViewById(R.id.img_acknowledgment);
            img_delete_post = (ImageView) itemView.findViewById(R.id.img_delete_post);
            post_thumnail = (ImageView) itemView.findViewById(R.id.post_thumnail);
            topic_ll = (LinearLayout) itemView.findViewById(R.id.topic_ll);
            reply_ll=(LinearLayout)itemView.findViewById(R.id.reply_ll);
            rr_container = (RelativeLayout) itemView.findViewById(R.id.rr_container);
            play_img = (ImageView) itemView.findViewById(R.id.play_img);
            image_details_rl= (RelativeLayout) itemView.findViewById(R.id.image_details_rl);
            document_link= (TextView) itemView.findViewById(R.id.document_link);
            webView=(WebView)itemView.findViewById(R.id.webview);
            webview_fl= (FrameLayout)itemView.findViewById(R.id.webview_fl);
            share_details_ll=(LinearLayout) itemView.findViewById(R.id.share_details_ll);

        }
    }

    /**
     * Loads every link in the same WebView instead of handing it to another app. From API 24 the
     * WebResourceRequest overload is called; earlier versions call the String overload.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;

        }
    }

    /**
     * Holder for a progress-spinner row; binding only sets its ProgressBar to indeterminate.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

}
