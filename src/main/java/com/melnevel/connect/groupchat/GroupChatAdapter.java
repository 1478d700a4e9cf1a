/*
 * Binds a list of conversation records to RecyclerView rows, showing a title, a time-ago or
 * completed label, a Q/A marker and the latest message prefixed with its sender. On each bind the
 * current user's id is read from the obscured "LogInData" preferences and compared with the asker
 * and sender ids. Tapping a row writes the participants into the "CallData" preferences, fills the
 * static ApplicationContext.adviceGivens list and starts MainChatActivity for result. The dataset
 * list is kept by reference, so addItem and deleteItem change the caller's list and then notify
 * the view.
 */
package com.melnevel.connect.groupchat;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupChatAdapter extends RecyclerView.Adapter<GroupChatAdapter.DataObjectHolder> {
    /**
     * Current user's id, reloaded from preferences at the start of every onBindViewHolder call.
     */
    private String regid;
    private RestAPI restAPI;
    /**
     * Row data in display order; adapter positions index straight into this list.
     */
    private List<ConversationResponsePayLoad.Datum> mDataset;
    private Context context;

    /**
     * Caches the row's child views once per inflated row so rebinding does not search the view
     * hierarchy again.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout chatLinearLayoutId;
        private TextView tvTopicName;

        private TextView tv_time;
        private TextView tvQA;
        private TextView tvLastMsg;

        public DataObjectHolder(View itemView) {
            super(itemView);
            chatLinearLayoutId = (LinearLayout) itemView.findViewById(R.id.chatLinearLayoutId);
            tvTopicName = (TextView) itemView.findViewById(R.id.tvTopicName);

            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tvQA = (TextView) itemView.findViewById(R.id.tvQA);
            tvLastMsg = (TextView) itemView.findViewById(R.id.tvLastMsg);
        }

        @Override
        public void onClick(View v) {
        }

    }

    /**
     * The listener goes into a static field, so every adapter instance shares the last one set.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        GroupChatAdapter.myClickListener = myClickListener;
    }

    /**
     * Only the list and context are kept; regid is taken from preferences during binding instead.
     */
    public GroupChatAdapter(List<ConversationResponsePayLoad.Datum> myDataset, String regid, Context context) {
        mDataset = myDataset;
        this.context = context;
    }

    @Override
    public GroupChatAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_chat_adapter, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        SharedPreferences prefs = ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE);
        regid = prefs.getString("regid", "");

        // A conversation without a group name is titled by its topic instead.
        if (mDataset.get(position).getGroupName() != null) {
            holder.tvTopicName.setText(mDataset.get(position).getGroupName());
        } else {
            holder.tvTopicName.setText(mDataset.get(position).getConvTopic());
        }

        // Parsed in the device's default time zone; a timestamp not in this pattern leaves
        // startDate null, and getTime below then throws.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDate = null;
        try {
            startDate = dateFormat.parse(mDataset.get(position).getTimestamp());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = startDate.getTime();
        String s = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();

        holder.tv_time.setText(SuperCompatActivity.getTimeAgo(time, context));

        // A closed conversation replaces the time-ago text with the completed label.
        if (mDataset.get(position).getConvStatus().equalsIgnoreCase("close")) {
            holder.tv_time.setText(context.getResources().getString(R.string.completed));
        }
        // Unprefixed message, kept if no sender branch below matches.
        holder.tvLastMsg.setText(mDataset.get(position).getRecentCovMsg());
        // "Q" marks conversations the current user asked, "A" all others; this check is
        // case-sensitive, unlike the sender checks below.
        if (mDataset.get(position).getAdviceAskedId().equals(regid)) {
            holder.tvQA.setText(" Q ");
        } else {
            holder.tvQA.setText(" A ");
        }

        // Sender prefix: "you" for the current user, the record's own name for the asker,
        // otherwise the name of the adviser whose id matches; with no match the plain text from
        // above remains.
        if (mDataset.get(position).getRecentConvSender().equalsIgnoreCase(regid)) {
            holder.tvLastMsg.setText(context.getResources().getString(R.string.you) + " : " + mDataset.get(position).getRecentCovMsg());
        } else if (mDataset.get(position).getRecentConvSender().equalsIgnoreCase(mDataset.get(position).getAdviceAskedId())) {
            holder.tvLastMsg.setText(mDataset.get(position).getName() + " : " + mDataset.get(position).getRecentCovMsg());
        } else {
            for (ConversationResponsePayLoad.AdviceGiven given : mDataset.get(position).getAdviceGivens()) {
                if (given.getAdviceGivenId().equalsIgnoreCase(mDataset.get(position).getRecentConvSender())) {
                    holder.tvLastMsg.setText(given.getName() + " : " + mDataset.get(position).getRecentCovMsg());
                    break;
                }
            }
        }

        holder.chatLinearLayoutId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read at click time because the position captured at bind can be stale after
                // inserts or removals.
                int position = holder.getAdapterPosition();
                SharedPreferences prefs = context.getSharedPreferences(
                        "CallData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                List<String> referralId = new ArrayList<>();
                List<String> owners = new ArrayList<>();
                for (ConversationResponsePayLoad.AdviceGiven given : mDataset.get(position).getAdviceGivens()) {
                    referralId.add(given.getAdviceGivenId());
                    owners.add(given.getName());
                }
                Gson gson = new Gson();

                // referralId and ownerName are JSON arrays in the same order, so index i in both
                // refers to the same adviser.
                editor.putString("referralId", gson.toJson(referralId));
                editor.putString("imageUrl", mDataset.get(position).getProfileImage() != null ? mDataset.get(position).getProfileImage() : "http://");
                editor.putString("topicId", mDataset.get(position).getConvTopicId());
                editor.putString("topicName", mDataset.get(position).getConvTopic());
                editor.putString("ownerName", gson.toJson(owners));
                // A group name is saved only when there is more than one adviser; one-to-one chats
                // store "".
                editor.putString("groupName", mDataset.get(position).getAdviceGivens().size() > 1 ? mDataset.get(position).getGroupName() : "");
                // commit writes synchronously, so the values are saved before the activity launch
                // below.
                editor.commit();
                ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE).getString("regid", "");

                ArrayList<Integer> refferalIds = new ArrayList<>();
                for (ConversationResponsePayLoad.AdviceGiven given : mDataset.get(position).getAdviceGivens()) {
                    // Adviser ids must be numeric strings; anything else throws
                    // NumberFormatException and the chat is not opened.
                    refferalIds.add(Integer.valueOf(Integer.parseInt(given.getAdviceGivenId())));
                }
                // The adapter must be created with a GroupChatActivity as its context, or this
                // cast throws ClassCastException.
                GroupChatActivity context1 = (GroupChatActivity) context;
                // Request code 165; the title is the group name for more than one adviser,
                // otherwise the asker's name.
                MainChatActivity.startForResult(context1, 165, mDataset.get(position).getConvId(),
                        mDataset.get(position).getAdviceGivens().size() > 1 ? mDataset.get(position).getGroupName() : mDataset.get(position).getName(), mDataset.get(position).getConvStatus(),
                        mDataset.get(position).getChatAvailability(), mDataset.get(position).getCallAvailability(),
                        mDataset.get(position).getProfileImage() != null ? mDataset.get(position).getProfileImage() : "", refferalIds, mDataset.get(position).getUserIdQB(), mDataset.get(position).getConvTopicId(), mDataset.get(position).getConvTopic(), mDataset.get(position).getAdviceAskedId(), mDataset.get(position).getAbuid(),
                        "group", mDataset.get(position).getPhoneNumber(), mDataset.get(position).getCountryCode());
                // A new list is built, so adding the asker below does not change the dataset's own
                // adviser list.
                ApplicationContext.adviceGivens = new ArrayList<>(mDataset.get(position).getAdviceGivens());
                if (mDataset.get(position).getAdviceGivens().size() > 1) {
                    // in a group, the asker is added to the participant list too
                    ConversationResponsePayLoad.AdviceGiven given = new ConversationResponsePayLoad.AdviceGiven();
                    // The asker's id goes into the adviser-id field so the asker can be matched
                    // like any other participant; for example, two advisers plus the asker gives
                    // three entries.
                    given.setAbuid(mDataset.get(position).getAbuid());
                    given.setUserIdQB(mDataset.get(position).getUserIdQB());
                    given.setProfileImg(mDataset.get(position).getProfileImage());
                    given.setName(mDataset.get(position).getName());
                    given.setAdviceGivenId(mDataset.get(position).getAdviceAskedId());
                    given.setCallAvailability(mDataset.get(position).getCallAvailability());
                    given.setChatAvailability(mDataset.get(position).getChatAvailability());
                    given.setEmail(mDataset.get(position).getEmail());
                    ApplicationContext.adviceGivens.add(given);

                }
            }
        });
    }

    /**
     * index must lie between 0 and the current size; the inserted block starts there and is
     * announced as one range.
     */
    public void addItem(List<ConversationResponsePayLoad.Datum> dataObj, int index) {
        mDataset.addAll(index, dataObj);
        notifyItemRangeInserted(index, dataObj.size());
    }

    /**
     * Removing shifts later rows up; notifyItemRemoved lets RecyclerView animate that instead of
     * rebinding all rows.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so changes made outside addItem and deleteItem show only after a
        // notify call.
        return mDataset.size();
    }

    /**
     * Callback shape for row clicks, taking the adapter position and the clicked view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * Static, so it outlives any single adapter and is shared across instances.
     */
    private static MyClickListener myClickListener;
}
