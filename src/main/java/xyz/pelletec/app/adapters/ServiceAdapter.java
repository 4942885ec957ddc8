/*
 * Shows provider summaries as cards with a name, a waiting count and an image. Tapping a card
 * starts CreateRequest with the tapped summary as Gson JSON under the "catagory" extra. Unlike the
 * other adapters, the list can be replaced later through setServices.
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
import xyz.pelletec.app.activities.CreateRequest;
import xyz.pelletec.app.model.ProviderSummary;

public class ServiceAdapter extends RecyclerView.Adapter{

    private List<ProviderSummary> items;
    Context context;
    /**
     * The argument order is list first, context second, the reverse of the other adapters.
     */
    public ServiceAdapter(List<ProviderSummary> items, Context context){
        this.items = items;
        this.context = context;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateServiceView(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindService((ServiceViewHolder)holder, position);
    }

    /**
     * Swaps in the new list by reference and calls notifyDataSetChanged, so every visible row
     * rebinds and getItemCount reflects the new size. Without the notify, the view would keep
     * showing stale rows.
     */
    public void setServices(List<ProviderSummary> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindService(ServiceViewHolder holder, int position){
        final ProviderSummary service = items.get(position);

        holder.nameText.setText(service.getName());
        // getWaiting is concatenated as-is: a value of 4 reads "4 People waiting for your
        // request".
        holder.peopleWaitingText.setText(service.getWaiting()+" People waiting for your request");
        // The image path is appended to the server address, as in the request adapters.
        Glide.with(context).load("http://app-server.example" +service.getImage()).into(holder.imageView);

        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent createRequestIntent = new Intent(context, CreateRequest.class);
                // The key is spelled "catagory"; the reading activity must use that exact
                // spelling.
                createRequestIntent.putExtra("catagory",new Gson().toJson(service));
                context.startActivity(createRequestIntent);
            }
        });

    }

    public ServiceViewHolder inflateServiceView(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_user_service_item, parent,false);
        return new ServiceViewHolder(itemView);
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        TextView peopleWaitingText;
        LinearLayout cardLayout;
        CircleImageView imageView;
        public ServiceViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.service_name);
            peopleWaitingText = (TextView) itemView.findViewById(R.id.people_waiting);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.service_card);
            imageView = (CircleImageView) itemView.findViewById(R.id.service_image);
        }
    }

}
