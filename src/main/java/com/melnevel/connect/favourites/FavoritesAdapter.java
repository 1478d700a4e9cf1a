/*
 * Shows favourite entries in a RecyclerView, each row with a name, a profile picture loaded
 * through Glide and a remove icon. The constructor reads the logged-in regid from the "LogInData"
 * preferences once, and prepareReq puts it into every delete request. Tapping a name opens
 * ReferralProfileActivity for that entry. Tapping the remove icon opens a confirmation dialog. Its
 * OK button asks the hosting SuperCompatActivity to delete the favourite, removes the row from the
 * shared list and, once the list is empty, switches the FavouriteActivity screen to its no-data
 * view. The context is cast to those activity types at those points, so it must be one of them.
 */
package com.melnevel.connect.favourites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter extending RecyclerView base class
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * Kept by reference, so removals made here also change the list the caller passed in.
     */
    private List<FavListRespPojo.Datum> mDataset;
    private Context context;
    /**
     * Registration id of the logged-in user, read once in the constructor and reused for every
     * delete request.
     */
    String regid;

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView profile;
        LinearLayout ll_name;
        ImageView remove_fav;

        public DataObjectHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName1);
            profile = (ImageView) itemView.findViewById(R.id.profileImage);
            ll_name = (LinearLayout) itemView.findViewById(R.id.ll_name);
            remove_fav = (ImageView) itemView.findViewById(R.id.remove_fav);
        }
    }

    public FavoritesAdapter(Context context, List<FavListRespPojo.Datum> myDataset) {
        mDataset = myDataset;
        this.context = context;
        ObscuredSharedPreferences loginPrefs = ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE);
        regid = loginPrefs.getString("regid", "");
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // Passing false for attachToRoot leaves adding the row to the RecyclerView while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorites_adapter, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.name.setText(mDataset.get(position).getName());
        holder.ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent referralPro = new Intent(context, ReferralProfileActivity.class);
                // The profile screen receives this entry's abuid under the key EXTRA_REFER_ID.
                referralPro.putExtra("EXTRA_REFER_ID", mDataset.get(position).getAbuid());
                context.startActivity(referralPro);
            }
        });
        holder.remove_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                final Dialog dialog = new Dialog(context);
                // Not cancelable, so the back key does not close it; only the two buttons do.
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert_delete_members);
                // Copies the dialog window's current attributes, then widens them to full width
                // and centres them; they are applied after the content view is set and before
                // show().
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = android.view.Gravity.CENTER;
                TextView dialogTitle = (TextView) dialog.findViewById(R.id.alert_title);
                TextView msg = (TextView) dialog.findViewById(R.id.alert_body);
                Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
                Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
                dialogTitle.setText("SME");
                msg.setText(context.getResources().getString(R.string.delete_SME));
                dialog.getWindow().setAttributes(layoutParams);
                dialog.show();
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SuperCompatActivity superCompatActivity = (SuperCompatActivity) context;
                        // Sends a one-element list pairing regid with this entry's abuid, tagged
                        // "del", and then drops the row at this index and redraws every row.
                        superCompatActivity.addOrDeleteFavourite(prepareReq(mDataset.get(position).getAbuid()), "del");
                        mDataset.remove(position);
                        notifyDataSetChanged();
                        dialog.dismiss();
                        dialog.cancel();
                        // After the last entry is removed, the no-data text is shown and the list
                        // container is hidden.
                        if (mDataset.size() == 0) {
                            ((FavouriteActivity) context).findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                            ((FavouriteActivity) context).findViewById(R.id.ll_datafount).setVisibility(View.GONE);

                        }

                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
            }
        });
        String profileUrl = "http://";
        if (mDataset.get(position).getProfileImage() != null)
            profileUrl = mDataset.get(position).getProfileImage();

        // For example, a profile image of "a.jpg" gives BASE_URL followed by
        // "/images/GAILCONNECT/a.jpg".
        String photoUrl = ApplicationContext.BASE_URL + "/images/" + "GAILCONNECT/" + profileUrl;
        // dp_default shows while loading and on error; the image is resized to 200 by 200, fitted
        // centred with no fade, and both the source and the resized result are cached on disk.
        Glide.with(context).load(photoUrl)
                .placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default)
                .override(200, 200)
                .dontAnimate()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(((DataObjectHolder) holder).profile);
    }

    /**
     * Builds the body for addOrDeleteFavourite: a list holding one entry with the stored regid and
     * the given abuid.
     */
    private ArrayList<AddFavReqPojo> prepareReq(String id) {
        ArrayList<AddFavReqPojo> favReqPojos = new ArrayList<>();
        AddFavReqPojo addFavReqPojo = new AddFavReqPojo();
        addFavReqPojo.setRegId(regid);
        addFavReqPojo.setAbuId(id);
        favReqPojos.add(addFavReqPojo);
        return favReqPojos;
    }

    @Override
    public int getItemCount() {
        // Follows the live list, so a removed row disappears after notifyDataSetChanged.
        return mDataset.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

}
