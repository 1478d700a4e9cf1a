/*
 * Binds a list of TopicNameCountBean items to list rows, each row showing a topic name and a
 * count. Rows are recycled: a ViewHolder stored in the row's tag keeps the two text views, so they
 * are looked up once per inflated row.
 */
package com.melnevel.connect.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.analytic.TopicNameCountBean;

import java.util.ArrayList;

public class AnalyticsTopicNameValuesAdapter extends BaseAdapter {
    ArrayList<TopicNameCountBean> customerBean = new ArrayList<>();
    Activity currentActivity;
    TextView topicNameTxt, topicCount;
    /**
     * Static, so each new adapter replaces the inflater shared by all instances. It is set in the
     * constructor, which must run before getView uses it.
     */
    private static LayoutInflater inflater = null;

    public AnalyticsTopicNameValuesAdapter(Activity actv, ArrayList<TopicNameCountBean> customerBean) {
        this.currentActivity = actv;
        // Keeps the caller's list by reference, so getCount and getView read its current contents.
        this.customerBean = customerBean;
        inflater = (LayoutInflater) actv.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return customerBean.size();
    }

    public Object getItem(int position) {
        return customerBean.get(position);
    }

    /**
     * The position doubles as the id, so ids do not stay with an item when the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to recycle. Otherwise the tag set on an earlier
        // call holds that row's ViewHolder, so no new lookup is needed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.anaylatics_inflater, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            holder.topicName.setText(customerBean.get(position).getTopicName());
            holder.topicCount.setText(customerBean.get(position).getTopicCount());
        return convertView;
    }

    private class ViewHolder {
        public TextView topicName, topicCount;

        public ViewHolder(View view) {
            topicName = view.findViewById(R.id.topicName);
            topicCount = view.findViewById(R.id.topicCount);
        }
    }
}
