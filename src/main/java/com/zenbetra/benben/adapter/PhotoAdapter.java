/*
 * Shows local photo files in a grid followed by one trailing "add" cell, with at most nine cells
 * in total. setPhotos copies the caller's paths into the adapter's own list and refreshes.
 * getItemCount and getItemViewType together decide whether the add cell appears.
 * onCreateViewHolder and onBindViewHolder delegate to createPhotoViewHolder and
 * bindPhotoViewHolder, which inflate a layout per view type and pass taps, long presses and delete
 * taps to the single OnItemClick listener.
 */
package com.zenbetra.benben.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbetra.benben.R;
import com.zenbetra.benben.utils.GlideUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter{

    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    /**
     * Caps the cell count including the add cell, so with nine photos there is no add cell and any
     * photos past the ninth are not shown.
     */
    public static final int MAX_COUNT = 9;

    /**
     * The adapter owns this list; getPhotos hands out this same instance.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private Context context;
    private OnItemClick itemClickListener;
    private LayoutInflater inflater;

    public void setItemClickListener(OnItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public PhotoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setPhotos(List<String> photos) {
        // A null list is ignored and the previous photos stay shown.
        if(photos == null){
            return;
        }
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot is reserved for the add cell: 3 photos give 4 cells, while 9 photos give
        // 10, which is capped to 9.
        int count = photos.size() + 1;
        return count >  MAX_COUNT ? MAX_COUNT : count;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is only the index equal to the photo count. With 8 photos, position 8 is
        // TYPE_ADD; with 9 photos, position 9 is never requested, so every cell is a photo.
        return position == photos.size() && position != MAX_COUNT ? TYPE_ADD : TYPE_PHOTO;
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_ADD ? R.layout.item_add : R.layout.picker_item_photo;
        View itemView = inflater.inflate(layoutId, parent, false);
        return new PhotoViewHolder(itemView);
    }

    public void bindPhotoViewHolder(final PhotoViewHolder holder, final int position) {
        // The position captured here is the one passed at bind time, and all three listeners
        // report it.
        final int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_PHOTO) {
            // Each stored string is treated as a local file path and turned into a file URI for
            // Glide.
            Uri uri = Uri.fromFile(new File(photos.get(position)));
            GlideUtil.loadBigImageFromUri(context, uri, holder.photoImage);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null)
                        itemClickListener.onDeleteClick(position);
                }
            });
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(itemClickListener != null) {
                        // The listener's return value decides whether the long press is consumed.
                        return itemClickListener.onItemLongClick(holder);
                    }
                    return false;
                }
            });
        }
        // This is wired for both view types, so a tap on the add cell also arrives here, and
        // itemViewType lets the listener tell the two apart.
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(itemViewType,position);
                }
            }
        });
    }

    /**
     * Returns the internal list itself, so changes made through it bypass notifyDataSetChanged.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder only ever builds PhotoViewHolder instances.
        bindPhotoViewHolder((PhotoViewHolder) holder, pos);
    }


    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoImage;
        public Button deleteButton;
        public LinearLayout itemLayout;


        public PhotoViewHolder(View view) {
            super(view);
            // Applies AutoLayout scaling to the inflated view before its children are looked up.
            AutoUtils.auto(view);
            photoImage = (ImageView) view.findViewById(R.id.iv_photo);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
        }
    }

    /**
     * One listener receives every action from the grid; all calls are skipped while it is null.
     */
    public interface OnItemClick {
        public void onItemClick(int itemViewType,int pos);

        public boolean onItemLongClick(PhotoViewHolder holder);

        public void onDeleteClick(int pos);

    }

}
