/*
 * Feeds a RecyclerView with one card per ProviderSummary. Each card shows the item's name and a
 * picture loaded with Glide, and a tap hands that item to CreateRequest.selectCategory when the
 * adapter's context is a CreateRequest. The framework's onCreateViewHolder and onBindViewHolder
 * only forward to inflateViewHolder and bindViewHolder, which do the work. The list is held by
 * reference, so setItems swaps it and redraws. The context passed in serves both as the Glide host
 * and as the tap target.
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.CreateRequest;
import xyz.pelletec.app.model.ProviderSummary;

/**
 * Shows provider categories as cards; tapping a card picks that category in CreateRequest. Unlike
 * the other adapters, the constructor takes the list first and the context second.
 */
public class ServicePickerAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and never copied; getItemCount and bindViewHolder read it directly, so
     * changes made to the caller's list show up on the next redraw.
     */
    private List<ProviderSummary> items;
    /**
     * Taps do something only when this is a CreateRequest, because onClick checks its type; Glide
     * also loads through it.
     */
    Context context;

    public ServicePickerAdapter(List<ProviderSummary> items, Context context) {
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
        // The cast always holds because onCreateViewHolder builds every holder through
        // inflateViewHolder, which ignores viewType.
        bindViewHolder((ServiceViewHolder) holder, position);
    }

    /**
     * Keeps the given list by reference and redraws every card.
     */
    public void setItems(List<ProviderSummary> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ServiceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // so the layout params from the XML still apply.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_user_service_item, parent, false);
        return new ServiceViewHolder(rowView);
    }

    public void bindViewHolder(final ServiceViewHolder viewHolder, int pos) {
        // Final so the click listener below captures the item bound here, rather than whatever
        // sits at this position later.
        final ProviderSummary provider = items.get(pos);

        viewHolder.nameText.setText(provider.getName());

        // The provider image path is appended directly to the host prefix, so it must carry its
        // own leading slash.
        Glide.with(context)
                .load("http://media-host.example" + provider.getImage())
                .into(viewHolder.image);

        // Resource id 0 removes the card's background on every bind.
        viewHolder.cardLayout.setBackgroundResource(0);
        // A new listener replaces the old one on every bind, so a recycled card never picks the
        // category it showed before.
        viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a CreateRequest host reacts to the tap; any other context ignores it.
                if (context instanceof CreateRequest) {
                    ((CreateRequest) context).selectCategory(provider);
                }
            }
        });
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView waitingText;
        LinearLayout cardLayout;
        CircleImageView image;

        public ServiceViewHolder(View rowView) {
            super(rowView);
            nameText =  rowView.findViewById(R.id.service_name);
            waitingText =  rowView.findViewById(R.id.people_waiting);
            cardLayout =  rowView.findViewById(R.id.service_card);
            image =  rowView.findViewById(R.id.service_image);
        }

    }
}
