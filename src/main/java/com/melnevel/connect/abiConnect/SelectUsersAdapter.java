/*
 * Shows a checkable list of people found for a topic, marks who holds a certificate for the chosen
 * topic and shows each person's average rating, then collects the regIds of the ticked rows. The
 * constructor removes, in place, the entry whose regId equals the stored regid and copies the rest
 * into mFinalDataset, which filter restores from. onBindViewHolder draws one of two layouts
 * depending on the item's fRegister value, and only the "y" layout lets the user tick the row.
 * Ticks are kept both on the item and in selectedList, which getSelectedUsers returns.
 */
package com.melnevel.connect.abiConnect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.chat.managers.DialogsManager;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSystemMessagesManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SelectUsersAdapter extends RecyclerView.Adapter<SelectUsersAdapter.DataObjectHolder> {


    /**
     * Static, so the most recent setOnItemClickListener call on any instance decides where taps
     * from every instance go.
     */
    private static MyClickListener myClickListener;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private QBSystemMessagesManager systemMessagesManager;
    DialogsManager dialogsManager;
    /**
     * This is the caller's list object, so removals and filtering change the caller's list as
     * well.
     */
    private List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> mDataset;
    /**
     * The unfiltered copy, built after the own-entry removal; filter reads it but never changes
     * it.
     */
    private List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> mFinalDataset;
    Activity context;
    List<Integer> selectedVal=new ArrayList<Integer>();
    String regid;

    ProgressDialog pg_dialog;
    /**
     * Holds regIds in tick order. An untick removes the first equal entry.
     */
    ArrayList<String>selectedList=new ArrayList<String>();
    /**
     * The topic id compared, as text, against each user's topic entries to decide the certified
     * mark.
     */
    private int selectedTopicId;

    /**
     * Matches names by case-insensitive substring in the default locale. Empty text restores the
     * whole copy, and any other text keeps only names that contain it.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared first so results from an earlier search never remain.
        mDataset.clear();
        if (charText.length() == 0) {
            mDataset.addAll(mFinalDataset);
        }
        else
        {
            for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos wp:mFinalDataset)
            {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mDataset.add(wp);
                    notifyDataSetChanged();
                }
            }

        }
        // Also refreshes after a restore or a search with no matches, where the call inside the
        // loop is never reached.
        notifyDataSetChanged();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        CheckBox checkBox;
        TextView connTv1, connTv2, tvCertified,tvRegister;
        ImageView profile, call_img, msg_img, option_img;
        Button ratingTagBtn;


        public DataObjectHolder(View itemView) {
            super(itemView);
            connTv1 = (TextView) itemView.findViewById(R.id.tvName1);
            connTv2 = (TextView)itemView.findViewById(R.id.tvRated);
            tvCertified = (TextView) itemView.findViewById(R.id.tvCertified);
            tvRegister = (TextView) itemView.findViewById(R.id.tvregister);
            ratingTagBtn = (Button) itemView.findViewById(R.id.rating_tag);
            profile = (ImageView) itemView.findViewById(R.id.profileImage);
            call_img = (ImageView) itemView.findViewById(R.id.call_img);
            msg_img = (ImageView) itemView.findViewById(R.id.msg_img);
            option_img = (ImageView) itemView.findViewById(R.id.option_img);
            checkBox=(CheckBox)itemView.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.VISIBLE);

            // These go into the adapter's fields, so every holder that gets created overwrites
            // them.
            dialogsManager = new DialogsManager();
            systemMessagesManager =
                    QBChatService.getInstance().getSystemMessagesManager();

        }

        @Override
        public void onClick(View v) {

            // getPosition is taken at tap time and indexes the currently shown, possibly filtered,
            // list.
            myClickListener.onItemClick(getPosition(), v);


        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }


    public SelectUsersAdapter(Activity context, List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> myDataset, String text, int topic_id) {
        mDataset = myDataset;
        this.context = context;
        selectedVal = new ArrayList<Integer>();
        selectedTopicId=topic_id;

        // The regid stored under "LogInData" decides which entry the loop below drops.
        regid = ObscuredSharedPreferences.getPrefs(SelectUsersAdapter.this.context, "LogInData", Context.MODE_PRIVATE)
                .getString("regid", "");

        int dataset_val=myDataset.size();
        // Iterator.remove is used because removing through the list during a for-each loop would
        // throw ConcurrentModificationException.
        for (Iterator<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> iterator = this.mDataset.iterator(); iterator.hasNext(); ) {
            SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos value = iterator.next();

            if (value.getRegId().equals(regid)) {
                // Remove the current element from the iterator and the list.
                iterator.remove();
            }
        }
        this.mFinalDataset = new ArrayList<>();
        // The copy is taken after the removal, so clearing the filter never brings that entry
        // back.
        mFinalDataset.addAll(mDataset);
        Log.v("Tag", "this.mDataset Val=="+ this.mDataset.size());


    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.connect_adapter, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // The position is stored on the checkbox so its listener finds the item this recycled view
        // currently shows.
        holder.checkBox.setTag(position);
        // "y" in any case selects the full layout with rating, certificate mark and checkbox.
        // Anything else shows only the name with the register label.
        if(mDataset.get(position).getfRegister().equalsIgnoreCase("y")) {
            holder.tvCertified.setVisibility(View.VISIBLE);
            holder.connTv2.setVisibility(View.VISIBLE);
            holder.msg_img.setVisibility(View.GONE);
            holder.call_img.setVisibility(View.GONE);
            holder.option_img.setVisibility(View.GONE);
            holder.ratingTagBtn.setVisibility(View.VISIBLE);
            holder.tvRegister.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);

            // The checked state comes from the item's flag, because a recycled checkbox still
            // shows its previous row's state.
            if (mDataset.get(position).isCheckBoxChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            double avg = 0;
            // The rating value divided by the rating count gives the average. For example, "9.0"
            // over "2" gives 4.5. Both strings are parsed on every bind.
            double rating_val = Double.parseDouble(mDataset.get(position).getRating());
            double count = Integer.parseInt(mDataset.get(position).getRatingCount());
            // Because this is double division, a zero count gives NaN or Infinity rather than an
            // exception, and that result is replaced by "0.0" below.
            avg = rating_val / count;


            holder.connTv1.setText(mDataset.get(position).getName().trim());
             boolean isCertified = false;

            // Certified only if the user holds a certificate for the selected topic
            for(int i=0;i<mDataset.get(position).getTopicPojos().size();i++){
                 // The selected topic id is turned into text and compared with each topic entry's
                 // id; the row counts as certified only if that entry also has its certificate
                 // flag set. The loop stops at the first such entry.
                 if(String.valueOf(selectedTopicId).equalsIgnoreCase(mDataset.get(position).getTopicPojos().get(i).getTopicId()) && mDataset.get(position).getTopicPojos().get(i).isfCertificate() == true){
                     isCertified = true;
                     break;
                 }

            }

            // Certified rows show the certified label and a red name. Other rows reset both, which
            // matters because views are recycled.
            if(isCertified){
                holder.tvCertified.setVisibility(View.VISIBLE);
                holder.connTv1.setTextColor(context.getResources().getColor(R.color.red));
            }else{
                holder.tvCertified.setVisibility(View.GONE);
                holder.connTv1.setTextColor(context.getResources().getColor(R.color.text_normal));
            }

            // One decimal place. For example, 4.5 becomes "4.5" and 4.0 becomes "4.0", so
            // substring(0, 3) keeps the whole text for averages below 10.
            DecimalFormat df = new DecimalFormat("0.0");
            String avg_rating = df.format(avg);
            String avgRateVal = "";
            // A count of "0" or a rating of "0.0" shows "0.0", which covers the NaN or Infinity
            // average from a zero count.
            if (mDataset.get(position).getRatingCount().equals("0") || mDataset.get(position).getRating().equals("0.0")) {
                avgRateVal = "0.0";
            } else {
                avgRateVal = avg_rating.substring(0, 3);
            }
            // Builds the label text from the rated string, the average and the count in brackets.
            holder.connTv2.setText(context.getResources().getString(R.string.rated)+" "+avgRateVal+" ("+mDataset.get(position).getRatingCount()+" "+context.getResources().getString(R.string.rated)+")");
            holder.ratingTagBtn.setText(String.valueOf(avgRateVal));


            // Glide shows dp_default while loading and on failure, resizes the image to 200x200,
            // and caches it on disk.
            Glide.with(context)
                    .load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+mDataset.get(position).getProfileImage())

                    .placeholder(R.drawable.dp_default)
                    .error(R.drawable.dp_default)
                    .override(200,200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .into(holder.profile);


            // Only "y", in any case, gives the enabled call icon. The same rule applies to chat
            // below.
            if(mDataset.get(position).getCallAvailability().equalsIgnoreCase("y")){
                holder.call_img.setImageResource(R.drawable.user_voice_32);

            }
            else{
                holder.call_img.setImageResource(R.drawable.user_voice_disabled_32);

            }
            if(mDataset.get(position).getChatAvailability().equalsIgnoreCase("y")){
                holder.msg_img.setImageResource(R.drawable.user_text_32);
            }
            else{
                holder.msg_img.setImageResource(R.drawable.user_text_disabled_32);
            }
        }else{
            // Rows not marked "y" show the name and the register label only. Hiding the checkbox
            // here means such rows can never enter selectedList.
            holder.connTv1.setText(mDataset.get(position).getName().trim());
            holder.tvCertified.setVisibility(View.GONE);
            holder.connTv2.setVisibility(View.GONE);
            holder.msg_img.setVisibility(View.GONE);
            holder.call_img.setVisibility(View.GONE);
            holder.tvRegister.setVisibility(View.VISIBLE);
            holder.option_img.setVisibility(View.GONE);
            holder.ratingTagBtn.setVisibility(View.GONE);
            holder.msg_img.setImageResource(R.drawable.user_text_disabled_32);
            holder.call_img.setImageResource(R.drawable.user_voice_disabled_32);
            holder.checkBox.setVisibility(View.GONE);

        }
        // A fresh listener replaces the previous row's listener each time this view is bound.
        holder.checkBox.setOnClickListener(new View.OnClickListener()

        {
                @Override
                public void onClick(View arg0 ) {
                int getPosition = (Integer) holder.checkBox.getTag();

            // isChecked already holds the new state when onClick runs. The item flag and
            // selectedList are updated together so rebinds and getSelectedUsers match.
            if (holder.checkBox.isChecked())  {

                mDataset.get(getPosition).setCheckBoxChecked(true);
                selectedList.add(mDataset.get(getPosition).getRegId());
            }

            else
            {
                mDataset.get(getPosition).setCheckBoxChecked(false);
                selectedList.remove(mDataset.get(getPosition).getRegId());
            }

            }
        });

    }

    /**
     * Returns the field itself rather than a copy. Selections survive filtering because they are
     * stored per item.
     */
    public  ArrayList<String> getSelectedUsers(){
        return selectedList;
    }

    /**
     * Builds the dialog on first use and shows it only when it is not already showing.
     */
    private void getProgress() {

        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(context);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    /**
     * Dismisses the dialog only if it was ever created.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }




    @Override
    public int getItemCount() {

        // When hosted by ConnectScreenActivity at most 5 rows appear: 8 items give 5 and 3 give 3.
        // Other hosts show the whole list.
        if(context instanceof ConnectScreenActivity){

            if(mDataset.size() > 5){
                return 5;
            }else {
                return mDataset.size();
            }
        }else{
          return mDataset.size();
        }

    }

    /**
     * Receives the tapped row's position and the tapped view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);

    }

}
