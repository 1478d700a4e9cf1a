/*
 * Binds each search hit to a list row: the author's image through Picasso, the author's name, the
 * channel name, the post date, an attachment icon, and the title with the first case-insensitive
 * occurrence of the phrase given a background color. The list and phrase are fixed at
 * construction, and the item count follows the list size. Tapping a row opens PostDetailsActivity
 * with the post's postId. Tapping the author's name opens ProfileActivity when the author's regid
 * equals the regid stored in the "LogInData" preferences. Otherwise it opens
 * ReferralProfileActivity with the author's abuid.
 */
package com.melnevel.connect.world.searchpost;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.profile.ProfileActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.world.postdeatails.PostDetailsActivity;
import com.melnevel.connect.world.searchpost.pojos.SearchPostRespPojo;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.MyViewHolder> {

    /**
     * Used for image loading, color lookup, reading preferences and starting every screen opened
     * from a row.
     */
    private Context context;
    private String searchText;
    private List<SearchPostRespPojo.Datum> data;

    /**
     * Holds the row's views, found once when the row is inflated, so that binding a recycled row
     * does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView user_name, topic_name, post_date, post_title;
        public ImageView img_prf,img_attachment;
        public LinearLayout ll_container;

        public MyViewHolder(View view) {
            super(view);
            user_name = (TextView) view.findViewById(R.id.user_name);
            post_date = (TextView) view.findViewById(R.id.post_date);
            post_title = (TextView) view.findViewById(R.id.post_title);
            topic_name = (TextView) view.findViewById(R.id.topic_name);
            img_prf = (ImageView) view.findViewById(R.id.img_prf);
            ll_container = (LinearLayout)view.findViewById(R.id.ll_container);
            img_attachment = (ImageView)view.findViewById(R.id.img_attachment);

        }
    }


    public SearchResultsAdapter(Context add_G_PostActivityClass, String searchString, List<SearchPostRespPojo.Datum> data) {
        this.context = add_G_PostActivityClass;
        this.data = data;
        this.searchText = searchString;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_post_search_results, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {
        // The image URL is BASE_URL, a fixed path and the author's profileimage value joined
        // together; the default picture is shown both while loading and when loading fails.
        Picasso.with(context)
                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/"+data.get(position).getPostUser().getProfileimage())
                .placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default)
                .into(holder.img_prf);
        holder.user_name.setText(data.get(position).getPostUser().getName());
        holder.topic_name.setText(data.get(position).getPostChannel().getChannelName());
        // postTime is a string of milliseconds since the epoch; Long.parseLong throws
        // NumberFormatException for non-numeric text. For example "86400000" formats as 02/01/1970
        // when the default time zone is UTC.
        holder.post_date.setText(milliSecToDate(Long.valueOf(Long.parseLong(data.get(position).getPostTime()))));

        // Java-style escape sequences in the title are turned into the characters they stand for,
        // and the match indices are taken from this unescaped text, so they line up with what is
        // displayed.
        String postTitle = StringEscapeUtils.unescapeJava(data.get(position).getPostTitle());
        // Both strings are lowercased with Locale.US, so matching ignores case and does not depend
        // on the device locale; only the first occurrence is found. For example, the title "Safety
        // Week" with the phrase "week" gives startIndex 7 and endIndex 11.
        int startIndex = postTitle.toLowerCase(Locale.US).indexOf(searchText.toLowerCase(Locale.US));
        // Computed even when there is no match, but read only inside the startIndex != -1 branch.
        final int endIndex = startIndex + searchText.length();

        if (startIndex != -1)
        {
           try {
               Spannable spanText  = new SpannableString(postTitle);
               ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.text_normal));//set whole text color
               BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.yellow));//set highlighted search text color
               // The end is the length of the unescaped title, so the text color spans the whole
               // title.
               spanText.setSpan(fcs, 0, StringEscapeUtils.unescapeJava(data.get(position).getPostTitle()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
               // Colors the half-open range from startIndex up to endIndex, which is exactly the
               // matched phrase.
               spanText.setSpan(bcs, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

               SpannableStringBuilder ssb =  new SpannableStringBuilder();
               ssb.append(spanText);
               holder.post_title.setText(spanText);
           }catch (Exception ex){
               // Any exception while the spans are built falls back to the plain, unstyled title.
               holder.post_title.setText(postTitle);
           }
        }else
        {
            // Plain text replaces any spans left over from the row's earlier binding, because rows
            // are recycled.
            holder.post_title.setText(postTitle);
        }

        // The icon shows only for a non-null, non-empty attachment list; both branches set the
        // visibility because a recycled row keeps its previous state.
        if((data.get(position).getPostAttachment() != null)&&(data.get(position).getPostAttachment().size() > 0))
        {
            holder.img_attachment.setVisibility(View.VISIBLE);
        }else{
            holder.img_attachment.setVisibility(View.GONE);
        }
        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PostDetailsActivity.class);
                intent.putExtra("postId",data.get(position).getPostId());
                // NEW_TASK lets the start succeed even when the context is not an Activity;
                // CLEAR_TOP removes any activities above an existing PostDetailsActivity in the
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        holder.user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored "regid" defaults to "" when absent; when it equals the author's
                // regid, the user's own profile opens with no extras.
                if(ObscuredSharedPreferences.getPrefs(context,"LogInData",Context.MODE_PRIVATE).getString("regid","").equals(data.get(position).getPostUser().getRegid())){
                    context.startActivity(new Intent(context, ProfileActivity.class));
                }else{
                    Intent intent = new Intent(context, ReferralProfileActivity.class);
                    intent.putExtra("EXTRA_REFER_ID", data.get(position).getPostUser().getAbuid());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Formats as day/month/year in the default time zone, building a new SimpleDateFormat on each
     * call.
     */
    private String milliSecToDate(Long timestamp){
        Date dateObj = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(dateObj);
    }

}
