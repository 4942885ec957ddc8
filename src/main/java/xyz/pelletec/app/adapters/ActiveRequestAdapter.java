/*
 * Renders requests as rows showing title, id, a category image and an unread badge, and wires
 * three taps. The phone icon opens the dialer with the request user's number, the message icon
 * opens BusinessChatActivity, and the row itself opens ActiveRequestDetailActivity. Both activity
 * launches carry the whole request, serialized by Gson as JSON, under the "stateModel" extra.
 * Views are looked up once per holder, and every bind resets each listener, text and badge, so a
 * reused holder shows only its new row.
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.ActiveRequestDetailActivity;
import xyz.pelletec.app.activities.BusinessChatActivity;
import xyz.pelletec.app.model.Request;

public class ActiveRequestAdapter extends RecyclerView.Adapter{

    private List<Request> items;
    Context context;
    /**
     * The list is kept by reference, not copied; the size and the rows are read from it at each
     * call.
     */
    public ActiveRequestAdapter(Context context, List<Request> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateActiveRequestView(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindActiveRequest((ActiveRequestViewHolder)holder, position);
    }

    public void bindActiveRequest(ActiveRequestViewHolder holder, int position){
        // Final so the click listeners below capture the request bound to this row when they fire.
        final Request request = items.get(position);

        //Bind data
        holder.titleText.setText(request.getTitle());
        holder.requestIdText.setText("Request Id:"+ request.getId());
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uri = "tel:" + request.getUser().getPhone();
                // ACTION_DIAL only fills the dialer with the number from the tel: URI; the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(uri));
                context.startActivity(intent);
            }
        });

        holder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activeRequestChatIntent = new Intent(context, BusinessChatActivity.class);
                activeRequestChatIntent.putExtra("stateModel", new Gson().toJson(request));
                context.startActivity(activeRequestChatIntent);
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activeRequestDetailIntent = new Intent(context, ActiveRequestDetailActivity.class);
                activeRequestDetailIntent.putExtra("stateModel", new Gson().toJson(request));
                context.startActivity(activeRequestDetailIntent);
            }
        });


        // The category's image path is appended to the server address, and Glide loads the result
        // into the round avatar view.
        Glide.with(context)
                .load("http://app-server.example"+request.getCategory().getImage())
                .into(holder.itemImage);


        // Both branches set visibility because holders are reused. A badge hidden for a row with 0
        // unread must be shown again when the holder later binds a row with, say, 3, which then
        // displays "3".
        if(request.getChatUnread().equals(0)) {
            holder.unreadCountText.setVisibility(View.GONE);
        }
        else{
            holder.unreadCountText.setVisibility(View.VISIBLE);
            holder.unreadCountText.setText(String.valueOf(request.getChatUnread()));
        }


    }

    public ActiveRequestViewHolder inflateActiveRequestView(ViewGroup parent, int viewType){
        // Inflated with attachToRoot false, because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_request_item,parent,false);
        return new ActiveRequestViewHolder(itemView);
    }

    public class ActiveRequestViewHolder extends RecyclerView.ViewHolder{

        TextView titleText;
        TextView requestIdText;
        ImageView callButton;
        ImageView messageButton;
        FrameLayout itemLayout;
        CircleImageView itemImage;
        TextView unreadCountText;
        public ActiveRequestViewHolder(View itemView) {
            super(itemView);

            // These casts must match the view types in active_request_item, or creating a holder
            // throws ClassCastException.
            titleText = (TextView) itemView.findViewById(R.id.active_req_title_text);
            requestIdText = (TextView) itemView.findViewById(R.id.active_req_id_text);
            callButton = (ImageView) itemView.findViewById(R.id.active_req_call);
            messageButton = (ImageView) itemView.findViewById(R.id.active_req_msg);
            itemLayout = (FrameLayout) itemView.findViewById(R.id.active_req_item);
            itemImage = (CircleImageView) itemView.findViewById(R.id.active_req_item_image);
            unreadCountText = (TextView) itemView.findViewById(R.id.active_req_unread_count);
        }
    }

}
