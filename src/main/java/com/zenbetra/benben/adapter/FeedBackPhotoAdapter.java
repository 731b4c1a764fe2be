/*
 * A plain RecyclerView adapter for a feedback photo picker that holds local image paths plus a
 * trailing "add" slot. `getItemCount` returns photos plus one, capped at `MAX_PHOTO_COUNT`, and
 * `getItemViewType` turns the position just past the last photo into the add slot. Photo rows load
 * their file as a URI and remove themselves from the list when their delete button is tapped.
 * Every row, the add slot included, reports taps by position to the item-click listener.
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

public class FeedBackPhotoAdapter extends RecyclerView.Adapter {

    /**
     * The view-type values returned by `getItemViewType` and matched in `onCreateViewHolder`.
     */
    public static final int ITEM_TYPE_ADD = 1;
    public static final int ITEM_TYPE_PHOTO = 2;
    /**
     * The total row cap, so with four photos the add slot disappears.
     */
    public static final int MAX_PHOTO_COUNT = 4;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Filled by copying in `setPhotos`; `getPhotos` hands out this same live list.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private OnItemClickListener itemClickListener;


    public FeedBackPhotoAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument leaves the current photos unchanged; otherwise the contents are replaced.
     */
    public void setPhotos(List<String> photoPaths) {
        if (photoPaths == null) {
            return;
        }

        this.photoPaths.clear();
        this.photoPaths.addAll(photoPaths);
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // `getItemViewType` returns only the two handled types, so the default branch is not
        // reached from this adapter.
        View view = null;
        switch (viewType) {
            case ITEM_TYPE_ADD:
                view = inflater.inflate(R.layout.item_feeback_add, parent, false);
                break;
            case ITEM_TYPE_PHOTO:
                view = inflater.inflate(R.layout.picker_feedback_item_photo, parent, false);
                break;
            default:
                break;
        }
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    public void bindPhoto(PhotoViewHolder holder, final int position) {
        // The add slot has no photo to load or delete, so only its click wiring below runs.
        if (getItemViewType(position) == ITEM_TYPE_PHOTO) {

            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));

            GlideUtil.loadBigImageFromUri(context, uri, holder.photoView);


            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is removed, and the full refresh rebinds
                    // every row so later rows capture their new positions.
                    photoPaths.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 2 photos give 3 rows (two photos and the add slot), while 4 photos give 5,
        // capped to 4 with no add slot.
        int count = photoPaths.size() + 1;
        return count > MAX_PHOTO_COUNT ? MAX_PHOTO_COUNT : count;
    }

    // the slot after the last photo is the add button until the limit is reached
    @Override
    public int getItemViewType(int position) {
        // For example, with 3 photos position 3 is the add slot. With 4 photos the count cap means
        // position 4 is never requested, so every row is a photo.
        int itemViewType = position == photoPaths.size() &&
                position != MAX_PHOTO_COUNT ? ITEM_TYPE_ADD : ITEM_TYPE_PHOTO;
        return itemViewType;
    }

    public ArrayList<String> getPhotos() {
        return photoPaths;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public LinearLayout itemLayout;
        public Button deleteButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // Scales the inflated row to the screen via autolayout before the child views are
            // looked up.
            AutoUtils.auto(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            // Both layouts must contain `item`, since the click wiring uses it for every row; the
            // photo view and delete button are only used on photo rows.
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
