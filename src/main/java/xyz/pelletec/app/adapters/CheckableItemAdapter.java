/*
 * Shows Selectable items as rows with an animated check box and reports each check change through
 * LocalBroadcastManager. A checked row sends action "custom-message" and an unchecked row sends
 * "custom-message-2"; both carry the item's id as an int under "id" and the item as Gson JSON
 * under "model". When a list of checked ids is given, matching rows start checked and announce
 * themselves with the same "custom-message" while binding, and the adapter's copy of that list
 * follows later clicks.
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.Selectable;

public class CheckableItemAdapter extends RecyclerView.Adapter {
    private List<Selectable> items;
    /**
     * Stays null with the two-argument constructor, so check changes are then broadcast but never
     * recorded here.
     */
    private List<Integer> checkedIds;
    Context context;

    public CheckableItemAdapter(Context context, List<Selectable> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * If checkedIds is left null (the two-argument constructor), no row starts checked;
     * bindViewHolder tests for null before reading it. Otherwise the adapter keeps its own copy,
     * which follows the user's checks, so a row bound again shows what the user left it at.
     */
    public CheckableItemAdapter(Context context, List<Selectable> items, List<Integer> checkedIds) {
        this.items = items;
        this.context = context;
        this.checkedIds = new ArrayList<>(checkedIds);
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
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the position it was made for.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CheckableViewHolder) holder, position);
    }

    public void setItems(List<Selectable> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public CheckableViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_update, parent, false);
        return new CheckableViewHolder(rowView);
    }

    public void bindViewHolder(final CheckableViewHolder viewHolder, int pos) {
        final Selectable item = items.get(pos);

        viewHolder.titleText.setText(item.getName());

        // Ids are compared with equals, so with checkedIds [4, 9] the row for id 9 is set checked
        // and one "custom-message" goes out for it. This runs on every bind, so a receiver may
        // hear the same id again when that row is bound a second time.
        if (checkedIds != null) {
            for (int i = 0; i < checkedIds.size(); i++) {
                if (item.getId().equals(checkedIds.get(i))) {
                    viewHolder.checkBox.setChecked(true);
                    Intent intent = new Intent("custom-message");
                    String model = new Gson().toJson(item);
                    int id = item.getId();
                    intent.putExtra("model", model);
                    intent.putExtra("id", id);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        }

        // Tapping anywhere on the row flips the box, which fires the listener below, so row taps
        // and box taps take the same path.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
            }
        });

        viewHolder.checkBox.setOnCheckedChangeListener(new AnimCheckBox.OnCheckedChangeListener() {
            @Override
            public void onChange(AnimCheckBox view, boolean isChecked) {
                Intent intent;
                if (viewHolder.checkBox.isChecked()) {
                    intent = new Intent("custom-message");
                    String model = new Gson().toJson(item);
                    int id = item.getId();
                    intent.putExtra("model", model);
                    intent.putExtra("id", id);
                    // The contains check keeps the id list free of duplicates when a box is
                    // checked again.
                    if (checkedIds != null && !checkedIds.contains(id)) checkedIds.add(id);
                } else {
                    // getId returns an Integer, so this calls remove(Object) and drops the
                    // matching id value, not the element at that index.
                    if (checkedIds != null) checkedIds.remove(item.getId());
                    intent = new Intent("custom-message-2");
                    intent.putExtra("id", item.getId().intValue());
                    intent.putExtra("model", new Gson().toJson(item));
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    public class CheckableViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        AnimCheckBox checkBox;
        LinearLayout container;

        public CheckableViewHolder(View rowView) {
            super(rowView);
            // Keeps the holder out of the recycled pool, so its check box and listeners stay with
            // one row.
            setIsRecyclable(false);
            titleText =  rowView.findViewById(R.id.title);
            checkBox =  rowView.findViewById(R.id.checked);
            container =  rowView.findViewById(R.id.update_catagory_location_item);
        }
    }
}
