/*
 * Pager adapter for the emoji picker, where each page is one EmojiInfo. A page is shown either as
 * a centred empty-collection message, for custom pages with no paths, or as a ChatEmotionGridView
 * backed by an EmojiPreviewAdapter. instantiateItem filters the page's ids and tags, wires clicks
 * to onEmojiClicked, and keeps the grid in currentView, which isReady checks for a running
 * preview. A click either edits the bound text field (PNG emoji and the delete cell) or builds a
 * ChatMessageItem and hands it to OnEmojiSendListener through dispatchMessage. setPages replaces
 * every page, and getItemPosition makes the pager rebuild them all.
 */
package com.melnorix.talkmessage.chat.emoji.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.facade.KeywordManager;
import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.StickerMessage;
import app.message.model.VideoMessage;
import app.model.message.MessageModel;
import app.model.text.Attachment;
import app.state.SettingsStore;
import app.util.ImageSize;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.bottombar.InputGuard;
import com.melnorix.talkmessage.chat.emoji.model.EmojiFormat;
import com.melnorix.talkmessage.chat.emoji.model.EmojiInfo;
import com.melnorix.talkmessage.chat.emoji.model.EmojiPair;
import com.melnorix.talkmessage.chat.emoji.usage.UsageRecordStore;
import com.melnorix.talkmessage.chat.emoji.media.MessageFactory;
import com.melnorix.talkmessage.components.popmenu.ItemPreviewGridView;
import com.melnorix.talkmessage.message.ChatEmotionGridView;
import com.melnorix.talkmessage.utils.MediaDefaults;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.melnorix.talkmessage.widget.edittext.EditTextWithByteCountCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 表情选择器滑动面板
 */
public class EmojiPagerAdapter extends PagerAdapter implements InputGuard {

    public interface OnEmojiSendListener {
        void onEmojiSend(ChatMessageItem message);
    }

    private List<EmojiInfo> pages = new ArrayList<EmojiInfo>();
    private LayoutInflater inflater;
    private Context context;
    private EditTextWithByteCountCheck editText;
    private OnEmojiSendListener listener;

    /**
     * Holds the grid from the latest instantiateItem, which is not necessarily the page on screen;
     * it is set to null after an empty custom page is built.
     */
    private ChatEmotionGridView currentView;

