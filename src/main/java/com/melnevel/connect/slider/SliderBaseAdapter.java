/*
 * Supplies the navigation drawer's rows and turns a row tap into a screen change. The constructor
 * fills two static collections in ApplicationContext: an ordered list of menu labels that fixes
 * the row order and count, and a map from each label to the activity class it opens. getView binds
 * each row's label and icon by position and highlights the row whose position equals the shared
 * selectedMenuItem. It also installs a click handler that records the new selection and starts the
 * mapped activity.
 */
package com.melnevel.connect.slider;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.conversation.ConversationActivity;
import com.melnevel.connect.engagement.EngagementScreen;
import com.melnevel.connect.favourites.FavouriteActivity;
import com.melnevel.connect.groupchat.GroupChatActivity;
import com.melnevel.connect.help.HelpScreen;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.profile.ProfileActivity;
import com.melnevel.connect.refer.CommunityActivity;
import com.melnevel.connect.superclasses.ApplicationContext;
import com.melnevel.connect.world.worldhome.WorldActivity;

import java.util.HashMap;

public class SliderBaseAdapter extends BaseAdapter {

    Activity activity;

    public void onBackPressed() {}
    String TAG;

    HashMap<String, Class> classList=new HashMap<String,Class>();
    public SliderBaseAdapter(Activity activity)
    {
        /*dynamic list*/
        this.activity=activity;
        TAG="SliderBaseAdapter";

        // Both shared collections are emptied first, so each new adapter rebuilds them from the
        // current string resources and the list entries match the map keys.
        ApplicationContext.rolesList.clear();
        ApplicationContext.menuList.clear();
        if(ApplicationContext.rolesList.size()==0) {
            // This order is the row order: position 0 is home and position 8 is help. The icon
            // arrays slider_listImages and slider_listImages_active must list their drawables in
            // the same order, because icons are picked by position.
            ApplicationContext.rolesList.add(activity.getResources().getString(R.string.home));
            ApplicationContext.rolesList.add(activity.getResources().getString(R.string.world));
            ApplicationContext.rolesList.add(activity.getResources().getString(R.string.favourite));
            ApplicationContext.rolesList.add(activity.getResources().getString(R.string.conversations));
            ApplicationContext.rolesList.add(activity.getResources().getString(R.string.group_chat));
            ApplicationContext.rolesList.add(activity.getResources().getString(R.string.refer));
            ApplicationContext.rolesList.add(activity.getResources().getString(R.string.profile));
            ApplicationContext.rolesList.add(activity.getResources().getString(R.string.analytics));
            ApplicationContext.rolesList.add(activity.getResources().getString(R.string.help));

        }
        if(ApplicationContext.menuList.size()==0){
            // Keys are the same resource strings as the list entries, so getView can find a row's
            // activity from its label. Two resources with the same text would collapse into one
            // key.
            ApplicationContext.menuList.put(activity.getResources().getString(R.string.home), HomeScreenActivity.class);
            ApplicationContext.menuList.put(activity.getResources().getString(R.string.world), WorldActivity.class);
            ApplicationContext.menuList.put(activity.getResources().getString(R.string.favourite), FavouriteActivity.class);
            ApplicationContext.menuList.put(activity.getResources().getString(R.string.conversations), ConversationActivity.class);
            ApplicationContext.menuList.put(activity.getResources().getString(R.string.group_chat), GroupChatActivity.class);
            ApplicationContext.menuList.put(activity.getResources().getString(R.string.refer), CommunityActivity.class);
            ApplicationContext.menuList.put(activity.getResources().getString(R.string.profile), ProfileActivity.class);
            ApplicationContext.menuList.put(activity.getResources().getString(R.string.analytics), EngagementScreen.class);
            ApplicationContext.menuList.put(activity.getResources().getString(R.string.help), HelpScreen.class);
        }

        /*dynamic list*/
    }

    @Override
    public int getCount() {
        return ApplicationContext.rolesList.size();

    }

    public static String selItem;
    @Override
    public Object getItem(int position) {
        return ApplicationContext.rolesList.get(position);
    }

