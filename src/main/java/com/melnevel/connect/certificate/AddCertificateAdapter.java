/*
 * Shows certificate entries in a RecyclerView; each row has a name, a status and a delete button.
 * Each entry is one string that is split on "-" into name and status. The row position is stored
 * as the delete button's tag when the row is bound. A click reads the tag back, asks the hosting
 * AddTopicToProfileActivity to delete that entry and then rebinds the whole list, so the context
 * must be that activity.
 */
package com.melnevel.connect.certificate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.profile.AddTopicToProfileActivity;

import java.util.List;

/**
 * Adapter class for search certificate and list of certificates
 */
public class AddCertificateAdapter extends RecyclerView.Adapter<AddCertificateAdapter.DataHolder> {

    List<String> certificateList;
    Context context;

    public AddCertificateAdapter(Context context, List<String> certificateList) {
        this.context = context;
        this.certificateList = certificateList;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_cert_inflator, parent, false);
        DataHolder holder = new DataHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {

        // Tags are set again on every bind because holders are recycled; the click handler depends
        // on the tag to find the row's current position.
        holder.deleteCertificateBtn.setTag(position);
        holder.certificateNameTV.setTag(position);

        // Example: "Java-Approved" gives name "Java" and status "Approved"; for "A-B-Approved" the
        // name is "A" and the status is "B".
        String[] certificateStatus = certificateList.get(position).split("-");
        holder.certificateNameTV.setText(certificateStatus[0]);
        holder.certificate_status.setText(certificateStatus[1]);
    }

    @Override
    public int getItemCount() {
        return certificateList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {

        TextView certificateNameTV,certificate_status;
        LinearLayout deleteCertificateBtn;

        public DataHolder(View itemView) {
            super(itemView);
            certificateNameTV = (TextView) itemView.findViewById(R.id.cert_name_tv);
            certificate_status = (TextView) itemView.findViewById(R.id.certificate_status);
            deleteCertificateBtn = (LinearLayout) itemView.findViewById(R.id.delete_btn);

            deleteCertificateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) deleteCertificateBtn.getTag();
                    ((AddTopicToProfileActivity)context).deleteSelectedCertificate(certificateList.get(position),position);
                    // Rebinds every row, so each delete button's tag is refreshed to its row's
                    // current position.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
