/*
 * Lists chat conversations with title, request id, an image and an unread badge. Tapping a row
 * opens BusinessChatActivity with a BusinessInfo, serialized by Gson under the "businessList"
 * extra. That BusinessInfo is built from the conversation's title and id and from the first user's
 * name, mobile and id. ActiveRequestAdapter opens the same activity with a "stateModel" extra
 * instead, so that activity is launched with either key depending on the list it came from.
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.BusinessChatActivity;
import xyz.pelletec.app.model.BusinessInfo;
import xyz.pelletec.app.model.Conversation;

public class MessageListAdapter extends RecyclerView.Adapter{

    private List<Conversation> items;
    Context context;
    /**
     * Keeps the caller's list; nothing here copies or changes it.
     */
    public MessageListAdapter(Context context, List<Conversation> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateMessageView(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder)holder, position);
    }

    public void bindMessage(MessageViewHolder holder, int position){
        // Final so the click listener reads this row's conversation when tapped.
        final Conversation conversation = items.get(position);
        holder.titleText.setText(conversation.getTitle());
        holder.requestIdText.setText("Request Id:"+ conversation.getRequestId());
        // Here getCategory itself, not an image field of it, is appended to the server address as
        // the image path.
        Glide.with(context)
                .load("http://app-server.example"+ conversation.getCategory())
                .into(holder.imageView);

        // equals(0) compares with a boxed Integer, so the count must be non-null. Both branches
        // set visibility because a reused holder may still carry the previous row's badge, for
        // example visible and showing "5" before it binds a row with 0.
        if(conversation.getUnreadCount().equals(0)){
            holder.unreadCountText.setVisibility(View.GONE);
        }
        else {
            holder.unreadCountText.setVisibility(View.VISIBLE);
            holder.unreadCountText.setText(String.valueOf(conversation.getUnreadCount()));
        }


        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time from the current conversation. getUsers() must hold at least
                // one entry, and index 0 is the requester.
                BusinessInfo businessInfo = new BusinessInfo(conversation.getTitle(),
                                                            conversation.getUsers().get(0).getName(),
                                                            conversation.getUsers().get(0).getMobile(),
                                                            conversation.getUsers().get(0).getId(),
                                                            conversation.getId());

                Intent businessActivityIntent = new Intent(context, BusinessChatActivity.class);
                // Gson serializes whatever fields BusinessInfo holds; the receiver must parse the
                // same type from "businessList".
                businessActivityIntent.putExtra("businessList",new Gson().toJson(businessInfo));
                context.startActivity(businessActivityIntent);
            }
        });

    }

    public MessageViewHolder inflateMessageView(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item,parent,false);
        return new MessageViewHolder(itemView);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder{

        TextView titleText;
        TextView requestIdText;
        CircleImageView imageView;
        TextView unreadCountText;
        LinearLayout itemLayout;
        public MessageViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.message_list_title);
            requestIdText = (TextView) itemView.findViewById(R.id.message_list_request_id);
            imageView = (CircleImageView) itemView.findViewById(R.id.message_list_image);
            unreadCountText = (TextView) itemView.findViewById(R.id.message_list_unread_count);
            // This root LinearLayout is the click target set in bindMessage.
            itemLayout = (LinearLayout) itemView.findViewById(R.id.message_list_item);
        }
    }

}
