/*
 * Shows offers as rows built from ChatInfo: the offering user's name and business name, a lettered
 * avatar and an unread message count. Each row has two actions. Message opens ChatActivity with
 * the whole ChatInfo passed as Gson JSON under "offerModel", and call opens the phone dialer with
 * the user's number filled in.
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.ChatActivity;
import xyz.pelletec.app.model.ChatInfo;

public class OfferAdapter extends RecyclerView.Adapter {
    private List<ChatInfo> items;
    Context context;

    public OfferAdapter(Context context, List<ChatInfo> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OfferViewHolder) holder, position);
    }

    public OfferViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_item, parent, false);
        return new OfferViewHolder(rowView);
    }

    public void bindViewHolder(OfferViewHolder viewHolder, int pos) {
        final ChatInfo chatInfo = items.get(pos);

        viewHolder.nameText.setText(chatInfo.getUser().getName());
        viewHolder.businessNameText.setText(chatInfo.getUser().getBusinessName());

        // The avatar is a rounded rectangle with corner radius 100 on a fixed background colour,
        // holding the first character of the user's name. A name of "Sam" gives "S", and an empty
        // name makes substring throw StringIndexOutOfBoundsException.
        com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRoundRect(chatInfo.getUser().getName().substring(0, 1),
                Color.parseColor("#fdae58"), 100);
        viewHolder.avatar.setImageDrawable(drawable);

        viewHolder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChatActivity.class);
                String model = new Gson().toJson(chatInfo);
                // The receiving screen has to parse this extra back into a ChatInfo with Gson.
                intent.putExtra("offerModel", model);
                context.startActivity(intent);
            }
        });

        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = "tel:" + chatInfo.getUser().getPhone();
                // ACTION_DIAL only opens the dialer with the number prefilled, and the user still
                // presses call. A phone value of 12345 becomes the URI "tel:12345".
                Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
                phoneCallIntent.setData(Uri.parse(phoneNumber));
                context.startActivity(phoneCallIntent);
            }
        });

        // getChatUnread is an Integer compared by value with 0. A count of 0 hides the badge, and
        // a count of 3 shows it with the text "3". Both branches set visibility, so a reused
        // holder does not carry the previous row's badge state.
        if (chatInfo.getChatUnread().equals(0)){
            viewHolder.unreadCountText.setVisibility(View.GONE);
        }else {
            viewHolder.unreadCountText.setVisibility(View.VISIBLE);
            viewHolder.unreadCountText.setText(String.valueOf(chatInfo.getChatUnread()));
        }
    }


    public class OfferViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView businessNameText;
        ImageView avatar;
        ImageView messageButton;
        ImageView callButton;
        TextView unreadCountText;

        public OfferViewHolder(View rowView) {
            super(rowView);
            nameText = rowView.findViewById(R.id.offer_user_name);
            businessNameText = rowView.findViewById(R.id.offer_user_business_name);
            avatar = rowView.findViewById(R.id.offer_user_image);
            messageButton = rowView.findViewById(R.id.offer_msg);
            callButton = rowView.findViewById(R.id.offer_call);
            unreadCountText = rowView.findViewById(R.id.offer_item_req_unread_count);
        }

    }
}
