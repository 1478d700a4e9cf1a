/*
 * Binds each post comment into a row showing the commenter's name, picture, relative time and
 * text, and opens a profile screen when the name is tapped. The delete icon is shown only to the
 * post owner or to the comment's author, found by comparing both against the logged-in id kept in
 * preferences. Confirming a delete hands the comment id to the hosting PostDetailsActivity, so the
 * context passed in must be that activity. Times come from getDateMilli, which cuts each stored
 * epoch value to whole minutes before getTimeAgo turns it into text.
 */
package com.melnevel.connect.world.postdeatails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.profile.ProfileActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.world.postdeatails.pojos.PostCommentsRespPojo;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {


    /**
     * Used to inflate dialogs, load images, read preferences and start activities; the delete path
     * also casts it to PostDetailsActivity.
     */
    private Context context;
    private List<PostCommentsRespPojo.PostCommentDetail> commentsList;
    /**
     * Registration id of the post's owner; it is compared case-insensitively with the logged-in
     * id, so a match makes every comment in the list deletable.
     */
    private String postOwner;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView user_name,time_text, post_title;
        public ImageView img_prf,img_edit_comment;

        public MyViewHolder(View view) {
            super(view);
            user_name=(TextView)view.findViewById(R.id.user_name);
            time_text=(TextView)view.findViewById(R.id.time_text);
            post_title=(TextView)view.findViewById(R.id.post_title);
            img_prf=(ImageView)view.findViewById(R.id.img_prf);
            img_edit_comment=(ImageView)view.findViewById(R.id.img_edit_comment);
        }
    }


    public CommentsAdapter(Context context, String postOwner , List<PostCommentsRespPojo.PostCommentDetail> advFAQList) {
        this.context = context;
        commentsList = advFAQList;
        this.postOwner=postOwner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_comments, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Read again on every bind and captured by both click listeners below.
        final String regId = ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE).getString("regid", "");
        holder.user_name.setText(commentsList.get(position).getCommentUser().getName());
        // Reverses the Java-style escaping that PostReplyActivity applies before sending, so an
        // escaped sequence such as \n shows as a real line break.
        holder.post_title.setText(StringEscapeUtils.unescapeJava(commentsList.get(position).getCommentTitle()));

        /*Only the post owner or the author of the comment can delete it*/
        if(postOwner.equalsIgnoreCase(regId) || (commentsList.get(position).getCommentUser().getRegid().equalsIgnoreCase(regId)))
        {
            holder.img_edit_comment.setVisibility(View.VISIBLE);
        }else
        {
            holder.img_edit_comment.setVisibility(View.GONE);
        }

        // Without a stored image name this fixed segment goes into the URL, and any failed load
        // falls back to dp_default.
        String path = "https://";
        if (commentsList.get(position).getCommentUser().getProfileimage() != null) {
            path = "" + commentsList.get(position).getCommentUser().getProfileimage();
        }

        Picasso.with(context)
                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + path)
                .placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default)
                .into(holder.img_prf);


        // getDateMilli has already rounded the time down to the minute, so getTimeAgo never sees
        // seconds.
        holder.time_text.setText(SuperCompatActivity.getTimeAgo(getDateMilli(position),context));

        holder.user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exact-case match: the user's own name opens their profile, and anyone else's
                // opens the referral profile with the commenter's getAbuid() value as
                // EXTRA_REFER_ID.
                if (regId.equals(commentsList.get(position).getCommentUser().getRegid())) {
                    Intent i = new Intent(context, ProfileActivity.class);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, ReferralProfileActivity.class);
                    i.putExtra("EXTRA_REFER_ID", commentsList.get(position).getCommentUser().getAbuid());
                    context.startActivity(i);
                }
            }
        });
        holder.img_edit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("GAIL Connect");
                builder.setMessage(context.getResources().getString(R.string.delete_comment_body));
                // Yes sends this row's comment id to the host's deleteCommentService; the cast
                // fails unless the adapter was built with a PostDetailsActivity.
                builder.setPositiveButton(context.getResources().getString(R.string.yes_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ((PostDetailsActivity) context).deleteCommentService(commentsList.get(position).getCommentId());
                    }
                });

                builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Reads the comment time as epoch milliseconds, formats it in GMT to minute precision and
     * parses it back, which drops seconds and milliseconds: 90500 ms becomes 60000 ms. Because
     * format and parse both use GMT, the round trip adds no zone shift. A non-numeric time string
     * throws NumberFormatException, which this catch does not handle.
     */
    private long getDateMilli(int pos)
    {

        Date date = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(commentsList.get(pos).getCommentTime()));
            date = df.parse(df.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }
}
