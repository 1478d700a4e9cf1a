package com.melnevel.connect.chatbot;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;

/**
 * View holder of one chat bot message (layout msglist): the user's text on the right, the bot's
 * text with its avatar on the left, and the button that lists the SMEs.
 */
public class chat_rec extends RecyclerView.ViewHolder {

    public TextView leftText, rightText;
    public ImageView imgChatBot;
    public LinearLayout ll_sme_list;
    public Button btnSMEList;

    public chat_rec(View itemView) {
        super(itemView);
        leftText = (TextView) itemView.findViewById(R.id.leftText);
        rightText = (TextView) itemView.findViewById(R.id.rightText);
        imgChatBot = (ImageView) itemView.findViewById(R.id.imgChatBot);
        ll_sme_list = (LinearLayout) itemView.findViewById(R.id.ll_sme_list);
        btnSMEList = (Button) itemView.findViewById(R.id.btnSMEList);
    }
}
