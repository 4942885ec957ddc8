/*
 * Lists NewRequest entries as rows with a title, a "Request Id:" label and the category image
 * loaded by Glide, with the offer count and its bubble always hidden. Tapping a row opens
 * BusinessRequestBy with the whole request serialized by Gson under the "model" extra.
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
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.BusinessRequestBy;
import xyz.pelletec.app.model.NewRequest;

public class OpenRequestAdapter extends RecyclerView.Adapter {
    private List<NewRequest> items;
    Context context;

    public OpenRequestAdapter(Context context, List<NewRequest> items) {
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
        bindViewHolder((OpenRequestViewHolder) holder, position);
    }

    public OpenRequestViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Shares the open_request_item layout with RequestOffersAdapter, which is why the holder
        // finds offer count and bubble views even though this adapter only hides them.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_request_item, parent, false);
        return new OpenRequestViewHolder(rowView);
    }

    public void bindViewHolder(OpenRequestViewHolder viewHolder, int pos) {
        final NewRequest request = items.get(pos);

        viewHolder.nameText.setText(request.getTitle());
        // The id is appended with no space, so an id of 42 shows as "Request Id:42".
        viewHolder.idText.setText("Request Id:" + request.getId());
        viewHolder.offersText.setVisibility(View.GONE);
        viewHolder.bubble.setVisibility(View.GONE);

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BusinessRequestBy.class);
                Gson gson = new Gson();
                String model = gson.toJson(request);
                intent.putExtra("model", model);
                context.startActivity(intent);
            }
        });

        // The URL is a fixed host prefix followed directly by the category's image path, so that
        // path must begin with its own separator. Glide loads it asynchronously into the circular
        // view, and a request with no category throws here before loading.
        Glide.with(context)
                .load("http://media-host.example" + request.getCategory().getImage())
                .into(viewHolder.image);
    }


    public class OpenRequestViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView idText;
        TextView offersText;
        LinearLayout layout;
        ImageView bubble;
        CircleImageView image;

        public OpenRequestViewHolder(View rowView) {
            super(rowView);
            nameText = rowView.findViewById(R.id.open_req_name);
            idText = rowView.findViewById(R.id.open_req_id);
            offersText = rowView.findViewById(R.id.open_req_offers);
            layout = rowView.findViewById(R.id.open_req_layout);
            bubble = rowView.findViewById(R.id.open_req_bubble);
            image = rowView.findViewById(R.id.user_open_item_image);
        }

    }
}
