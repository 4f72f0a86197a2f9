package com.melnorix.talkmessage.bot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;
import app.message.model.MessageContent;
import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.VideoMessage;
import app.group.info.link.RichText;
import app.im.conversation.ConversationPage.PageEntry;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ImageLocation;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.chat.talkmodule.ImageLocationHolder;
import com.melnorix.talkmessage.utils.DataHolder;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.listview.FixListView;
import com.melnorix.talkmessage.widget.listview.PagingListView;

import java.util.ArrayList;
import java.util.List;

public class RecentImagePanel {

    private Context context;
    private View rootView;
    private FixListView listView;
    private ResultAdapter adapter;
    /**
     * Read directly by ResultAdapter. clear swaps in a new list, and addItems appends to it.
     */
    private List<PageEntry> items = new ArrayList();

    /**
     * urlList, uuidList and textList are parallel, so one index refers to one media entry in all
     * three. They skip non-media entries, so that index can differ from the row position. For
     * items [image, file, video], the video row at position 2 has index 1.
     */
    private ArrayList<String> urlList = new ArrayList();
    private ArrayList<String> uuidList = new ArrayList();
    private ArrayList<String> textList = new ArrayList();
    /**
     * sourceFrom and targetId are set by attachTo and forwarded to the photo viewer intent.
     */
    private int sourceFrom;
    private long targetId;
    // set after clearing, so the next loaded page scrolls back to the top
    private boolean scrollToTop;

    public RecentImagePanel(Context context) {
        this.context = context;
        initView();
    }

    // rows on screen give their image view, other positions fall back to the raw child
    private View getItemImageView(int position, ListView list) {
        View view;
        int firstPosition = list.getFirstVisiblePosition();

        // Example: with first visible position 10 and 4 children, position 12 takes child 2's
        // file_item view.
        if (position < firstPosition || position > firstPosition + list.getChildCount()) {
            view = list.getChildAt(position);
        } else {
            view = list.getChildAt(position - firstPosition).findViewById(R.id.file_item);
        }
        return view;
    }

    private void initView() {
        // Inflated with no parent; attachTo adds it to a container later.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chatfileexplorer, null);
        listView = (FixListView) rootView.findViewById(R.id.chat_file_lv);
        adapter = new ResultAdapter();
        listView.setDivider(null);
        // Fixed list height of 192 dp converted to pixels.
        listView.setListViewHeight(UiUtils.dpToPx(192));
        resetAdapter();
    }

