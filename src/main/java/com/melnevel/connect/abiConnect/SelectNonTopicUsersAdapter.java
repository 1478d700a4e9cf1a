/*
 * Shows a checkable list of people found for a topic and collects the regIds of the rows the user
 * ticks. The constructor removes, in place, every entry whose regId equals the regid saved in the
 * "LogInData" preferences, then keeps a copy of what is left in mFinalDataset. filter rebuilds the
 * shown list mDataset from that copy. Each row is drawn from the item's own checkbox flag, and the
 * checkbox listener updates that flag and selectedList together; getSelectedUsers hands the list
 * back. Row taps go to the single static MyClickListener.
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

public class SelectNonTopicUsersAdapter extends RecyclerView.Adapter<SelectNonTopicUsersAdapter.DataObjectHolder> {


    /**
     * Static, so calling setOnItemClickListener on any instance replaces the listener for every
     * instance of this adapter.
     */
    private static MyClickListener myClickListener;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private QBSystemMessagesManager systemMessagesManager;
    DialogsManager dialogsManager;
    /**
     * This is the caller's list object itself, so the constructor's removals and every filter call
     * change the caller's list too.
     */
    private List<GroupSearchSMEService.Datum> mDataset;
    /**
     * The unfiltered copy, taken once in the constructor after the removal; filter only reads it.
     */
    private List<GroupSearchSMEService.Datum> mFinalDataset;
    Activity context;
    List<Integer> selectedVal=new ArrayList<Integer>();
    String regid;
    ProgressDialog pg_dialog;
    /**
     * Holds regIds in tick order. Unticking removes only the first matching entry.
     */
    ArrayList<String>selectedList=new ArrayList<String>();

    /**
     * Matches names by case-insensitive substring in the default locale. For example, "AN" becomes
     * "an" and keeps every item whose lowercased name contains "an". Empty text restores the full
     * copy.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared first so each search starts from nothing and results never pile up across calls.
        mDataset.clear();
        if (charText.length() == 0) {
            mDataset.addAll(mFinalDataset);
        }
        else
        {
            for (GroupSearchSMEService.Datum fData:mFinalDataset)
            {
                if (fData.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mDataset.add(fData);
                    notifyDataSetChanged();
                }
            }

        }
        // This refresh also covers the empty-text restore and a search with no matches, where the
        // call inside the loop never runs.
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
            connTv2 = (TextView) itemView.findViewById(R.id.tvRated);
            tvCertified = (TextView) itemView.findViewById(R.id.tvCertified);
            tvRegister = (TextView) itemView.findViewById(R.id.tvregister);
            ratingTagBtn = (Button) itemView.findViewById(R.id.rating_tag);
            profile = (ImageView) itemView.findViewById(R.id.profileImage);
            call_img = (ImageView) itemView.findViewById(R.id.call_img);
            msg_img = (ImageView) itemView.findViewById(R.id.msg_img);
            option_img = (ImageView) itemView.findViewById(R.id.option_img);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);

            // These are the adapter's fields, so each new holder replaces the instances made by
            // the one before.
            dialogsManager = new DialogsManager();
            systemMessagesManager =
                    QBChatService.getInstance().getSystemMessagesManager();

        }

        @Override
        public void onClick(View v) {

            if (myClickListener != null) {
                // getPosition is read at tap time, so the index refers to the currently shown,
                // possibly filtered, list.
                myClickListener.onItemClick(getPosition(), v);
            }
        }

    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }


    public SelectNonTopicUsersAdapter(Activity context, List<GroupSearchSMEService.Datum> myDataset) {
        mDataset = myDataset;
        this.context = context;
        this.mFinalDataset = new ArrayList<>();
        selectedVal = new ArrayList<Integer>();

        // The stored regid decides which entry the loop below drops from the list.
        regid = ObscuredSharedPreferences.getPrefs(SelectNonTopicUsersAdapter.this.context, "LogInData", Context.MODE_PRIVATE)
                .getString("regid", "");

        int dataset_val = myDataset.size();
        // Iterator.remove deletes while walking the list; calling list.remove inside a for-each
        // loop would throw ConcurrentModificationException.
        for (Iterator<GroupSearchSMEService.Datum> iterator = this.mDataset.iterator(); iterator.hasNext(); ) {
            GroupSearchSMEService.Datum value = iterator.next();

            if (value.getRegId().equals(regid)) {
                // Remove the current element from the iterator and the list.
                iterator.remove();
            }
        }
        // The copy is taken after the removal, so clearing the filter can never bring the dropped
        // entry back.
        mFinalDataset.addAll(mDataset);
        Log.v("Tag", "this.mDataset Val==" + this.mDataset.size());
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

        // The position is stored on the checkbox so the listener can later find which item this
        // recycled view now shows.
        holder.checkBox.setTag(position);
        // Every optional view is hidden on each bind, so only the name, photo and checkbox appear,
        // whatever the recycled view showed before.
        holder.tvCertified.setVisibility(View.GONE);
        holder.connTv2.setVisibility(View.GONE);
        holder.msg_img.setVisibility(View.GONE);
        holder.call_img.setVisibility(View.GONE);
        holder.option_img.setVisibility(View.GONE);
        holder.ratingTagBtn.setVisibility(View.GONE);
        holder.tvRegister.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);

        // The checked state comes from the item's flag rather than the view, because a recycled
        // checkbox still shows the state of its previous row.
        if(mDataset.get(position).isCheckBoxselection())
        {
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        holder.connTv1.setText(mDataset.get(position).getName().trim());
        holder.tvCertified.setVisibility(View.GONE);
        holder.connTv1.setTextColor(context.getResources().getColor(R.color.text_normal));

        DecimalFormat df = new DecimalFormat("#.0");

        // Glide shows dp_default while loading and when loading fails, scales the image to
        // 200x200, and caches it on disk.
        Glide.with(context)
                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + mDataset.get(position).getProfileImage())

                .placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default)
                .override(200, 200)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

                .into(holder.profile);


        // A value of "y" in any case picks the enabled icon. The icons are set even though the
        // views were hidden above.
        if (mDataset.get(position).getCallAvailability().equalsIgnoreCase("y")) {
            holder.call_img.setImageResource(R.drawable.user_voice_32);

        } else {
            holder.call_img.setImageResource(R.drawable.user_voice_disabled_32);

        }
        if (mDataset.get(position).getChatAvailability().equalsIgnoreCase("y")) {
            holder.msg_img.setImageResource(R.drawable.user_text_32);
        } else {
            holder.msg_img.setImageResource(R.drawable.user_text_disabled_32);
        }


        // A new listener is attached on every bind and replaces the one from the view's previous
        // row.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int getPosition = (Integer) holder.checkBox.getTag();

                // isChecked already holds the new state when onClick runs. The flag and
                // selectedList change together, so a rebind and getSelectedUsers agree.
                if (holder.checkBox.isChecked()) {

                    mDataset.get(getPosition).setCheckBoxselection(true);
                    selectedList.add(mDataset.get(getPosition).getRegId());
                } else {
                    mDataset.get(getPosition).setCheckBoxselection(false);
                    selectedList.remove(mDataset.get(getPosition).getRegId());
                }

            }
        });

    }

    /**
     * Returns the field itself, not a copy. Ticks survive filtering because they are kept per
     * item.
     */
    public ArrayList<String> getSelectedUsers() {
        return selectedList;
    }

    /**
     * Creates the dialog only once, and shows it only when it is not already showing, so repeated
     * calls don't stack dialogs.
     */
    private void getProgress() {

        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(context);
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


    @Override
    public int getItemCount() {

        // Inside ConnectScreenActivity at most the first 5 items appear: 8 items give 5 and 3 give
        // 3. Any other host shows the whole list.
        if (context instanceof ConnectScreenActivity) {

            if (mDataset.size() > 5) {
                return 5;
            } else {
                return mDataset.size();
            }
        } else {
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
