/*
 * Binds each suggestion's title to a chip view inflated from adapter_suggestions and routes a tap
 * back to the owning ChatBotActivity's sendQueryToBot.
 */
package com.melnevel.connect.chatbot;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevel.connect.R;

import java.util.List;

/**
 * The chat bot's suggestion chips, in a horizontal row under the conversation. Tapping a chip
 * sends its text to the bot as if the user had typed it.
 */
public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.MyViewHolder> {

    private ChatBotActivity context;
    /**
     * Held by reference, not copied: changes made by whoever owns the list show once the adapter
     * is notified, and the list must not be null because getItemCount reads its size.
     */
    private List<SuggestionsModel.Suggestion> suggestionList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView suggestion_text;

        public MyViewHolder(View view) {
            super(view);
            suggestion_text = (TextView) view.findViewById(R.id.suggestion_text);
        }
    }

    public SuggestionsAdapter(ChatBotActivity context, List<SuggestionsModel.Suggestion> suggestionList) {
        this.context = context;
        this.suggestionList = suggestionList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_suggestions, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Read once per bind and captured by the listener; each bind replaces the listener, so a
        // recycled holder sends its current chip's title, not an earlier one.
        final String title = suggestionList.get(position).getTitle();
        holder.suggestion_text.setText(title);
        holder.suggestion_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chip without a title shows empty text and sends nothing.
                if (title != null) {
                    context.sendQueryToBot(title);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return suggestionList.size();
    }
}
