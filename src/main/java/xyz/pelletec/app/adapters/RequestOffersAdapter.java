/*
 * Lists OpenRequest entries with their title, id, category image and how many offers each has
 * received. Tapping a row opens BusinessOffer with the request id under "reqId" and the offer
 * count under "noOfOffers".
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.BusinessOffer;
import xyz.pelletec.app.model.OpenRequest;

public class RequestOffersAdapter extends RecyclerView.Adapter {
    private List<OpenRequest> items;
    Context context;

    public RequestOffersAdapter(Context context, List<OpenRequest> items) {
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
        bindViewHolder((RequestOffersViewHolder) holder, position);
    }

    public RequestOffersViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_request_item, parent, false);
        return new RequestOffersViewHolder(rowView);
    }

    public void bindViewHolder(RequestOffersViewHolder viewHolder, int pos) {
        final OpenRequest request = items.get(pos);

        viewHolder.nameText.setText(request.getTitle());
        viewHolder.idText.setText("Request Id:" + request.getId());
        // The count is joined to a label as text, so 3 gives "3 Offers". getOfferedCount is an
        // Integer, and the equals test below matches it by value.
        viewHolder.offersText.setText(request.getOfferedCount() + " Offers");

        // Zero offers hides both the count text and the bubble. Only this branch touches their
        // visibility, so for a nonzero count they keep whatever the layout declares.
        if (request.getOfferedCount().equals(0)) {
            viewHolder.offersText.setVisibility(View.GONE);
            viewHolder.bubble.setVisibility(View.GONE);
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BusinessOffer.class);
                intent.putExtra("reqId", request.getId());
                intent.putExtra("noOfOffers", request.getOfferedCount());
                context.startActivity(intent);
            }
        });

        // Builds the URL the same way as the open request list: a fixed host prefix plus the
        // category's image path, loaded by Glide into the circular image. A request without a
        // category throws before loading.
        Glide.with(context)
                .load("http://media-host.example" + request.getCategory().getImage())
                .into(viewHolder.image);
    }


    public class RequestOffersViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView idText;
        TextView offersText;
        LinearLayout container;
        ImageView bubble;
        CircleImageView image;

        public RequestOffersViewHolder(View rowView) {
            super(rowView);
            // Marking the holder non-recyclable stops a row hidden for zero offers from being
            // rebound to a row that has offers.
            setIsRecyclable(false);
            nameText =  rowView.findViewById(R.id.open_req_name);
            idText =  rowView.findViewById(R.id.open_req_id);
            offersText =  rowView.findViewById(R.id.open_req_offers);
            container =  rowView.findViewById(R.id.open_req_layout);
            bubble =  rowView.findViewById(R.id.open_req_bubble);
            image = rowView.findViewById(R.id.user_open_item_image);
        }

    }
}