    /**
     * Reads the inactive icon at the given index from slider_listImages and recycles the
     * TypedArray before returning, as the TypedArray contract requires.
     */
    public Drawable getItem_image(int position){
        TypedArray imgarray = activity.getResources()
                .obtainTypedArray(R.array.slider_listImages);
        Drawable drawable = imgarray.getDrawable(position);
        imgarray.recycle();
        return drawable;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Slider_viewholder holder=null;
        // The row's label is looked up in menuList to find the activity class this row opens. A
        // label that is missing from the map gives null.
        final String val = getItem(position).toString();
        final Class cls = ApplicationContext.menuList.get(val);
        // A row view is inflated only when no recycled view is passed in. Its child views are
        // cached in a holder stored as the view's tag, so later binds skip findViewById.
        if(convertView==null) {

            convertView= activity.getLayoutInflater().inflate(R.layout.slider_list_inflator,null,true);

            holder = new Slider_viewholder();
            holder.role_title=(TextView)convertView.findViewById(R.id.slider_inflator_textview);
            holder.slider_inflator_imagebutton=(ImageView)convertView.findViewById(R.id.slider_inflator_imagebutton);
            holder.right_arrow=(ImageView)convertView.findViewById(R.id.right_arrow);
            holder.logapackage_addpackage_ll=(LinearLayout)convertView.findViewById(R.id.logapackage_addpackage_ll);
            convertView.setTag(holder);
        }
        else
            holder=(Slider_viewholder)convertView.getTag();

        // The position is written on every bind, not only on inflate, because a recycled view
        // still carries the position of the row it showed before.
        holder.logapackage_addpackage_ll.setTag(position);
        holder.slider_inflator_imagebutton.setImageDrawable(getItem_image(position));
        // Example: with selectedMenuItem 2, the favourites row gets white text, the icon at index
        // 2 of slider_listImages_active and a visible arrow. Every other row gets the hint color,
        // its normal icon and a hidden arrow.
        if(ApplicationContext.selectedMenuItem== position)
        {
            holder.role_title.setTextColor(Color.WHITE);
            holder.role_title.setText(getItem(position).toString());
            TypedArray imgarray = activity.getResources()
                    .obtainTypedArray(R.array.slider_listImages_active);
            holder.slider_inflator_imagebutton.setImageDrawable(imgarray.getDrawable(position));
            imgarray.recycle();
            holder.right_arrow.setVisibility(View.VISIBLE);
        }
        else {
            holder.role_title.setTextColor(activity.getResources().getColor(R.color.text_hint));
            TypedArray imgarray = activity.getResources()
                    .obtainTypedArray(R.array.slider_listImages);
            holder.slider_inflator_imagebutton.setImageDrawable(imgarray.getDrawable(position));
            imgarray.recycle();
            holder.role_title.setText(getItem(position).toString());
            holder.right_arrow.setVisibility(View.GONE);
       }

        holder.logapackage_addpackage_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The stored selection comes from the clicked view's tag, which holds the
                    // position set during binding. It is kept in the shared field so the drawer
                    // highlights this row the next time it is bound.
                    ApplicationContext.selectedMenuItem = position;
                    int selected = (Integer) v.getTag();
                    ApplicationContext.selectedMenuItem=selected;
                    Log.v(TAG, "name ===>" + val);
                    Log.v(TAG, "activity ===>" + cls);
                    if(cls.toString().equalsIgnoreCase("Home")){
                        activity.finish();
                    } else{
                        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance
                        // of the target in the task, rather than stacking another copy on top.
                        Intent intent = new Intent(activity, cls);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }

                } catch (Exception e) {
                    // Any failure while handling the tap, such as a null activity class, is only
                    // logged, and the tap then does nothing more.
                    Log.v(TAG, "Exception ===>" + e.toString());
                }
            }
        });
        return convertView;
    }
    /**
     * Holds one row's child views so a recycled row can be rebound without searching its layout
     * again.
     */
    private class Slider_viewholder{

        TextView role_title;
        ImageView slider_inflator_imagebutton;
        ImageView right_arrow;
        LinearLayout logapackage_addpackage_ll;
    }
}
