/*
 * Builds the certificate notification list view and leaves filling it to its host. It inflates the
 * layout, sets up a vertical RecyclerView, then passes the list and the empty-state TextView to
 * the host's certificateNotificationService. The host must be a NotificationActivity, or the cast
 * throws ClassCastException.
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

public class CertificateNotificationFrag extends Fragment {

    RecyclerView certificateRV;
    TextView noDataTV;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private Context context;

    @Override
    public void onAttach(Context context) {
        // The context saved here is used in onCreateView, which runs after onAttach.
        this.context = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.cert_notification_frag, container, false);
        certificateRV = root_view.findViewById(R.id.rvNotification);
        noDataTV = root_view.findViewById(R.id.no_notifications);
        // Declares that item changes do not resize the RecyclerView itself, which lets it skip
        // full layout passes.
        certificateRV.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        certificateRV.setLayoutManager(mLayoutManager);
        ((NotificationActivity) context).certificateNotificationService(certificateRV, noDataTV);
        return root_view;
    }
}
