/*
 * Lets the user write a reply to a post. The post id arrives in the launching intent, and
 * replyToPost checks that some text was typed. replyToPostService then sends the text with the
 * inherited regId and the current GMT time. A reply accepted with status 200 closes the screen; a
 * refused one shows the server's message, and a network failure shows a generic error. The
 * progress dialog opened before sending is closed in both callbacks.
 */
package com.melnevel.connect.world.postdeatails;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.world.postdeatails.pojos.ReplyToPostReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.ReplyToPostRespPojo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostReplyActivity extends SuperCompatActivity {


    private ProgressDialog pg_dialog;
    private String postId;
    private EditText reply_text;
    private ImageView back_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_reply);

       reply_text=(EditText)findViewById(R.id.reply_text);
       back_img=(ImageView)findViewById(R.id.back_img);

       back_img.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });

       postId = getIntent().getStringExtra("postId");

    }

    /**
     * Takes a View so it can be bound as a click handler; any typed character passes the check,
     * spaces included.
     */
    public void replyToPost(View v)
    {
        if(reply_text.getText().toString().length()>0)
        {
            replyToPostService();
        }else
        {
            DialogClass.createDAlertDialog(this,getResources().getString(R.string.reply_validaton),"tst",0);
        }
    }

    private void replyToPostService()
    {
        try
        {
            getProgress();
            // The same minute-precision GMT pattern that CommentsAdapter uses when it reads
            // comment times.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String currentDate = sdf.format(new Date());

            ReplyToPostReqPojo replyToPostReqPojo = new ReplyToPostReqPojo();
            // Escapes the text Java-style, so a line break becomes \n; CommentsAdapter undoes this
            // when it shows comments.
            replyToPostReqPojo.setCommenttxt(StringEscapeUtils.escapeJava(reply_text.getText().toString()));
            replyToPostReqPojo.setPostId(postId);
            replyToPostReqPojo.setRegId(regId);
            replyToPostReqPojo.setTime(currentDate);

            Call<ReplyToPostRespPojo> call =restAPI.replyToPostService(replyToPostReqPojo);
            call.enqueue(new Callback<ReplyToPostRespPojo>() {
                @Override
                public void onResponse(Call<ReplyToPostRespPojo> call, Response<ReplyToPostRespPojo> response) {

                    // An unsuccessful HTTP response only closes the progress dialog, and the user
                    // stays on the screen with the typed text intact.
                    if(response.isSuccessful())
                    {
                        if(response.body().getStatusCode()==200)
                        {
                            // Returns to the previous screen without setting a result.
                            finish();
                        }else
                        {
                            DialogClass.createDAlertDialog(PostReplyActivity.this, response.body().getMessage(), "tst", 100);
                        }
                    }

                    dismissProgress();
                }

                @Override
                public void onFailure(Call<ReplyToPostRespPojo> call, Throwable t) {
                    dismissProgress();
                    Log.v("TAG","error>>"+t.getMessage());
                    DialogClass.createDAlertDialog(PostReplyActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
                }
            });

        }catch (Exception e)
        {
            // Catches only failures raised while building or enqueueing the request.
            Log.v("TAG","error>>"+e.getMessage());
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    /**
     * Builds the dialog once and shows it only when it is hidden.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(this);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }
}
