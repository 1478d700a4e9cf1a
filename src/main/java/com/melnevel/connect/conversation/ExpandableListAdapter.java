/*
 * Feeds an ExpandableListView with groups taken from a list of header titles, and children from a
 * map keyed by those same titles. Each group row shows its title plus an icon that flips with the
 * expanded state. Each child row shows the first text of its DataObject. Positions double as ids,
 * and rows reuse the recycled view when one is passed in.
 */
package com.melnevel.connect.conversation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<DataObject>> _listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<DataObject>> listChildData) {
        this._context = context;
        // Keeps the caller's list and map themselves, not copies, so later edits to them change
        // what the adapter reports.
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group's title, looks it up in the map, and returns only getmText1() of the
        // child, so callers receive a String, not the DataObject.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon).getmText1();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // Inflates the child layout only when there is no recycled view to reuse; either way the
        // row's text is set again below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.conversation_adapter, null);
        }
        TextView txtListChild = (TextView) convertView.findViewById(R.id.tv_name);
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every header must have a map entry; for a title missing from the map, get returns null
        // and this call fails.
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        TextView headerTopic = (TextView) convertView.findViewById(R.id.header_topic);
        ImageView imageButton = (ImageView) convertView.findViewById(R.id.exp_collapse_button);
        // Shows the close icon while the group is open and the open icon while it is collapsed,
        // set on every bind because a recycled view still holds its previous icon.
        if (isExpanded) {
            imageButton.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.view_close_32));
        } else {
            imageButton.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.view_open_32));
        }
        headerTopic.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when data moves, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
