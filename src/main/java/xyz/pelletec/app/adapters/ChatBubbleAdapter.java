/*
 * Shows chat messages as bubbles whose side depends on the sender. Messages whose user id differs
 * from currentUserId get the rightside background and align right. The current user's own messages
 * align left with text gravity END. The time label follows its bubble to the same side. Holders
 * are made non-recyclable, so each holder's changed background, gravity and layout rules stay with
 * one message.
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.ChatMessage;

public class ChatBubbleAdapter extends RecyclerView.Adapter {
    private List<ChatMessage> items;
    Context context;
    /**
     * The sender id of each message is compared against this to choose its side.
     */
    int currentUserId;

    public ChatBubbleAdapter(Context context, List<ChatMessage> items, int currentUserId){
        this.items = items;
        this.context = context;
        this.currentUserId = currentUserId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateBubbleView(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBubble((ChatBubbleViewHolder) holder, position);
    }

    public void bindBubble(ChatBubbleViewHolder holder, int position){
        // createdAt must hold at least 16 characters, or the substring below throws
        // StringIndexOutOfBoundsException.
        final ChatMessage message = items.get(position);
        // HH:mm part of the creation timestamp
        holder.timeText.setText(message.getCreatedAt().substring(11, 16));

        RelativeLayout.LayoutParams linearLayoutParams;
        RelativeLayout.LayoutParams timeTextViewParams;

        if(message.getUserId()!=currentUserId){
            holder.bubbleLayout.setBackgroundResource(R.drawable.rightside);
            holder.messageText.setText(message.getBody());
            linearLayoutParams = (RelativeLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
            // Adding one side and removing the other matters: with both ALIGN_PARENT_LEFT and
            // ALIGN_PARENT_RIGHT set, RelativeLayout stretches the view across the parent.
            linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            linearLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

            timeTextViewParams = (RelativeLayout.LayoutParams) holder.timeText.getLayoutParams();
            timeTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            timeTextViewParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        else{
            holder.messageText.setText(message.getBody());
            // Gravity END places the text at the end of its own bubble; the background resource
            // stays as inflated for these messages.
            holder.messageText.setGravity(Gravity.END);
            linearLayoutParams = (RelativeLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
            linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            linearLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            timeTextViewParams = (RelativeLayout.LayoutParams) holder.timeText.getLayoutParams();
            timeTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            timeTextViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // The params objects were changed in place; setting them back makes the views lay out
        // again with the new rules.
        holder.bubbleLayout.setLayoutParams(linearLayoutParams);
        holder.timeText.setLayoutParams(timeTextViewParams);

    }

    public ChatBubbleViewHolder inflateBubbleView(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_bubble_layout,parent,false);
        return new ChatBubbleViewHolder(itemView);
    }

    public class ChatBubbleViewHolder extends RecyclerView.ViewHolder{
        TextView messageText;
        LinearLayout bubbleLayout;
        TextView timeText;

        public ChatBubbleViewHolder(View itemView) {
            super(itemView);


            // Turning recycling off costs a fresh inflation for each message shown, but it keeps
            // per-message styling from carrying over to other rows.
            this.setIsRecyclable(false);
            messageText = (TextView) itemView.findViewById(R.id.bubble_message);
            bubbleLayout = (LinearLayout) itemView.findViewById(R.id.bubble_linear);
            timeText = (TextView) itemView.findViewById(R.id.bubble_time);
        }
    }

}