    private void enablePaging() {
        // Paging is switched back on at every attach. After that, each addItems call decides
        // through onFinishLoading whether more pages follow.
        listView.setHasMoreItems(true);
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                ((ChatActivity) context).loadMoreResults();
                // Pages that arrive by scrolling are appended without jumping back to the top.
                scrollToTop = false;
            }
        });
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the source and target used by openPhotoViewer. It then places the panel at the bottom
     * of the parent. Removing the view first means attaching again to the same parent does not add
     * it twice.
     */
    public void attachTo(ViewGroup parent, int sourceFrom, long targetId) {
        parent.setVisibility(View.VISIBLE);
        notifyAdapter();
        this.sourceFrom = sourceFrom;
        this.targetId = targetId;

        // A FrameLayout gets bottom gravity. Any other parent gets RelativeLayout params aligned
        // to the parent bottom.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameParams.gravity = Gravity.BOTTOM;
            parent.removeView(rootView);
            parent.addView(rootView, frameParams);
        } else {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.removeView(rootView);
            parent.addView(rootView, relativeParams);
        }
        enablePaging();

    }

    /**
     * Returns the entry id as text, or an empty string when there is no item list.
     */
    String getItemUuid(int position) {
        if (this.items == null) {
            return "";
        }
        return String.valueOf(items.get(position).getId());
    }

    public void saveImageLocations() {

        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();

        List<ImageLocation> locations = new ArrayList<>();

        // If the last visible position equals the item count (5 for 5 items), it is pulled back to
        // 4 so that getItemUuid stays within items.
        if (lastVisible == items.size()) {
            lastVisible = items.size() - 1;
        }
        for (int i = firstVisible; i <= lastVisible; i++) {
            View v;
            v = getItemImageView(i, listView);
            Rect rect = UiUtils.getViewRect(v);
            String uuid = getItemUuid(i);
            ImageLocation location = new ImageLocation(uuid, rect);
            locations.add(location);
        }
        // Published through ImageLocationHolder before the viewer starts, pairing each visible
        // row's id with its on-screen rect.
        ImageLocationHolder.getInstance().setLocations(locations);
    }

    /**
     * Uses a new list rather than clearing in place. The adapter picks it up at its next notify.
     * scrollToTop makes the first page loaded after this scroll to row 0.
     */
    public void clear() {
        items = new ArrayList();
        uuidList.clear();
        urlList.clear();
        textList.clear();
        rootView.setVisibility(View.GONE);
        scrollToTop = true;
    }

    /**
     * index points into the parallel lists, not into the row positions. Locations are saved first
     * so they match the screen at the time of the tap.
     */
    public void openPhotoViewer(View view, int index) {

        saveImageLocations();

        Intent intent = new Intent(context, PhotosViewActivity.class);
        intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_SOUCECOMEFORM", sourceFrom);
        intent.putExtra("CHAT_LARGE_IMAGE_NEED_SEND_BUTTON", true);
        intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_TARGETID", targetId);
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", urlList);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOUUIDLIST", uuidList);
        intent.putStringArrayListExtra("INTENT_KEY_IMAGE_TEXT", textList);
        intent.putExtra("index", index);
        intent.putExtra("INTENT_KEY_DISABLE_SAVE_PICTURE", true);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.recentlyImage.ordinal());
        // The tapped thumbnail's screen bounds go into the intent as width, height, x and y.
        Rect rect = UiUtils.getViewRect((ImageView) view);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", rect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", rect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", rect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", rect.top);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Rebuilds the shared static preview list with only the entries PreviewHelper accepts, in
        // the same order as items.
        DataHolder.previewItems = new ArrayList<>();
        for (PageEntry item : items) {
            if (PreviewHelper.getInstance().isPreviewable(item.getContent())) {
                DataHolder.previewItems.add(item);
            }
        }
        ((Activity) context).startActivityForResult(intent, 7);
    }

    /**
     * Each call makes a new adapter and installs it on the list, replacing the field.
     */
    public void resetAdapter() {
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds the parallel lists from all items, not just the new ones, so they stay in step
     * after each page. A moreCount above 0 keeps paging on, and 0 or less ends it. Example: 3
     * existing and 2 new images give lists of 5.
     */
    public void addItems(List<PageEntry> newItems, int moreCount) {

        items.addAll(newItems);
        uuidList.clear();
        urlList.clear();
        textList.clear();

        String text = "";
        for (int i = 0; i < items.size(); i++) {
            // The caption defaults to an empty string for each entry.
            text = "";
            switch (items.get(i).getContent().getContentType()) {

                case IMAGE:
                    ImageMessage image = (ImageMessage) items.get(i).getContent();
                    Optional<RichText> caption = image.getMediaInfo();
                    uuidList.add(items.get(i).getId());
                    // Image caption is the media info's name, or an empty string when it is
                    // absent.
                    textList.add(caption.isPresent() ? caption.get().getName() : text);
                    urlList.add(image.getImagePath());
                    break;
                case GIF:
                    GifMessage gif = (GifMessage) items.get(i).getContent();
                    uuidList.add(items.get(i).getId());
                    // For a GIF, the text slot holds its media URL, or an empty string when that
                    // is absent.
                    textList.add(gif.getMediaUrl().or(""));
                    urlList.add(gif.getGifPath());
                    break;
                case VIDEO:
                    uuidList.add(items.get(i).getId());
                    VideoMessage video = (VideoMessage) items.get(i).getContent();
                    // For a video, the path slot holds the video id and the caption is empty.
                    urlList.add(video.getVideoId());
                    textList.add("");
                    break;
                // Any other type adds nothing to the parallel lists, which is why they can be
                // shorter than items.
                default:
                    break;
            }
        }

        adapter.notifyDataSetChanged();
        if (moreCount <= 0) {
            listView.onFinishLoading(false, null);
        } else {
            listView.onFinishLoading(true, null);
        }
        // True only after clear, so only the first page after a clear resets the scroll.
        if (scrollToTop) {
            listView.setSelection(0);
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_file_detail_item, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.file_item);
                holder.title = (TextView) convertView.findViewById(R.id.file_name);
                holder.subtitle = (TextView) convertView.findViewById(R.id.create_time);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.file_item_layout);
                holder.initialText = (TextView) convertView.findViewById(R.id.file_name_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PageEntry item = items.get(position);
            // Null summary or extra becomes an empty string; both are trimmed.
            final String title = item.getSummary() != null ? item.getSummary().trim() : "";
            final String subtitle = item.getExtra() != null ? item.getExtra().trim() : "";
            holder.title.setText(title);
            holder.subtitle.setText(subtitle);
            // The entry's title is passed as the icon URL.
            bindIcon(item.getId(), holder, item.getTitle(), position, item.getContent(), title);
            return convertView;
        }

        // shows the icon, or the title's first letter when there is no icon
        private void bindIcon(final String uuid, final ViewHolder holder, String iconUrl, final int position, final MessageContent message, String title) {
            if (StringUtils.isEmpty(iconUrl)) {
                UiUtils.setVisible(holder.initialText);
                UiUtils.setGone(holder.icon);
                if (!StringUtils.isEmpty(title)) {
                    // Example: a title of "Photo" shows "P".
                    holder.initialText.setText(title.substring(0, 1));
                } else {
                    holder.initialText.setText("");
                }
            } else {
                UiUtils.setVisible(holder.icon);
                UiUtils.setGone(holder.initialText);
                try {
                    // Any exception from the loader is printed, and the row still gets its click
                    // listener.
                    com.melnorix.talkmessage.utils.image.ImageLoader.create(context).loadWithPlaceholder(iconUrl, holder.icon, UiUtils.getCachedDrawable(R.drawable.default_file));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Linear search for the entry's id in uuidList. With ["a","b"] and id "b" the
                    // index is 1. An id that is not found leaves index at uuidList.size().
                    boolean previewable = PreviewHelper.getInstance().isPreviewable(message);
                    int index = 0;
                    for (String str : uuidList) {
                        if (uuid.equals(str)) {
                            break;
                        }
                        index++;
                    }

                    if (previewable) {
                        openPhotoViewer(holder.icon, index);
                    } else {
                        // The position was captured when the row was bound.
                        PageEntry item = items.get(position);
                        ((ChatActivity) context).onResultItemClick(item);
                    }
                }
            });
        }

        class ViewHolder {

            ImageView icon;
            TextView initialText;
            TextView title;
            TextView subtitle;
            RelativeLayout itemLayout;
        }
    }
}
