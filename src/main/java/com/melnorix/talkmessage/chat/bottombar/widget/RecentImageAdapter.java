/*
 * Adapter for the recent-image strip. Position 0 is a footer that reports taps through
 * onFooterClick, and each later position maps to the image at position minus one. Binding resets
 * the item's selector, loads a sized thumbnail through ImageLoader, and marks the item selected
 * when its id appears in selectedImages. Toggling a selector adds or removes the item in
 * selectedImages and reports the whole list, while tapping a thumbnail reports its index and
 * bitmap. Both actions are refused with a toast when the thumbnail failed to load.
 */
package com.melnorix.talkmessage.chat.bottombar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.collect.StringUtils;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.bottombar.PlusImageItem;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.imageview.ImageViewWithSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近一张或多张图片适配器
 */

final class RecentImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Implemented by PlusRecentlyImageView. The positions passed to it are list indices, not
     * adapter positions.
     */
    interface AdapterListener{
        void onSelectionChanged(List<PlusImageItem> selectedImages);
        void onFooterClick();
        void onImageClick(int selectedPosition, Bitmap sourceBitmap);
    }

    private final Context context;
    /**
     * Thumbnail decode size in pixels, computed once when the class loads.
     */
    private static final int thumbWidth = UiUtils.dpToPx(58);
    private static final int thumbHeight = UiUtils.dpToPx(84);
    private AdapterListener listener;
    /**
     * The constructor and setData replace this with the caller's list, so the list is shared with
     * the caller.
     */
    private List<PlusImageItem> images = new ArrayList<>();
    /**
     * Selected items. setSelectedImages can swap in a list from outside, which this adapter then
     * changes in place.
     */
    private List<PlusImageItem> selectedImages = new ArrayList<>();

    RecentImageAdapter(Context context, List<PlusImageItem> images, AdapterListener listener){
        this.context = context;
        this.images = images;
        this.listener = listener;

    }

    /**
     * Reads the selector's current state. If it is selected, the item is appended without checking
     * for an existing entry; otherwise entries with the same id and a non-empty path are removed.
     */
    private void onItemToggled(ImageHolder holder, final int position) {

        // A thumbnail that failed to load cannot be selected; the toast explains why and nothing
        // is reported.
        if (!holder.thumbnail.isLoadSuccess()) {
            ToastUtils.showToastText(context, context.getString(R.string.photo_file_not_exist_hint));
            return;
        }

        if(holder.selector.isSelectedWithSelector()){
            PlusImageItem imageItem = images.get(position);
            selectedImages.add(imageItem);

        }else{

            for(int i = 0; i < selectedImages.size(); i++){
                PlusImageItem item2 = selectedImages.get(i);
                if(item2.getId() == images.get(position).getId() && !StringUtils.isEmpty(item2.getPath())){
                    selectedImages.remove(i);
                }
            }
        }


        // The listener receives the live list, not a copy.
        if (listener != null) {
            listener.onSelectionChanged(selectedImages);
        }


    }

    /**
     * Holders are recycled, so the selector's position and state are cleared before
     * restoreSelection applies them again.
     */
    private void resetSelector(ImageHolder holder) {
        holder.selector.setSelectorPosition(ImageViewWithSelector.SelectorPosition.Right_Bottom);
        holder.selector.setSelectedWithSelector(false);
    }

    /**
     * Adapter position 1 maps to list index 0 because position 0 is the footer. Positions outside
     * the list return early and leave the holder as it was.
     */
    private void bindItem(ImageHolder holder, int position) {
        int realPosition = position - 1;
        if (realPosition < 0 || realPosition >= images.size()) {
            return;
        }

        resetSelector(holder);
        bindSelectListener(realPosition, holder);
        bindClickListener(realPosition, holder);
        final String imagePath = images.get(realPosition).getPath();
        loadThumbnail(holder, imagePath);
        //显示已选择的图片
        restoreSelection(realPosition, holder);
    }

    /**
     * Marks the holder selected if any selected entry has the same id and a non-empty path.
     * Whenever the selection is non-empty, every bind also reports it through onSelectionChanged,
     * whether or not this item matched.
     */
    private void restoreSelection(int realPosition, ImageHolder holder) {
        if (selectedImages.size() > 0) {
            for (PlusImageItem item : selectedImages) {
                if (images.get(realPosition).getId() == item.getId() && !StringUtils.isEmpty(item.getPath())) {
                    holder.selector.setSelectedWithSelector(true);
                }
            }
            if (listener != null) {
                listener.onSelectionChanged(selectedImages);
            }
        }
    }

    /**
     * A tap on the selector and a tap outside it both run the same toggle, using the realPosition
     * captured at bind time.
     */
    private void bindSelectListener(int realPosition, ImageHolder holder) {
        holder.selector.setListener(new ImageViewWithSelector.SelectorListener() {

            @Override
            public boolean onSelectorTap(View view) {
                onItemToggled(holder, realPosition);
                return true;
            }

            @Override
            public void onOutsideTap(View view) {
                onItemToggled(holder, realPosition);
            }
        });
    }

    /**
     * A tap is ignored with a toast when the thumbnail failed to load, and does nothing when no
     * listener is set; otherwise recycleImagePreView runs before the source bitmap is passed on.
     */
    private void bindClickListener(int realPosition, ImageHolder holder) {
        holder.thumbnail.setOnClickListener(v -> {
            if (!holder.thumbnail.isLoadSuccess()) {
                ToastUtils.showToastText(context, context.getString(R.string.photo_file_not_exist_hint));
                return;
            }

            if (listener != null) {
                holder.thumbnail.recycleImagePreView();
                listener.onImageClick(realPosition, holder.thumbnail.getSourceBitmap());
            }
        });
    }

    /**
     * Shows the badge only for GIF files, then loads the image scaled to thumbWidth by thumbHeight
     * with the common_no_photo drawable. The request callbacks record load success on the
     * thumbnail and hide the selector on failure, which is the flag onItemToggled and the click
     * listener check later. Both callbacks return false, so the loader still applies its default
     * handling.
     */
    private void loadThumbnail(ImageHolder holder, String imagePath) {
        try {
            if (FileUtils.isGifFile(imagePath)) {
                UiUtils.setVisible(holder.badge);
            } else {
                UiUtils.setGone(holder.badge);
            }

            ImageLoader.create(context)
                    .loadUrlWithSizeAndListener(imagePath, holder.thumbnail, thumbWidth, thumbHeight,
                            R.drawable.common_no_photo, new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    holder.thumbnail.setLoadSuccess(false);
                                    holder.selector.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean b, boolean b1) {
                                    holder.thumbnail.setLoadSuccess(true);
                                    holder.selector.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One extra slot for the footer, so an empty or null list still gives a count of 1.
     */
    @Override
    public int getItemCount(){
        return images != null ? images.size() + 1 : 1;
    }

    /**
     * Takes an adapter position and subtracts one for the footer, so pos must be at least 1; pos 3
     * returns the id of images.get(2) as a string.
     */
    String getImageId(int pos) {
        return images == null ? "" : String.valueOf(images.get(pos - 1).getId());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        if (holder instanceof ImageHolder) {
            bindItem((ImageHolder) holder, position);
        }
    }

    /**
     * Type 0, which only position 0 has, gets the footer layout; every other type gets an image
     * item whose preview has corner radius 10.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type){
        RecyclerView.ViewHolder f;
        if (type == 0) {
            f = new FooterHolder(LayoutInflater.from(context).inflate(R.layout.attach_footer, parent, false));
        } else {
            final View untouched = LayoutInflater.from(context).inflate(R.layout.recently_image_item, parent, false);
            final RoundedImageView roundedImageView = untouched.findViewById(R.id.chat_image_preview);
            roundedImageView.setCornerRadius(10);
            f = new ImageHolder(untouched);
        }

        return f;
    }

    /**
     * Stores the reference without copying; PlusRecentlyImageView calls notifyDataSetChanged right
     * after.
     */
    void setSelectedImages(ArrayList<PlusImageItem> selectedImages) {
        this.selectedImages = selectedImages;
    }

    /**
     * Replaces the list reference and rebinds all items; PlusRecentlyImageView passes the same
     * list it fills.
     */
    public void setData(List<PlusImageItem> images) {

        this.images = images;
        notifyDataSetChanged();

    }


    /**
     * Only position 0 is the footer, matching the extra slot counted in getItemCount.
     */
    @Override
    public int getItemViewType(int position){
        if (position == 0) {
            return 0;
        }
        return 1;
    }


    /**
     * Holds the view references for one image item, looked up once when the view is created.
     */
    private final class ImageHolder extends RecyclerView.ViewHolder{
        private final RoundedImageView thumbnail;
        private final ImageView badge;
        private final ImageViewWithSelector selector;

        ImageHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.chat_image_preview);
            badge = itemView.findViewById(R.id.chat_image_badge);
            selector = itemView.findViewById(R.id.img_selector);
        }
    }


    /**
     * Taps call listener directly, so a non-null listener must be passed to the adapter's
     * constructor.
     */
    private final class FooterHolder extends RecyclerView.ViewHolder{

        FooterHolder(View footer){
            super(footer);
            footer.setOnClickListener(v -> listener.onFooterClick());
        }
    }
}