    public EmojiPagerAdapter(Context context, EditTextWithByteCountCheck editText, OnEmojiSendListener listener) {
        this.context = context;
        this.editText = editText;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Drops the message unless editText, listener and msg are all non-null, so a picker built
     * without a text field never sends anything.
     */
    private void dispatchMessage(ChatMessageItem msg) {
        if (this.editText != null && this.listener != null && msg != null) {
            this.listener.onEmojiSend(msg);
        }
    }

    /**
     * Builds the placeholder page only for a CUSTOM page whose tags array exists but is empty; any
     * other page gets null, so instantiateItem builds a grid instead. The returned view has
     * already been added to the container, as PagerAdapter expects.
     */
    private View createEmptyCustomPage(ViewGroup container, EmojiInfo info) {
        if (info.tags == null || info.tags.length != 0 || info.format != EmojiFormat.CUSTOM) {
            return null;
        }

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(linearLayout, layoutParams);

        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.image);
        imageView.setImageResource(R.drawable.emoji_expression);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(imageLayoutParams);
        linearLayout.addView(imageView);

        TextView textView = new TextView(context);
        textView.setText(R.string.emoji_empty_collection);
        textView.setTextColor(Color.parseColor("#FF797979"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setPadding(UiUtils.dpToPx(30.0F), 0, UiUtils.dpToPx(30.0F), 0);

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textLayoutParams.topMargin = UiUtils.dpToPx(10.0F);
        textView.setLayoutParams(textLayoutParams);

        linearLayout.addView(textView);

        // Cleared so that isReady reports false while this placeholder is the latest page built.
        this.currentView = null;
        container.addView(relativeLayout);
        return relativeLayout;
    }

    /**
     * position indexes the same filtered arrays the preview adapter was given, so it matches the
     * tapped cell.
     */
    private void onEmojiClicked(int position, EmojiInfo info) {
        switch (info.format) {
            case PNG:
                Integer id = info.ids[position];
                // The delete cell sends a DEL key press to the field, so it deletes the way a
                // backspace key would.
                if (id == R.drawable.emotion_delete_new) {
                    if (this.editText != null) {
                        this.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                } else {
                    String value = EmojiUtils.emojiTextForResId(id);
                    UsageRecordStore.getInstance().recordLocalUse(id);

                    int start = getEditSelectionStart();
                    int end = getEditSelectionEnd();
                    // Orders the two selection ends and clamps them to 0, because Android reports
                    // -1 when there is no selection; for example, start 5 and end 2 give min 2 and
                    // max 5.
                    int min = Math.max(0, Math.min(start, end));
                    int max = Math.max(0, Math.max(start, end));

                    // With no editable text, or with the caret at the very end and nothing
                    // selected, the emoji is appended. Otherwise the selected range is replaced:
                    // "abcdef" with selection 2..5 becomes "ab" + emoji + "f".
                    if (getEditableText() == null || (start == getEditableText().length() && end == start)) {
                        if (this.editText != null) {
                            this.editText.append(value);
                        }
                    } else {
                        if (this.editText != null) {
                            this.editText.getText().delete(min, max);
                            this.editText.getText().insert(min, value);
                        }
                    }
                    break;
                }
                break;
            case CUSTOM:
                // extras and sources share the grid position; the template content becomes a
                // message, which is then tagged with its attachment.
                MessageContent templateContent = info.extras[position];
                Attachment extra = info.sources[position];
                ChatMessageItem msg = MessageFactory.createMessage(templateContent);
                String path = MessageFactory.getMediaUrl(templateContent);
                if (msg != null) {
                    msg.setExtraInfo(extra);
                    // Stickers go out as final messages; every other custom type is marked as a
                    // draft.
                    msg.setDraft(msg.getPredefineType() == MessageContent.ContentType.STICKER ? false : true);
                    dispatchMessage(msg);
                }
                // The media path, with its prefix stripped by UrlUtils, is registered as a keyword
                // even when no message could be created.
                if (!StringUtils.isEmpty(path)) {
                    KeywordManager.getInstance().addKeyword(UrlUtils.stripTalkPrefix(path));
                }
                break;
            case GIF:
                MessageContent content = info.extras[position];
                // On GIF pages only sticker content is sent; other content types do nothing.
                if (content instanceof StickerMessage) {
                    sendSticker((StickerMessage) content);
                }
                break;
        }
    }

    /**
     * Pairs each custom item's media path with a display size, falling back to
     * MediaDefaults.thumbnailSize when the item has none; stickers and unknown items get 0 by 0.
     * Returns null when info or its extras are null.
     */
    private List<EmojiPair> buildCustomEmojiSizes(EmojiInfo info) {
        if (info == null) {
            return null;
        }
        MessageContent[] contents = info.extras;
        if (contents == null) {
            return null;
        }
        List<EmojiPair> sizes = new ArrayList<EmojiPair>();
        EmojiPair size = null;
        for (MessageContent c : contents) {
            // Stops at the first null entry, so the list covers only the leading run of non-null
            // contents; for example, [image, null, video] yields one pair.
            if (c == null) {
                break;
            }
            MessageContent.ContentType type = c.getContentType();

            switch (type) {
                case VIDEO:
                    VideoMessage videoMessage = (VideoMessage) c;
                    size = new EmojiPair(videoMessage.getVideoId(),
                            videoMessage.getFile().or(MediaDefaults.thumbnailSize));
                    break;
                case IMAGE:
                    ImageMessage imageMessage = (ImageMessage) c;
                    size = new EmojiPair(imageMessage.getImagePath(),
                            imageMessage.getPreview().or(MediaDefaults.thumbnailSize));
                    break;
                case STICKER:
                    StickerMessage stickerMessage = (StickerMessage) c;
                    size = new EmojiPair(stickerMessage.getStickerUrl(), new ImageSize(0, 0));
                    break;
                case GIF:
                    GifMessage gifMessage = (GifMessage) c;
                    size = new EmojiPair(gifMessage.getEncodedPath(),
                            gifMessage.getPreview().or(MediaDefaults.thumbnailSize));
                    break;
                case UNKNOWN:
                    size = new EmojiPair("", new ImageSize(0, 0));
                    break;
            }
            sizes.add(size);

        }
        return sizes;
    }

    /**
     * The selection and text getters fall back to 0, 0 and null when no field is bound, so
     * onEmojiClicked takes the append branch, which then has no field to write to.
     */
    private int getEditSelectionEnd() {
        return this.editText != null ? this.editText.getSelectionEnd() : 0;
    }

    private int getEditSelectionStart() {
        return this.editText != null ? this.editText.getSelectionStart() : 0;
    }

    private Editable getEditableText() {
        return this.editText != null ? this.editText.getText() : null;
    }

    /**
     * Returns a new array without null or non-positive ids, in the same order; [3, null, 0, 7]
     * becomes [3, 7]. A null input stays null.
     */
    private Integer[] filterValidIcons(Integer[] ids) {
        if (ids == null) {
            return null;
        }
        List<Integer> cache = new ArrayList<Integer>();
        Collections.addAll(cache, ids);
        for (Iterator<Integer> iter = cache.iterator(); iter.hasNext(); ) {
            Integer id = iter.next();
            if (id == null || id <= 0) {
                iter.remove();
            }
        }
        return cache.toArray(new Integer[cache.size()]);
    }

    /**
     * Works like filterValidIcons for paths: entries that StringUtils.isEmpty reports as empty are
     * dropped, order is kept, and a null input stays null.
     */
    private String[] filterEmptyPaths(String[] paths) {
        if (paths == null) {
            return null;
        }
        List<String> cache = new ArrayList<String>();
        Collections.addAll(cache, paths);
        for (Iterator<String> iter = cache.iterator(); iter.hasNext(); ) {
            String path = iter.next();
            if (StringUtils.isEmpty(path)) {
                iter.remove();
            }
        }
        return cache.toArray(new String[cache.size()]);
    }

    /**
     * Records the sticker's timestamp and URL in UsageRecordStore, then wraps it as an outgoing
     * MESSAGE_TO item before dispatch. The item gets its chat id from SettingsStore's getAvatar
     * value, the predefined type STICKER and the SENDING bubble status.
     */
    private void sendSticker(StickerMessage message) {
        ChatMessageItem messageInfo = new ChatMessageItem();
        UsageRecordStore.getInstance().recordDownload(message.getTimestamp(), message.getStickerUrl());
        messageInfo.setMessageType(MessageType.MESSAGE_TO);
        messageInfo.setChatId(SettingsStore.getInstance().getAvatar());
        messageInfo.setMessageBody(message);
        messageInfo.setPredefineType(MessageContent.ContentType.STICKER);
        messageInfo.setBubbleStyle(MessageModel.Status.SENDING);
        dispatchMessage(messageInfo);
    }


    private void setGridListeners(GridView view, final EmojiInfo info) {
        if (view != null && info != null) {
            // Returning true consumes the long press, so no item click follows it.
            view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    return true;
                }
            });
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onEmojiClicked(position, info);
                }
            });
        }
    }

    /**
     * True only while the most recently built grid is showing a preview.
     */
    @Override
    public boolean isReady() {
        return this.currentView != null && this.currentView.isPreviewing();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmojiInfo info = pages.get(position);

        // The filtered arrays are written back into the shared EmojiInfo; filtering them again on
        // a later rebuild leaves them unchanged.
        info.ids = filterValidIcons(info.ids);
        info.tags = filterEmptyPaths(info.tags);

        View view = createEmptyCustomPage(container, info);
        if (view != null) {
            return view;
        }

        ChatEmotionGridView grid = (ChatEmotionGridView) inflater.inflate(R.layout.chat_emotion_grid_view, null);
        final EmojiPreviewAdapter adapter = new EmojiPreviewAdapter(context, info.format);

        adapter.setPngResIds(info.ids);
        adapter.setPaths(info.tags);
        adapter.setItems(info.extras);

        grid.setSelector(R.drawable.emoji_grid_selector);
        grid.setCacheColorHint(0);
        grid.setAdapter(adapter);
        // The column count comes from the page's getFormatCode value.
        grid.setNumColumns(info.getFormatCode());

        // The proxy hands the grid a copy of the page's aliases, taken once at this point.
        final List<String> models = new ArrayList<String>();
        Collections.addAll(models, info.aliases);
        setGridListeners(grid, info);

        grid.setProxy(new ItemPreviewGridView.ScrollProxy() {
            @Override
            public ScrollView getScrollView() {
                return null;
            }

            @Override
            public List<String> getData() {
                return models;
            }
        });
        // Custom pages may not show another item while the finger moves; instead they receive the
        // per-item path and size list.
        grid.setAllowShowOtherWhenMoving(info.format != EmojiFormat.CUSTOM);
        grid.setCurrentType(info.format);
        if (info.format == EmojiFormat.CUSTOM) {
            grid.setCustomEmotionSizes(buildCustomEmojiSizes(info));
        }
        container.addView(grid);
        currentView = grid;
        return grid;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and re-create every page after
     * notifyDataSetChanged, so setPages always rebuilds the views from the new list.
     */
    @Override
    public int getItemPosition(Object object) {
        // 强制刷新
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list appear on
     * the next rebuild.
     */
    public void setPages(List<EmojiInfo> pages) {
        this.pages = pages;
        this.notifyDataSetChanged();
    }

}
