/*
 * Horizontal strip of media thumbnails from a conversation page that opens the full-screen photo
 * viewer on tap. The full constructor inflates the strip into itself, adds itself to the bottom of
 * parentLayout and binds a BotImageAdapter over imageDataList. photoUrls and photoUuids are
 * rebuilt after each data change, so index i in all three lists describes the same entry.
 * onItemClick relies on this when it passes a tapped position to PhotosViewActivity. Before
 * launching, the rectangles of the visible items are published to TextRectRegistry. sessionId
 * decides whether setImageData appends to the entries or replaces them.
 */
package com.melnorix.talkmessage.bot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.VideoMessage;
import app.im.conversation.ConversationPage.PageEntry;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatItemBounds;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.bottombar.widget.DividerItemDecoration;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.chat.talkmodule.TextRectRegistry;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class BotImageView extends RelativeLayout implements BotImageAdapter.OnItemClickListener {


    private int sourceFormType;
    private long targetId;
    private LayoutInflater inflater;
    private Context context;
    private RecyclerView imageRecyclerView;
    /**
     * Owned copy of the entries. Adapter positions, photoUrls and photoUuids are all indexed
     * against it.
     */
    private List<PageEntry> imageDataList = new ArrayList<>();
    private BotImageAdapter imageAdapter;
    private RelativeLayout parentLayout;
    private LinearLayoutManager layoutManager;
    private ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * Initial session id. resetSessionId restores it, so the next setImageData with any other id
     * replaces the entries instead of appending.
     */
    private String sessionId = "abdC_A@C^_mm";
    private ArrayList<String> photoUuids = new ArrayList<>();

    /**
     * Only calls super. No views, adapter or layout manager are created, so getVisibleImageData
     * returns early for a view built this way.
     */
    public BotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For positions from the first visible one up to first plus child count, the child is read by
     * its offset. Other positions are looked up through the layout manager. Example: first visible
     * 3 with 4 children gives a range of 3 to 7, and position 5 maps to child 2.
     */
    private View findViewAtPosition(int position, RecyclerView.LayoutManager layoutManager,
                                    RecyclerView recyclerView) {
        int firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        int lastPosition = firstPosition + recyclerView.getChildCount();
        if (position < firstPosition || position > lastPosition) {
            return layoutManager.findViewByPosition(position);
        } else {
            return recyclerView.getChildAt(position - firstPosition);
        }
    }

    private void initViews() {
        // Inflating with root this attaches the layout to this view and returns this view, so the
        // BotImageView itself is what gets added to parentLayout below.
        View view = inflater.inflate(R.layout.indicator_botimage_view, this);
        imageRecyclerView = view.findViewById(com.netease.nim.uikit.R.id.switch_recycler_view);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that adapter changes do not alter its own dimensions,
        // which holds for a MATCH_PARENT strip.
        imageRecyclerView.setHasFixedSize(true);
        DividerItemDecoration divider = new DividerItemDecoration(null, 0x0FFFFFFF, 0);
        // The divider puts 2dp of space between thumbnails.
        divider.setDividerWidth(UiUtils.dpToPx(2.0F));
        imageRecyclerView.addItemDecoration(divider);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parentLayout.addView(view, params);
    }

    private void setupAdapter() {
        imageAdapter = new BotImageAdapter(context, imageDataList);
        imageAdapter.setListener(this);
        imageRecyclerView.setAdapter(imageAdapter);
        // The photo lists are filled before the first notify, so a tap on any bound row finds a
        // matching URL and UUID.
        rebuildPhotoLists();
        imageAdapter.notifyDataSetChanged();
    }

    public BotImageView(Context context, AttributeSet attrs, RelativeLayout parentLayout, List<PageEntry> imageData, int sourceFormType, long targetId, String messageSessionId) {
        super(context, attrs);
        this.context = context;
        this.parentLayout = parentLayout;
        inflater = LayoutInflater.from(context);
        // addAll copies the entry references into this view's own list, so later changes to the
        // caller's list are not seen.
        imageDataList.addAll(imageData);
        this.sourceFormType = sourceFormType;
        this.targetId = targetId;
        this.sessionId = messageSessionId;
        initViews();
        setupAdapter();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Refreshes TextRectRegistry with the rectangles of the visible thumbnails before the
        // viewer is launched.
        getVisibleImageData();
        Intent intent = new Intent(context, PhotosViewActivity.class);
        // The viewer is told which chat screen it came from, based on the hosting activity's
        // class.
        if (context instanceof GroupChatActivity) {
            intent.putExtra("INTENT_KEY_FROM",
                    GroupChatActivity.class.getCanonicalName());
        } else {
            intent.putExtra("INTENT_KEY_FROM",
                    PersonalChatActivity.class.getCanonicalName());
        }
        // position indexes photoUuids directly, which depends on rebuildPhotoLists keeping it
        // aligned with imageDataList.
        intent.putExtra("INTENT_KEY_MESSAGE_UUID", photoUuids.get(position));
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        intent.putExtra("CHAT_LARGE_IMAGE_NEED_SEND_BUTTON", true);
        intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_SOUCECOMEFORM",
                sourceFormType);
        intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_TARGETID",
                targetId);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", photoUrls);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOUUIDLIST",
                photoUuids);
        intent.putExtra("index", position);
        intent.putExtra("INTENT_KEY_DISABLE_SAVE_PICTURE", true);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.recentlyImage.ordinal());
        // The tapped thumbnail's screen rectangle is passed to the viewer as width, height, left
        // and top. v must be an ImageView for this cast.
        Rect rect = UiUtils.getViewRect((ImageView) v);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH",
                rect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT",
                rect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX",
                rect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY",
                rect.top);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The static field gets the live list, not a copy. The launch below also requires context
        // to be an Activity and uses request code 7.
        ChatState.transferListeners = imageDataList;
        ((Activity) context).startActivityForResult(intent, 7);
    }

    public void resetSessionId() {
        sessionId = "abdC_A@C^_mm";
    }

    /**
     * A different session id clears before appending, and the same id only appends. Example: with
     * 3 entries for session A, passing 2 more for A leaves 5, while passing 2 for B leaves 2.
     */
    public void setImageData(List<PageEntry> imageDataList, String sessionId) {
        if (!this.sessionId.equals(sessionId)) {
            this.imageDataList.clear();
        }
        this.sessionId = sessionId;
        this.imageDataList.addAll(imageDataList);
        rebuildPhotoLists();
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Both lists are rebuilt from scratch so they stay index-aligned with imageDataList.
     */
    private void rebuildPhotoLists() {
        photoUrls.clear();
        photoUuids.clear();
        // Each entry adds one URL whatever its type. Images add their image path, GIFs their
        // encoded path and videos their video id, and any other type adds the entry's summary
        // text.
        for (int x = 0; x < this.imageDataList.size(); x++) {
            if (this.imageDataList.get(x).getContent().getContentType() == MessageContent.ContentType.IMAGE) {
                ImageMessage image = (ImageMessage) this.imageDataList.get(x).getContent();
                photoUrls.add(image.getImagePath());
            } else if (this.imageDataList.get(x).getContent().getContentType() == MessageContent.ContentType.GIF) {
                GifMessage gif = (GifMessage) this.imageDataList.get(x).getContent();
                photoUrls.add(gif.getEncodedPath());
            } else if (this.imageDataList.get(x).getContent().getContentType() == MessageContent.ContentType.VIDEO) {
                VideoMessage video = (VideoMessage) this.imageDataList.get(x).getContent();
                photoUrls.add(video.getVideoId());
            } else {
                photoUrls.add(this.imageDataList.get(x).getSummary());
            }
            // String concatenation turns a null extra into the text null instead of throwing, then
            // trim drops surrounding spaces.
            photoUuids.add(("" + this.imageDataList.get(x).getExtra()).trim());
        }
    }

    public void getVisibleImageData() {
        // The layout manager exists only after the full constructor has run initViews.
        if (layoutManager == null) {
            return;
        }
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        List<ChatItemBounds> targets = new ArrayList<>();
        // Clamps the last index to the adapter's final position when the reported value equals the
        // item count.
        if (lastVisibleItem == imageAdapter.getItemCount()) {
            lastVisibleItem = imageAdapter.getItemCount() - 1;
        }
        for (int index = firstVisibleItem; index <= lastVisibleItem; ++index) {
            View view = findViewAtPosition(index, layoutManager, imageRecyclerView);
            Rect viewRect = UiUtils.getViewRect(view);
            String label = imageAdapter.getItemLabel(index);
            ChatItemBounds target = new ChatItemBounds(label, viewRect);
            targets.add(target);
        }
        // Replaces the registry's whole item set rather than adding to it, so it holds only the
        // thumbnails visible at this call.
        TextRectRegistry.getInstance().replaceItems(targets);
    }
}
