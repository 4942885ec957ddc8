/*
 * Shows closed requests in the same closed_request_item layout and view ids as
 * ClosedRequestAdapter, differing only in binding ClosedRequest models. Each row shows the title,
 * "Request Id:" with the id, the closing time text unformatted, and the category image, which
 * Glide loads from the server address plus its path. No clicks are handled, so rows are
 * display-only.
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.ClosedRequest;

public class ClosedRequestSummaryAdapter extends RecyclerView.Adapter {

    private List<ClosedRequest> items;
    Context context;
    /**
     * Keeps the passed list by reference; getItemCount and binding read it live.
     */
    public ClosedRequestSummaryAdapter(Context context, List<ClosedRequest> items){
        this.items = items;
        this.context = context;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateClosedRequestSummaryView(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindClosedRequestSummary((ClosedRequestSummaryViewHolder)holder, position);
    }

    public void bindClosedRequestSummary(ClosedRequestSummaryViewHolder holder, int position){
        // The position comes from RecyclerView and must be within the current list size, or get
        // throws IndexOutOfBoundsException.
        ClosedRequest closedRequest = items.get(position);

        //Bind data
        holder.nameText.setText(closedRequest.getTitle());
        holder.requestIdText.setText("Request Id:"+ closedRequest.getId());
        holder.dateText.setText(closedRequest.getClosedAt());
        // The category must be non-null; its image path is appended to the server address before
        // loading.
        Glide.with(context)
                .load("http://app-server.example"+closedRequest.getCategory().getImage())
                .into(holder.imageView);

    }

    public ClosedRequestSummaryViewHolder inflateClosedRequestSummaryView(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.closed_request_item, parent,false);
        return new ClosedRequestSummaryViewHolder(itemView);
    }

    public class ClosedRequestSummaryViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        TextView requestIdText;
        TextView dateText;
        CircleImageView imageView;
        public ClosedRequestSummaryViewHolder(View itemView) {
            super(itemView);

            // Lookups happen once per holder, so each bind only sets values.
            nameText = (TextView) itemView.findViewById(R.id.closed_req_name_text);
            requestIdText = (TextView) itemView.findViewById(R.id.closed_req_id_text);
            dateText = (TextView) itemView.findViewById(R.id.closed_req_date_text);
            imageView = (CircleImageView) itemView.findViewById(R.id.user_closed_item_image);
        }
    }

}
