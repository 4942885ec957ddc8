/*
 * Lists closed offers read-only in closed_request_item rows. Each row shows the title, a "Request
 * Id:" label with the id, the closing time text as given, and the category image, which Glide
 * fetches from the server address plus its path. Rows register no click handlers.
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
import xyz.pelletec.app.model.ClosedOffer;

public class ClosedRequestAdapter extends RecyclerView.Adapter{

    private List<ClosedOffer> items;
    Context context;
    /**
     * Holds the caller's list directly; changes to it show up only after the caller notifies the
     * adapter.
     */
    public ClosedRequestAdapter(Context context, List<ClosedOffer> items){
        this.items = items;
        this.context = context;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateClosedRequestView(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindClosedRequest((ClosedRequestViewHolder)holder, position);
    }

    public void bindClosedRequest(ClosedRequestViewHolder holder, int position){
        ClosedOffer closedOffer = items.get(position);

        //Bind data
        holder.nameText.setText(closedOffer.getTitle());
        holder.requestIdText.setText("Request Id:"+ closedOffer.getId());
        // getClosedAt is shown unformatted, so its text is exactly what appears.
        holder.dateText.setText(closedOffer.getClosedAt());
        // Glide is tied to the adapter's context, so loads follow that context's lifecycle.
        Glide.with(context)
                .load("http://app-server.example"+closedOffer.getCategory().getImage())
                .into(holder.imageView);

    }

    public ClosedRequestViewHolder inflateClosedRequestView(ViewGroup parent,int viewType){
        // attachToRoot is false because RecyclerView attaches row views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.closed_request_item, parent,false);
        return new ClosedRequestViewHolder(itemView);
    }

    public class ClosedRequestViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        TextView requestIdText;
        TextView dateText;
        CircleImageView imageView;
        public ClosedRequestViewHolder(View itemView) {
            super(itemView);
            // These ids are shared with ClosedRequestSummaryAdapter, which inflates the same
            // layout.
            nameText = (TextView) itemView.findViewById(R.id.closed_req_name_text);
            requestIdText = (TextView) itemView.findViewById(R.id.closed_req_id_text);
            dateText = (TextView) itemView.findViewById(R.id.closed_req_date_text);
            imageView = (CircleImageView) itemView.findViewById(R.id.user_closed_item_image);
        }
    }

}
