/*
 * Reads the caller's image, names and call kind from the hosting CallActivity when the view is
 * built. It sends the user's choice back to the activity as acceptCall or rejectCall. The fragment
 * is itself the click listener for both buttons and tells them apart by view id.
 */
package com.melnevel.connect.smecall.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.smecall.activities.CallActivity;

/**
 * A call ringing on this device: who calls and how, with the accept and reject buttons.
 */
public class IncomingCallFragment extends Fragment implements View.OnClickListener {
    private CallActivity callActivity;
    private TextView callerName;
    private Button acceptButton;
    private Button rejectButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires CallActivity as the host, since the names, the call kind and both
        // answers go through it.
        callActivity = (CallActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incoming_call, container, false);
        ImageView callerImage = (ImageView) view.findViewById(R.id.caller_image);
        callerName = (TextView) view.findViewById(R.id.caller_name);
        TextView callType = (TextView) view.findViewById(R.id.call_type);
        acceptButton = (Button) view.findViewById(R.id.button_accept);
        rejectButton = (Button) view.findViewById(R.id.button_reject);

        // The default picture shows while the image loads and also when the URL fails to load.
        Glide.with(this).load(callActivity.getOpponentImageUrl()).placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(callerImage);
        setCallerName(callActivity.getOpponentsNames());
        callType.setText(callActivity.isVideoCall() ? "Incoming video call" : "Incoming voice call");
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        return view;
    }

    public void setCallerName(String names) {
        // Names can arrive before onCreateView while the field is still null; they are dropped
        // then, and onCreateView sets them from the activity.
        if (callerName != null) {
            callerName.setText(names);
        }
    }

    @Override
    public void onClick(View view) {
        // One answer only.
        acceptButton.setEnabled(false);
        // Both buttons are disabled, not just the pressed one, so a late tap on the other cannot
        // send a second, opposite answer.
        rejectButton.setEnabled(false);
        switch (view.getId()) {
            case R.id.button_accept:
                callActivity.acceptCall();
                break;
            case R.id.button_reject:
                callActivity.rejectCall();
                break;
        }
    }
}
