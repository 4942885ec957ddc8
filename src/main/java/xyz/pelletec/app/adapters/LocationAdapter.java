/*
 * Lists Selectable locations by name and, when a row is tapped, hands the chosen item back to the
 * hosting screen by calling selectLocation on it. The Context passed in decides where the
 * selection goes: a LocationActivity or a CreateRequest receives it, and under any other Context
 * the tap does nothing.
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.CreateRequest;
import xyz.pelletec.app.activities.LocationActivity;
import xyz.pelletec.app.model.Selectable;

public class LocationAdapter extends RecyclerView.Adapter {
    private List<Selectable> items;
    Context context;

    public LocationAdapter(Context context, List<Selectable> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the row it was first
        // made for.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LocationViewHolder) holder, position);
    }

    /**
     * Replaces the list by reference and rebinds every row. The adapter keeps no copy, so later
     * changes to the passed list show up on the next bind.
     */
    public void setItems(List<Selectable> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public LocationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_search_item, parent, false);
        return new LocationViewHolder(rowView);
    }

    public void bindViewHolder(final LocationViewHolder viewHolder, int pos) {
        final Selectable item = items.get(pos);
        viewHolder.nameText.setText(item.getName());

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be the hosting activity itself, not an application or wrapped
                // context, for either instanceof check to match.
                if (context instanceof LocationActivity) {
                    ((LocationActivity) context).selectLocation(item);
                } else if (context instanceof CreateRequest) {
                    ((CreateRequest) context).selectLocation(item);
                }
            }
        });
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout container;

        public LocationViewHolder(View rowView) {
            super(rowView);
            nameText =  rowView.findViewById(R.id.location_search_name);
            container =  rowView.findViewById(R.id.location_search_item);
        }
    }
}
