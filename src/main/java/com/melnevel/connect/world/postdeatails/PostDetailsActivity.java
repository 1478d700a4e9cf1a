/*
 * Shows one post with its comments and lets the current user acknowledge, reply to, edit or delete
 * it. onCreate only binds views and registers click listeners. The post itself is fetched by
 * postCommentsService on every onResume, which stores the response in postCommentsRespPojo and
 * then calls setDataToView to copy it into string fields and views. The click handlers read that
 * shared response and the fields filled from it (postAttachments, abuid, channelId), so they rely
 * on a fetch having completed. Acknowledging, deleting the post and deleting a comment each send
 * one request through the inherited restAPI and share a single progress dialog through getProgress
 * and dismissProgress.
 */
package com.melnevel.connect.world.postdeatails;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.profile.ProfileActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.world.newpost.AttachmentAdapter;
import com.melnevel.connect.world.postdeatails.pojos.DeleteCommentReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.DeletePostReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.DeletePostRespPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostAcknowledgeReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostAcknowledgeRespPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostCommentsReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostCommentsRespPojo;
import com.melnevel.connect.world.searchpost.SearchResultsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostDetailsActivity extends SuperCompatActivity {
    /**
     * Values copied from the fetched post by setDataToView and read later by click handlers and
     * getDocumentViewerUrl. They stay null until the first successful fetch. The attachment fields
     * are also null when the post has no attachment. The view and reply counts are kept as
     * strings.
     */
    private String postId,channelName,channelId,profileImg,userName,postTime,postTitle,postViewedCount,
    postReplyCount,postAttachmentType,postAttachmentThumbnail,postAttachments,postAttachmentTitle,abuid;
    private TextView header_name,user_name,time_text,post_title,viewed_count,reply_count,txt_acknowledged,share_post_title,share_post_url;
    private ImageView back_img,img_prf,post_thumnail,play_img,img_list_ack,img_edit_post;
    /**
     * Holds the latest successful fetch and is replaced on every resume. The author-name tap and
     * the edit menu dereference it directly, so they expect at least one fetch to have finished.
     */
    private  PostCommentsRespPojo postCommentsRespPojo;
    private WebView webView;
    private RecyclerView commentsRecycler,attachmentRecycler;
    private RelativeLayout image_details_rl;
    private LinearLayout ll_aknowledge,ll_mypost,share_details_ll;
    private  CommentsAdapter commentsAdapter;
    /**
     * acknowledgeType says whether the post asks readers for an acknowledgement. aknowledge says
     * whether the current user has already given one. Both are compared case-insensitively with
     * "Y" in setDataToView.
     */
    private String acknowledgeType,channelFollowStatus,aknowledge;
    /**
     * Created on first use in getProgress and reused by every request on this screen.
     */
    private MyCustomProgressDialog pg_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);

        // setStatusBarColor exists only from Lollipop on, and the window needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        // This id keys every request on this screen. onNewIntent replaces it when the activity is
        // reused.
        postId = getIntent().getStringExtra("postId");
        header_name = findViewById(R.id.header_name);
        back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        img_prf = findViewById(R.id.img_prf);
        user_name = findViewById(R.id.user_name);
        time_text = findViewById(R.id.time_text);
        post_title = findViewById(R.id.post_title);

        viewed_count = findViewById(R.id.viewed_count);
        reply_count = findViewById(R.id.reply_count);
        webView = findViewById(R.id.webview);
        ll_aknowledge = findViewById(R.id.ll_aknowledge);
        ll_mypost = findViewById(R.id.ll_mypost);
        txt_acknowledged = findViewById(R.id.txt_acknowledged);
        share_post_title = findViewById(R.id.share_post_title);
        share_post_url = findViewById(R.id.share_post_url);
        post_thumnail = findViewById(R.id.post_thumnail);
        play_img = findViewById(R.id.play_img);
        img_list_ack = findViewById(R.id.img_list_ack);
        img_edit_post = findViewById(R.id.img_edit_post);
        image_details_rl = findViewById(R.id.image_details_rl);
        share_details_ll = findViewById(R.id.share_details_ll);
        attachmentRecycler = findViewById(R.id.attachment_recycler);
        // Horizontal list laid out in reverse. It gets an empty "image" adapter here, and nothing
        // in this class fills it.
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(PostDetailsActivity.this, LinearLayoutManager.HORIZONTAL, true));
        attachmentRecycler.setItemAnimator(new DefaultItemAnimator());
        AttachmentAdapter myAdapter = new AttachmentAdapter(PostDetailsActivity.this,"image",new ArrayList<>());
        attachmentRecycler.setAdapter(myAdapter);

        commentsRecycler = findViewById(R.id.comments_recycler);
        post_thumnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Absolute web links open in whatever external app handles ACTION_VIEW. Any other
                // value is treated as a server path and passed, with its type, to
                // AttachementPreview.
                if(postAttachments.contains("http://") || postAttachments.contains("https://") ){
                    try {
                        Uri uri = Uri.parse(postAttachments);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch(ActivityNotFoundException e) {
                        // No app can open the link
                        e.printStackTrace();
                    }
                }else {
                    Intent intent = new Intent(PostDetailsActivity.this,AttachementPreview.class);
                    intent.putExtra("attachementType", postAttachmentType);
                    intent.putExtra("postAttachments", postAttachments);
                    startActivity(intent);
                }
            }
        });
        ll_aknowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acknowledgeService();
            }
        });
        // The comments list is vertical. Its adapter is attached only after a fetch returns at
        // least one comment.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        commentsRecycler.setLayoutManager(linearLayoutManager);
        commentsRecycler.setItemAnimator(new DefaultItemAnimator());
        user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // If the logged-in regId matches the author's regid, this opens the user's own
               // profile. Otherwise it opens the referral profile keyed by the abuid captured in
               // setDataToView.
               if(regId.equals(postCommentsRespPojo.getData().getPostdetails().getPostUser().getRegid())){
                   startActivity(new Intent(PostDetailsActivity.this, ProfileActivity.class));
               }else {
                   Intent intent = (new Intent(PostDetailsActivity.this, ReferralProfileActivity.class));
                   intent.putExtra("EXTRA_REFER_ID", abuid);
                   startActivity(intent);
               }
            }
        });
        // Opens the list of users who acknowledged this post, for the same postId.
        img_list_ack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PostDetailsActivity.this, PostAcknowledgedPostActivity.class);
                intent.putExtra("postId", postId);
                startActivity(intent);
            }
        });
        img_edit_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final CharSequence[] options = {getResources().getString(R.string.edit_post),
                            getResources().getString(R.string.delete_post),
                            getResources().getString(R.string.cancel)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(PostDetailsActivity.this);
                    builder.setTitle("Select Option");
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Each choice is identified by comparing its displayed string with the
                            // resource string, not by its index. Reordering the options array
                            // therefore does not change which branch runs.
                            if (options[item].equals(getResources().getString(R.string.edit_post))) {
                                dialog.dismiss();
                                Intent intent = new Intent(PostDetailsActivity.this, UpdatePostActivity.class);
                                intent.putExtra("channelName", postCommentsRespPojo.getData().getPostdetails().getPostChannel().getChannelName());
                                intent.putExtra("postId", postCommentsRespPojo.getData().getPostdetails().getPostId());
                                // Only the first attachment is sent. A video passes its thumbnail
                                // URL, an image passes its attachment URL, and anything else,
                                // including no attachment, passes an empty string.
                                if (postCommentsRespPojo.getData().getPostdetails().getPostAttachment().size() > 0 &&
                                        postCommentsRespPojo.getData().getPostdetails().getPostAttachment().get(0).getAttchmentType().equalsIgnoreCase("video")) {
                                    intent.putExtra("attachment", postCommentsRespPojo.getData().getPostdetails().getPostAttachment().get(0).getThumbnailurl());
                                } else if (postCommentsRespPojo.getData().getPostdetails().getPostAttachment().size() > 0 &&
                                        postCommentsRespPojo.getData().getPostdetails().getPostAttachment().get(0).getAttchmentType().equalsIgnoreCase("image")) {
                                    intent.putExtra("attachment", postCommentsRespPojo.getData().getPostdetails().getPostAttachment().get(0).getAttachmenturl());
                                } else
                                    intent.putExtra("attachment", "");

                                // The description falls back to an empty string, so the edit
                                // screen never receives a null title.
                                intent.putExtra("postDesc", postCommentsRespPojo.getData().getPostdetails().getPostTitle() != null ? postCommentsRespPojo.getData().getPostdetails().getPostTitle() : "");
                                startActivity(intent);
                            } else if (options[item].equals(getResources().getString(R.string.delete_post))) {
                                dialog.dismiss();
                                // Deleting asks for confirmation first; the request is sent only
                                // from the dialog's Yes button.
                                deletePost();
                            } else if (options[item].equals(getResources().getString(R.string.cancel))) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Confirmation dialog for deletion. Yes calls deletePostService, and No only cancels the
     * dialog, so nothing is sent.
     */
    private void deletePost() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PostDetailsActivity.this);
        // set title
        alertDialogBuilder.setTitle("GAIL Connect");
        // set dialog message
        alertDialogBuilder.setMessage(getResources().getString(R.string.delete_post_body));
        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deletePostService();
            }
        });
        // set negative button: No message
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel the alert box
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance is relaunched, only the id is replaced here. onResume runs
        // after onNewIntent, so postCommentsService then reloads the screen with the new id.
        postId = intent.getStringExtra("postId");
    }

    /**
     * Sends the channel, post and user ids. channelId comes from setDataToView, so this expects a
     * completed fetch. A body status of 200 sets the shared ApplicationContext.deletePost flag and
     * closes the screen. Any other status just dismisses the progress dialog. A network failure
     * shows the server-not-responding dialog.
     */
    private void deletePostService() {
        try {
            getProgress();
            final DeletePostReqPojo deletePostReqPojo = new DeletePostReqPojo();
            deletePostReqPojo.setChannelId(channelId);
            deletePostReqPojo.setPostId(postId);
            deletePostReqPojo.setRegId(regId);
            Call<DeletePostRespPojo> deletePostRespPojoCall = restAPI.deletePostService(deletePostReqPojo);
            deletePostRespPojoCall.enqueue(new Callback<DeletePostRespPojo>() {
                @Override
                public void onResponse(Call<DeletePostRespPojo> call, Response<DeletePostRespPojo> response) {
                    if(response.isSuccessful()){
                        // The body's statusCode is checked separately from HTTP success. For
                        // example, an HTTP 200 whose body carries 500 leaves the screen open with
                        // no message.
                        if(response.body().getStatusCode() == 200){
                            ApplicationContext.deletePost = true;
                            finish();
                        }
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<DeletePostRespPojo> call, Throwable t) {
                    dismissProgress();
                    DialogClass.createDAlertDialog(PostDetailsActivity.this, getResources().getString(R.string.server_not_responding),"tst", 100);
                }
            });
        } catch (Exception e) {
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(PostDetailsActivity.this, getResources().getString(R.string.server_not_responding),"tst", 100);
        }
    }

    /**
     * Public entry point that takes the id of the comment to delete and sends it with the current
     * postId. On a body status of 200 the activity is recreated, and the onResume that follows
     * fetches the post and comments again, so the list no longer shows the deleted comment.
     */
    public void deleteCommentService(String commentId) {
        try {
            getProgress();
            final DeleteCommentReqPojo deleteCommentReqPojo = new DeleteCommentReqPojo();
            deleteCommentReqPojo.setCommentId(commentId);
            deleteCommentReqPojo.setPostId(postId);
            Call<DeletePostRespPojo> deletePostRespPojoCall = restAPI.deleteCommentService(deleteCommentReqPojo);
            deletePostRespPojoCall.enqueue(new Callback<DeletePostRespPojo>() {
                @Override
                public void onResponse(Call<DeletePostRespPojo> call, Response<DeletePostRespPojo> response) {
                    if(response.isSuccessful()){
                        if(response.body().getStatusCode() == 200){
                            // recreate() rebuilds the whole activity, including its views and
                            // adapters, rather than removing a single row.
                            recreate();
                        }
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<DeletePostRespPojo> call, Throwable t) {
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(PostDetailsActivity.this, getResources().getString(R.string.server_not_responding),"tst", 100);
        }
    }

    /**
     * Records that the current user acknowledged the post. On a body status of 200 the screen
     * swaps the acknowledge button for the acknowledged label without fetching again. It also sets
     * the shared ApplicationContext.acknowledgePost flag.
     */
    private void acknowledgeService() {
        try {
            getProgress();
            final PostAcknowledgeReqPojo acknowledgeReqPojo = new PostAcknowledgeReqPojo();
            acknowledgeReqPojo.setPostId(postId);
            acknowledgeReqPojo.setRegId(regId);
            Call<PostAcknowledgeRespPojo> acknowledgeRespPojoCall = restAPI.userPostAcknowledgeService(acknowledgeReqPojo);
            acknowledgeRespPojoCall.enqueue(new Callback<PostAcknowledgeRespPojo>() {
                @Override
                public void onResponse(Call<PostAcknowledgeRespPojo> call, Response<PostAcknowledgeRespPojo> response) {
                    if(response.isSuccessful()){
                        if(response.body().getStatusCode() == 200){
                            ApplicationContext.acknowledgePost = true;
                            ll_aknowledge.setVisibility(View.GONE);
                            txt_acknowledged.setVisibility(View.VISIBLE);
                        }
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<PostAcknowledgeRespPojo> call, Throwable t) {
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(PostDetailsActivity.this, getResources().getString(R.string.server_not_responding),"tst", 100);
        }
    }

    @Override
    protected void onResume() {
        // Fetching on every resume means returning from the reply, edit or acknowledgement screens
        // shows current counts, comments and state.
        super.onResume();
        postCommentsService();
    }

    /**
     * Copies the fetched post into fields and views and picks the layout for the attachment type.
     * Only the first attachment is read, and attachment fields are cleared when a post has none.
     */
    private void setDataToView() {
        if (postCommentsRespPojo != null && postCommentsRespPojo.getStatusCode() == 200 || postCommentsRespPojo.getData() != null) {
            acknowledgeType = postCommentsRespPojo.getData().getPostdetails().getPostAcknowledge();
            aknowledge = postCommentsRespPojo.getData().getPostdetails().getPostUserAcknowledged();
            channelName =postCommentsRespPojo.getData().getPostdetails().getPostChannel().getChannelName();
            channelId = postCommentsRespPojo.getData().getPostdetails().getPostChannel().getChannelId();
            profileImg = postCommentsRespPojo.getData().getPostdetails().getPostUser().getProfileimage();
            userName = postCommentsRespPojo.getData().getPostdetails().getPostUser().getName();
            abuid = postCommentsRespPojo.getData().getPostdetails().getPostUser().getAbuid();
            postTime = postCommentsRespPojo.getData().getPostdetails().getPostTime();
            channelFollowStatus = postCommentsRespPojo.getData().getPostdetails().getPostChannel().getChannelFollow();
            postTitle = postCommentsRespPojo.getData().getPostdetails().getPostTitle();
            // setDataToView runs again after every fetch. Clearing these fields stops an
            // attachment from an earlier fetch from lingering after it has been removed.
            if(postCommentsRespPojo.getData().getPostdetails().getPostAttachment().size() > 0) {
                postAttachmentType = postCommentsRespPojo.getData().getPostdetails().getPostAttachment().get(0).getAttchmentType();
                postAttachmentThumbnail = postCommentsRespPojo.getData().getPostdetails().getPostAttachment().get(0).getThumbnailurl();
                postAttachments = postCommentsRespPojo.getData().getPostdetails().getPostAttachment().get(0).getAttachmenturl();
                postAttachmentTitle = postCommentsRespPojo.getData().getPostdetails().getPostAttachment().get(0).getAttachmetTitle();
            } else {
                postAttachmentType = null;
                postAttachmentThumbnail = null;
                postAttachments = null;
                postAttachmentTitle = null;
            }
            // The counts are turned into strings by appending "". postReplyCount is later compared
            // with "0".
            postViewedCount = postCommentsRespPojo.getData().getPostdetails().getPostViewCount() + "";
            postReplyCount = postCommentsRespPojo.getData().getPostdetails().getPostCommentsCount() + "";
            // For the author, ll_mypost is shown when the post asks for acknowledgements, and
            // img_list_ack is hidden otherwise. For anyone else, the author controls are hidden.
            // The acknowledge button appears only when an acknowledgement is requested and not yet
            // given, and the acknowledged label appears once it has been given.
            if(postCommentsRespPojo.getData().getPostdetails().getPostUser().getRegid().equalsIgnoreCase(regId)){
                if(acknowledgeType.equalsIgnoreCase("Y")){
                 ll_mypost.setVisibility(View.VISIBLE);
                }else {
                    img_list_ack.setVisibility(View.GONE);
                }
            }else {
                ll_mypost.setVisibility(View.GONE);
                if(acknowledgeType.equalsIgnoreCase("Y")){
                    if(aknowledge.equalsIgnoreCase("Y")) {
                        txt_acknowledged.setVisibility(View.VISIBLE);
                        ll_aknowledge.setVisibility(View.GONE);
                    }else {
                        txt_acknowledged.setVisibility(View.GONE);
                        ll_aknowledge.setVisibility(View.VISIBLE);
                    }
                }else {
                    txt_acknowledged.setVisibility(View.GONE);
                    ll_aknowledge.setVisibility(View.GONE);
                }
            }
            header_name.setText(getResources().getString(R.string.channel_post)+": " + channelName);
            // The profile image value is a path appended to the server base URL. The default
            // picture is used both while loading and when loading fails.
            Glide.with(PostDetailsActivity.this).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + profileImg).placeholder(R.drawable.dp_default).error(R.drawable.dp_default).into(img_prf);
            user_name.setText(userName);
            // postTime holds epoch milliseconds as text. It is cut to whole minutes and then
            // formatted as a relative time.
            if(postTime != null)
               time_text.setText(getTimeAgo(getDateMilli(postTime), this));
            if (postTitle != null && postTitle.length() > 0) {
                // unescapeJava turns escape sequences in the stored title, such as a literal
                // backslash-n, into real characters. The matcher runs on the same unescaped text,
                // so match offsets line up with the span string.
                final SpannableString spanString = new SpannableString(
                        StringEscapeUtils.unescapeJava(postTitle));
                // Make hashtags and mentions clickable, opening a search for the tag
                Matcher matcher = Pattern
                        .compile("[#@][a-zA-Z0-9]+")
                        .matcher(StringEscapeUtils.unescapeJava(postTitle));
                // Each run of letters or digits after # or @ becomes its own clickable span. For
                // example, "#safety @team1" yields two spans.
                while (matcher.find()) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            TextView tv = (TextView) widget;
                            Spanned s = (Spanned) tv.getText();
                            // The span's own start and end are looked up in the displayed text,
                            // and the first character is skipped. A tap on "#safety" therefore
                            // searches for "safety".
                            String search = s.subSequence(s.getSpanStart(this)+1, s.getSpanEnd(this)).toString();
                            Intent intent = new Intent(PostDetailsActivity.this,SearchResultsActivity.class);
                            intent.putExtra("search_text",search);
                            startActivity(intent);

                        }
                    };
                    spanString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // ClickableSpans only receive taps when the TextView uses LinkMovementMethod.
                post_title.setMovementMethod(LinkMovementMethod.getInstance());
                post_title.setText(spanString);
                post_title.setVisibility(View.VISIBLE);
            }else {
                post_title.setVisibility(View.GONE);
            }
            // Exactly one attachment layout is chosen from the first attachment's type, compared
            // case-insensitively. A null or unknown type falls through to the final branch, which
            // hides the section.
            image_details_rl.setVisibility(View.VISIBLE);
            if (postAttachmentType != null && postAttachmentType.equalsIgnoreCase("video")) {
                post_thumnail.setVisibility(View.VISIBLE);
                play_img.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                share_details_ll.setVisibility(View.GONE);
                // A video shows its thumbnail with a play overlay, while an image loads the
                // attachment itself. Both values are relative server paths prefixed with the base
                // URL.
                Glide.with(PostDetailsActivity.this).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + postAttachmentThumbnail).placeholder(R.drawable.th_video).error(R.drawable.th_video).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(post_thumnail);
            }else if (postAttachmentType != null && postAttachmentType.equalsIgnoreCase("image")) {
                post_thumnail.setVisibility(View.VISIBLE);
                play_img.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                share_details_ll.setVisibility(View.GONE);
                Glide.with(PostDetailsActivity.this).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + postAttachments).placeholder(R.drawable.th_image).error(R.drawable.th_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(post_thumnail);
            }else if (postAttachmentType != null && postAttachmentType.equalsIgnoreCase("document")){
                // A document given as an absolute web link is shown as a share card with its title
                // and address. Its thumbnail is loaded as given, without the base URL prefix.
                if(postAttachments != null && (postAttachments.contains("http://") || postAttachments.contains("https://"))){
                    post_thumnail.setVisibility(View.VISIBLE);
                    play_img.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    share_details_ll.setVisibility(View.VISIBLE);
                    Glide.with(PostDetailsActivity.this).load(postAttachmentThumbnail).placeholder(R.drawable.th_image).error(R.drawable.th_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(post_thumnail);
                    share_post_title.setText(StringEscapeUtils.unescapeJava(postAttachmentTitle));
                    share_post_url.setText(postAttachments);

                }else {
                    // Any other document is rendered in the WebView through an online document
                    // viewer. JavaScript is enabled for that viewer, the wide viewport and
                    // overview mode fit the page to the view, and MyBrowser keeps link navigation
                    // inside the WebView.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.setWebViewClient(new MyBrowser());
                    String url = getDocumentViewerUrl();
                    webView.loadUrl(url);
                    webView.setVisibility(View.VISIBLE);
                    post_thumnail.setVisibility(View.GONE);
                    play_img.setVisibility(View.GONE);
                    share_details_ll.setVisibility(View.GONE);
                }
            }else {
                // A post with no attachment, or with an unrecognised type, hides the whole
                // attachment area and pads the title.
                post_title.setPadding(20, 5, 10, 10);
                image_details_rl.setVisibility(View.GONE);
                post_thumnail.setVisibility(View.GONE);
            }
            viewed_count.setText(postViewedCount + " " + getResources().getString(R.string.viewed));
            // With zero replies only the label is shown; otherwise the count follows it, for
            // example "Reply 3".
            if (postReplyCount.equalsIgnoreCase("0"))
                reply_count.setText(getResources().getString(R.string.reply));
            else {
                reply_count.setText(getResources().getString(R.string.reply) + " " + postReplyCount);
            }
            // Each touch gesture on the web view starts an external viewer for the document once,
            // when the finger is lifted. Returning false leaves the event to the WebView as well.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP) return false;
                    try {
                        String url = getDocumentViewerUrl();
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch(ActivityNotFoundException e) {
                        // No app can open the link
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Builds the absolute server address of the attachment and passes it as the url parameter of
     * the document viewer. Uri.encode escapes characters such as ':', '/' and spaces, so the whole
     * address fits in one query parameter. For example, a path "docs/a b.pdf" is sent with '/' as
     * %2F and the space as %20.
     */
    private String getDocumentViewerUrl() {
        String documentUrl = ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + postAttachments;
        return "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(documentUrl);
    }

    // Truncates an epoch-millis string to whole minutes (GMT)
    private long getDateMilli(String postTime) {
        // Formatting to minute precision and parsing back in the same GMT zone drops the seconds
        // and milliseconds. For example, "90500" is 00:01:30.5 and comes back as 60000.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date d = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(postTime));
            d = f.parse(f.format(calendar.getTime()));

        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }
    /**
     * Requests the post and its comments for postId and regId. It acts only on an HTTP success
     * with non-null data. The response is stored before setDataToView runs because that method
     * reads the field. The progress dialog is dismissed on success, on failure and on a
     * synchronous exception.
     */
    private void postCommentsService() {
        try {
            getProgress();
            final PostCommentsReqPojo commentsReqPojo = new PostCommentsReqPojo();
            commentsReqPojo.setPostId(postId);
            commentsReqPojo.setRegId(regId);
            Call<PostCommentsRespPojo> postCommentsRespPojoCall = restAPI.postCommentsService(commentsReqPojo);
            postCommentsRespPojoCall.enqueue(new Callback<PostCommentsRespPojo>() {
                @Override
                public void onResponse(Call<PostCommentsRespPojo> call, Response<PostCommentsRespPojo> response) {
                    if (response.isSuccessful()&&response.body().getData()!=null) {
                            postCommentsRespPojo = response.body();
                            // A comments adapter is built only when there is at least one comment.
                            // With none, the recycler keeps whatever adapter it already had.
                            if(response.body().getData().getPostCommentDetails().size() > 0){
                               commentsAdapter = new CommentsAdapter(PostDetailsActivity.this,postCommentsRespPojo.getData().getPostdetails().getPostUser().getRegid(),postCommentsRespPojo.getData().getPostCommentDetails());
                                commentsRecycler.setAdapter(commentsAdapter);
                                // Scrolls to the last comment. The count minus one is at least
                                // zero because the list was checked to be non-empty.
                                commentsRecycler.scrollToPosition(commentsAdapter.getItemCount() - 1);
                            }
                            setDataToView();
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<PostCommentsRespPojo> call, Throwable t) {
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            dismissProgress();
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(PostDetailsActivity.this, getResources().getString(R.string.server_not_responding),"tst", 100);
        }
    }

    /**
     * Loads every link inside the same WebView and returns true to mark it handled, so navigation
     * never leaves this screen. The String overload serves older APIs, and the WebResourceRequest
     * overload serves Android N and later.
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
     * The dialog is shown only if it is not already visible, so overlapping requests, such as
     * acknowledging during a fetch, share one dialog. Whichever request finishes first dismisses
     * it for all of them.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(PostDetailsActivity.this);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    private void dismissProgress() {
        // The null check covers a dismiss that comes before any request has created the dialog.
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }
    /**
     * Takes a View so it can act as a click handler. It opens the reply screen for the current
     * postId, and the onResume on return fetches the new reply count and comments.
     */
    public void moveToReplyActivity(View view) {
        Intent intent = new Intent(PostDetailsActivity.this,PostReplyActivity.class);
        intent.putExtra("postId",postId);
        startActivity(intent);
    }

}
