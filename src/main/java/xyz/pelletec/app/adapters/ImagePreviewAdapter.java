/*
 * Previews in-memory bitmaps in add_image_item rows, each with a delete icon. The icon forwards
 * the row's index to CreateRequest.removeImage when the adapter's context is that activity. The
 * adapter never changes its bitmap list or notifies itself; it only reports which index was
 * tapped.
 */
package xyz.pelletec.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import xyz.pelletec.app.R;
import xyz.pelletec.app.activities.CreateRequest;

public class ImagePreviewAdapter extends RecyclerView.Adapter{
    /**
     * Bitmaps are set directly on the image view, with no loading library in between.
     */
    private List<Bitmap> bitmaps;
    Context context;

    public ImagePreviewAdapter(Context context, List<Bitmap> bitmaps){
        this.bitmaps = bitmaps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflatePreviewView(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPreview((ImagePreviewViewHolder)holder, position);
    }

    /**
     * position is final so the listener can capture it; the value passed on is the one from this
     * bind.
     */
    public void bindPreview(ImagePreviewViewHolder holder, final int position){
        Bitmap bitmap = bitmaps.get(position);
        holder.previewImage.setImageBitmap(bitmap);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other context the delete tap does nothing.
                if (context instanceof CreateRequest) {
                    ((CreateRequest)context).removeImage(position);
                }
            }
        });
    }

    public ImagePreviewViewHolder inflatePreviewView(ViewGroup parent, int viewType){
        // This is the same row layout as ImageUrlAdapter, which hides the delete icon instead.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_image_item,parent,false);
        return new ImagePreviewViewHolder(itemView);
    }

    public class ImagePreviewViewHolder extends RecyclerView.ViewHolder{
        ImageView previewImage;
        ImageView deleteButton;
        public ImagePreviewViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.item_image);
            deleteButton = (ImageView) itemView.findViewById(R.id.create_req_image_delete);
        }
    }
}
