/*
 * Inflates the notification list screen and hands its RecyclerView and empty-state text to the
 * host NotificationActivity, whose allNotificationsService fills them. The fragment sets only a
 * vertical linear layout on the list.
 */
package com.melnevel.connect.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevel.connect.R;

public class ReferralNotificationFrag extends Fragment {
    RecyclerView certificateRV;
    private Context context;
    TextView noDataTV;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onAttach(Context context) {
        // The context is saved for onCreateView, where it builds the layout manager and is cast to
        // NotificationActivity, so attaching to any other host throws ClassCastException.
        this.context=context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_frag, container, false);
        certificateRV = (RecyclerView) view.findViewById(R.id.rvNotification);
        noDataTV = (TextView) view.findViewById(R.id.no_notifications);
        // Tells the list that changes to its items do not change its own size, so it can skip a
        // full relayout on each change.
        certificateRV.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        certificateRV.setLayoutManager(mLayoutManager);
        ((NotificationActivity)context).allNotificationsService(certificateRV,noDataTV);
        return view;
    }
}
