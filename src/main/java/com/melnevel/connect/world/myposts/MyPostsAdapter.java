/*
 * Binds a list of feed posts to rows of adapter_myposts: author name and avatar, relative post
 * time, title, the first attachment's thumbnail, channel name and reply count. Image URLs join
 * ApplicationContext.BASE_URL, a fixed images path and the file name taken from the post. Tapping
 * the title or thumbnail opens PostDetailsActivity with the post's ID, and tapping the topic row
 * opens ChannelDetailsActivity with the channel's ID and name. The context passed in must be a
 * SuperCompatActivity, because time formatting casts to it.
 */
package com.melnevel.connect.world.myposts;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.world.channelsdetails.ChannelDetailsActivity;
import com.melnevel.connect.world.postdeatails.PostDetailsActivity;
import com.melnevel.connect.world.worldhome.pojos.WorldRespPojo;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyPostsAdapter extends RecyclerView.Adapter<MyPostsAdapter.MyViewHolder>  {

    /**
     * Stored by reference, so changes the caller makes to this list appear after a notify call.
     */
    private List<WorldRespPojo.Datum> feedList;
    private Context context;

    /**
     * Finds each row's child views once when the row is inflated, so binding needs no further
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView user_name,time_text,post_title,share_post_title,share_post_url,topic_name,reply_count;
        public CircleImageView img_prf;
        public ImageView post_thumnail,play_img;
        public LinearLayout topic_ll,reply_ll;
        public RelativeLayout rr_container,image_details_rl;

        public MyViewHolder(View view) {
            super(view);
            user_name=view.findViewById(R.id.user_name);
            time_text=view.findViewById(R.id.time_text);
            post_title=view.findViewById(R.id.post_title);
            share_post_title=view.findViewById(R.id.share_post_title);
            share_post_url=view.findViewById(R.id.share_post_url);
            topic_name=view.findViewById(R.id.topic_name);
            reply_count=view.findViewById(R.id.reply_count);
            img_prf=view.findViewById(R.id.img_prf);
            post_thumnail=view.findViewById(R.id.post_thumnail);
            topic_ll=view.findViewById(R.id.topic_ll);
            reply_ll=view.findViewById(R.id.reply_ll);
            rr_container=view.findViewById(R.id.rr_container);
            play_img=view.findViewById(R.id.play_img);
            image_details_rl=view.findViewById(R.id.image_details_rl);
        }
    }

    public MyPostsAdapter(Context context,List<WorldRespPojo.Datum> feedList) {
        this.feedList = feedList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_myposts, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Requires a non-null post user; the avatar shows dp_default while loading and on error.
        holder.user_name.setText(feedList.get(position).getPostUser().getName());
        Picasso.with(context)
                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + feedList.get(position).getPostUser().getProfileimage())
                .placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default)
                .into(holder.img_prf);
        // postTime must parse as a long or Long.parseLong throws, and the cast fails unless the
        // context is a SuperCompatActivity.
        holder.time_text.setText(((SuperCompatActivity) context).getTimeAgo(Long.parseLong(feedList.get(position).getPostTime()),context));
        // A null or empty title hides the view, so a recycled row does not keep an earlier post's
        // title.
        if (feedList.get(position).getPostTitle()!=null&&feedList.get(position).getPostTitle().length()>0) {
            holder.post_title.setVisibility(View.VISIBLE);
            holder.post_title.setText(feedList.get(position).getPostTitle());
        }else {
            holder.post_title.setVisibility(View.GONE);

        }
        // postAttachment must be non-null and only its first entry is shown; both branches show
        // the thumbnail and hide play_img, differing only in placeholder and error drawables,
        // while fit() scales the image to the view.
        if (feedList.get(position).getPostAttachment().size()>0){
            holder.image_details_rl.setVisibility(View.VISIBLE);
            if (feedList.get(position).getPostAttachment().get(0).getAttchmentType()!=null&&feedList.get(position).getPostAttachment().get(0).getAttchmentType().equalsIgnoreCase("video")){
                holder.post_thumnail.setVisibility(View.VISIBLE);
                holder.play_img.setVisibility(View.GONE);
                Picasso.with(context)
                        .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + feedList.get(position).getPostAttachment().get(0).getAttachmenturl())
                        .placeholder(R.drawable.th_video)
                        .fit()
                        .error(R.drawable.th_video)
                        .into(holder.post_thumnail);
            }else {
                holder.post_thumnail.setVisibility(View.VISIBLE);
                holder.play_img.setVisibility(View.GONE);
                Picasso.with(context)
                        .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + feedList.get(position).getPostAttachment().get(0).getAttachmenturl())
                        .placeholder(R.drawable.th_image)
                        .fit()
                        .error(R.drawable.th_image)
                        .into(holder.post_thumnail);

            }
        }else {
            // Hiding both clears what a recycled row may still show from a post that had an
            // attachment.
            holder.image_details_rl.setVisibility(View.GONE);
            holder.post_thumnail.setVisibility(View.GONE);
        }

        // Both share fields receive the title text, null included, and their visibility is never
        // changed here.
        holder.share_post_title.setText(feedList.get(position).getPostTitle());
        holder.share_post_url.setText(feedList.get(position).getPostTitle());

        holder.topic_name.setText(feedList.get(position).getPostChannel().getChannelName());
        // For a comment count of 3 this shows "Reply 3".
        holder.reply_count.setText("Reply "+feedList.get(position).getPostCommentsCount());

        // Click handlers keep the position from bind time, so after items are inserted or removed
        // the rows must be rebound before a click maps to the right post.
        holder.post_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDetailActivity(position);
            }
        });

        holder.post_thumnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDetailActivity(position );
            }
        });

        holder.topic_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is read from feedList at click time through the captured position.
                Intent intent=new Intent(context, ChannelDetailsActivity.class);
                intent.putExtra("channelId",feedList.get(position).getPostChannel().getChannelId());
                intent.putExtra("channelName",feedList.get(position).getPostChannel().getChannelName());
                context.startActivity(intent);
            }
        });

    }

    /**
     * NEW_TASK lets startActivity work from a context that is not an activity; CLEAR_TOP, when a
     * PostDetailsActivity is already in the task, finishes the activities above it and delivers
     * the intent there instead of stacking another.
     */
    private void moveToDetailActivity(int position){
        Intent intent=new Intent(context,PostDetailsActivity.class);
        intent.putExtra("postId",feedList.get(position).getPostId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }


    @Override
    public int getItemCount() {
        // feedList must be non-null, since its size is read directly.
        return feedList.size();
    }
}
