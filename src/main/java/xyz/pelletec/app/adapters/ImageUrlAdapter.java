/*
 * Shows a request's images in the add_image_item layout used for previews. It loads each
 * RequestImage by URL through Glide and hides the delete icon on every bind, so the list is
 * view-only.
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.RequestImage;

public class ImageUrlAdapter extends RecyclerView.Adapter {
    private List<RequestImage> items;
    Context context;

    /**
     * The list is held by reference; its size drives getItemCount.
     */
    public ImageUrlAdapter(Context context, List<RequestImage> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateImageView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageUrlViewHolder)holder, position);
    }

    public void bindImage(ImageUrlViewHolder holder, final int position){
        final RequestImage image = items.get(position);
        // getImage is passed to Glide unchanged, unlike the adapters that prepend the server
        // address, so it must already be a loadable address.
        Glide.with(context).load(image.getImage()).into(holder.imageView);
        // Hidden at each bind because the shared layout includes the delete icon.
        holder.deleteButton.setVisibility(View.GONE);
    }

    public ImageUrlViewHolder inflateImageView(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_image_item,parent,false);
        return new ImageUrlViewHolder(itemView);
    }

    public class ImageUrlViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        ImageView deleteButton;
        public ImageUrlViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            deleteButton = (ImageView) itemView.findViewById(R.id.create_req_image_delete);
        }
    }
}
