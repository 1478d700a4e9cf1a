/*
 * Backs an expandable list whose groups are header titles and whose children are channels, looked
 * up in a map keyed by those titles. Each child row shows the channel name, type and image, loaded
 * with Picasso. An admin badge appears when the channel admin's regid equals the regid stored at
 * login. Tapping a row opens ChannelDetailsActivity with the channel's id, name and follow status.
 * The map must hold a list for every header title, or the child lookups fail.
 */
package com.melnevel.connect.world.worldhome;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.world.channelsdetails.ChannelDetailsActivity;
import com.melnevel.connect.world.worldhome.pojos.UserChannelsRespPojo;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class ChannelExpAdapter extends BaseExpandableListAdapter
{

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data keyed by header title
    private HashMap<String, List<UserChannelsRespPojo.UserChannelList>> _listDataChild;

    public ChannelExpAdapter(Context context, List<String> listDataHeader,
                                      HashMap<String, List<UserChannelsRespPojo.UserChannelList>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public UserChannelsRespPojo.UserChannelList getChild(int groupPosition, int childPosition) {
        // Positions are resolved through the header list, then the child list. An out-of-range
        // index throws from List.get.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final UserChannelsRespPojo.UserChannelList userChannel = getChild(groupPosition, childPosition);
        // Recycled rows skip inflation. A new row is inflated without a parent, so the layout's
        // root parameters come from the list view.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.adapter_channel_child, null);
        }

        TextView channel_name = (TextView) convertView.findViewById(R.id.channel_name);
        TextView channel_type = (TextView) convertView.findViewById(R.id.channel_type);
        CircleImageView channel_img = (CircleImageView) convertView.findViewById(R.id.img_channel);
        ImageView admin_img  = (ImageView) convertView.findViewById(R.id.admin_img);

        // A new listener is attached on every bind, replacing the one on a recycled row. It looks
        // the channel up again at click time from the captured positions, so it uses the map's
        // contents at that moment.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_context, ChannelDetailsActivity.class);
                intent.putExtra("channelId", _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).getId());
                intent.putExtra("channelName", _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).getChannelName());
                intent.putExtra("followStatus", _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).getChannelFollow());
                _context.startActivity(intent);
            }
        });
        // The stored regid is read on each bind. If it is missing, "" is compared, which matches
        // only an admin regid of "".
        ObscuredSharedPreferences osp = ObscuredSharedPreferences.getPrefs(_context.getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        String regId = osp.getString("regid","");
        // The badge needs an admin object with a non-null regid equal to the stored one, ignoring
        // case. Explore rows built without an admin therefore hide it.
        if (userChannel.getAdmin()!=null && userChannel.getAdmin().getRegid()!=null && userChannel.getAdmin().getRegid().equalsIgnoreCase(regId)){
            admin_img.setVisibility(View.VISIBLE);
        }else {
            admin_img.setVisibility(View.GONE);
        }
        channel_name.setText(userChannel.getChannelName());
        channel_type.setText(userChannel.getChannelType());
        // The image URL is BASE_URL, a fixed images path and the channel's image name joined with
        // no separator checks. The default channel picture is shown while loading and on error.
        Picasso.with(_context)
                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + userChannel.getChannelImage())
                .placeholder(R.drawable.default_channel_img)
                .error(R.drawable.default_channel_img)
                .into(channel_img);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.adapter_channel_group, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.header_topic);
        ImageView exp_button = (ImageView) convertView.findViewById(R.id.exp_collapse_button);
        lblListHeader.setText(headerTitle);
        // The group icon follows the expansion state: the collapse icon when open, the expand icon
        // when closed.
        if(isExpanded){
            exp_button.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.ic_collapse_28));
        }else {
            exp_button.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.ic_expand_28));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the row click listeners to fire within the list.
        return true;
    }
}
