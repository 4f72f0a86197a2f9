/*
 * Shows a chat's link messages as a list grouped under year-month header rows, with paging, a
 * multi-select mode and a bottom bar that acts on the selection. Groups arrive through setFiles as
 * an ordered map. FileAdapter flattens them into the shared items list: one header row per group,
 * which is a copy of its first file flagged hidden, followed by that group's files, with headers
 * left without files pruned. In select mode a tap toggles a wrapper's muted flag, which serves as
 * the selection mark read by the count, popup and delete paths. Confirmed deletions pass
 * text-to-send-time pairs to the presenter the subclass creates in initPresenter, then drop the
 * rows locally.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatLinkRow;
import com.melnorix.talkmessage.chat.conversation.ChatMessageWrapper;
import com.melnorix.talkmessage.chat.conversation.DateFormatUtils;
import com.melnorix.talkmessage.chat.talkmodule.TextRectRegistry;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;
import app.chat.message3.CardItem;
import app.chat.message3.CardMessage;
import app.chat.presenter.BaseMessagePresenter;
import app.chat.presenter.session.SessionMessagePresenter;
import app.chat.type.ChatType;
import app.facade.ItemFacade;
import app.state.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the presenter through initPresenter, which runs before the views are built,
 * and the forward action through onForwardClicked.
 */
public abstract class AbstractChatFileFragment extends AbstractFileFragment implements ItemClickListener {
    protected BaseMessagePresenter presenter;
    /**
     * Groups in insertion order, each key mapping to a list of files. The adapter is built from
     * this same map, and setFiles replaces its whole content on each call.
     */
    protected LinkedHashMap<Long, List<CardMessage>> groupedFiles = new LinkedHashMap<>();

    /**
     * Together with chatType, decides in the count text's click whether onForwardClicked runs or
     * the count popup is shown.
     */
    protected long chatId;
    protected ChatType chatType = ChatType.UNKNOWN;
    protected ListView listView;
    protected TabFileActivity activity;

    /**
     * False while more pages may exist. setFiles stores the flag it is given, and loadNextPage
     * asks for more only while this is false.
     */
    protected boolean loadFinished = true;
    /**
     * Set by the scroll listener when the last row becomes visible, and cleared after the next
     * idle scroll state has tried a load.
     */
    protected boolean reachedEnd = false;
    protected RelativeLayout emptyView;
    protected FileAdapter adapter;
    /**
     * Text placed before and after the selected count in the bottom bar, read from resources in
     * initCountFormats.
     */
    protected String countPrefix;
    protected String countSuffix;

    /**
     * Flat row list built by FileAdapter. Header wrappers have isHidden true and file wrappers
     * false, and isMuted marks a selected file.
     */
    private List<ChatMessageWrapper> items = new ArrayList<>();
    /**
     * Popup used to confirm an action on the selection; its item clicks come back to
     * onPopupItemClick.
     */
    protected PopupMenu progressDialog;

    /**
     * Maps each file's text to its send time for the presenter. When two selected files share the
     * same text, only the later one in the list keeps its send time.
     */
    private Map<String, Long> toKeyIdMap(List<CardMessage> selectedFiles) {
        Map<String, Long> result = new HashMap<>();
        for (int i = 0; i < selectedFiles.size(); i++) {
            String parent = selectedFiles.get(i).getText();
            Long cid = selectedFiles.get(i).getSendTime();
            result.put(parent, cid);
        }
        return result;
    }

    /**
     * Renders items as a mix of header rows and file rows, and reads and changes the fragment's
     * items list directly.
     */
    class FileAdapter extends BaseAdapter {

        class RowHolder {
            LinearLayout container;
            ChatLinkRow linkRow;
            CheckBox checkBox;
        }

        class HeaderHolder {
            TextView titleView;
        }

        /**
         * Layout params shared by every row. wrapParams is changed again for each multi-link text,
         * so all texts added with it hold the same instance.
         */
        private RelativeLayout.LayoutParams fullWidthParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        private LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        private LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

        private Context context;
        /**
         * One span instance attached to every multi-link text so that it shows in blue without an
         * underline.
         */
        private LinkUnderlineSpan linkSpan;

        public FileAdapter(Context context, LinkedHashMap<Long, List<CardMessage>> goFiles) {
            this.context = context;
            LayoutInflater.from(context);
            rebuildItems(goFiles);
            linkSpan = new LinkUnderlineSpan();
        }

        /**
         * Walks from the end so that removals do not shift rows still to be checked. A trailing
         * header has no files after it and is dropped. Among consecutive headers, counted from the
         * later one, each earlier one has an empty group and is dropped. Example: [H1, H2, f1, H3]
         * loses H3 as trailing, then H1 as the second header in a row, leaving [H2, f1].
         */
        public void removeOrphanHeaders() {
            int currentHiddenCount = 0;
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isHidden()) {
                    if (i == items.size() - 1) {
                        items.remove(i);
                    } else {
                        currentHiddenCount++;
                        if (currentHiddenCount > 1) {
                            items.remove(i);
                        }
                    }
                } else {
                    currentHiddenCount = 0;
                }
            }
            // A single remaining row is cleared, so the list ends either empty or with at least
            // two rows.
            if (items.size() == 1) {
                items.clear();
            }
        }

        public ChatMessageWrapper getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // A negative position reads the first row instead of index -1.
            if (position < 0) {
                position = 0;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click listeners work from the position and never from
            // the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatMessageWrapper wrapper = (ChatMessageWrapper) getItem(position);
            if (wrapper.isHidden()) {
                HeaderHolder holder = null;
                // getItemViewType gives every position the same type, so the list may offer a
                // recycled file row here. The tag check below inflates a fresh header view in that
                // case.
                if (convertView == null) {
                    holder = new HeaderHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_file_time, parent, false);
                    holder.titleView = convertView.findViewById(R.id.time_field);
                    convertView.setTag(holder);
                } else {
                    Object tagHolder = convertView.getTag();
                    if (tagHolder instanceof HeaderHolder) {
                        holder = (HeaderHolder) tagHolder;
                    } else {
                        holder = new HeaderHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_file_time, null);
                        holder.titleView = convertView.findViewById(R.id.time_field);
                        convertView.setTag(holder);
                    }
                }
                // The header shows the year and month of the expire time of the group's first
                // file.
                holder.titleView.setText(DateFormatUtils.formatYearMonth((wrapper.getMessage()).getExpireTime()));
            } else {
                RowHolder holder = null;
                if (convertView == null) {
                    holder = new RowHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_file_row, null);
                    holder.container = (LinearLayout) convertView.findViewById(R.id.line_content);
                    holder.checkBox = convertView.findViewById(R.id.checkbox);
                    holder.linkRow = new ChatLinkRow(context);
                    convertView.setTag(holder);
                } else {
                    // Same recycling guard as for headers: a recycled header view carries a
                    // HeaderHolder tag and is replaced by a fresh row layout.
                    Object tag = convertView.getTag();
                    if (tag instanceof RowHolder) {
                        holder = (RowHolder) tag;
                    } else {
                        holder = new RowHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_file_row, null);
                        holder.container = (LinearLayout) convertView.findViewById(R.id.line_content);
                        holder.checkBox = convertView.findViewById(R.id.checkbox);
                        holder.linkRow = new ChatLinkRow(context);
                        convertView.setTag(holder);
                    }
                }
                //如果消息中有多个链接的话显示文本形式的多个连接;如果只有1个连接则显示为带图标的链接形式
                int size = wrapper.getMessage().getCards().size();
                // A recycled row still holds the link views of the message it showed before, so
                // the container is emptied first.
                if (holder.container.getChildCount() != 0) {
                    holder.container.removeAllViews();
                }
                // Example: one card reuses the holder's link row, three cards add three
                // single-line texts, and zero cards leave the container empty.
                if (size == 1) {
                    holder.linkRow.setVisibility(View.VISIBLE);
                    String url = wrapper.getMessage().getCards().get(0).getLabel();
                    holder.linkRow.setLinkUrl(url);
                    holder.container.addView(holder.linkRow, fullWidthParams);
                } else if (size > 1) {
                    if (holder.linkRow != null) {
                        holder.linkRow.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < size; i++) {
                        wrapParams.weight = 1;
                        String url = wrapper.getMessage().getCards().get(i).getLabel();
                        TextView textView = new TextView(context);
                        textView.setSingleLine();
                        textView.setText(url);
                        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        textView.setTextColor(context.getResources().getColor(R.color.i_blue));
                        // Mask 1 is Linkify.WEB_URLS, so web addresses in the label become
                        // tappable through LinkMovementMethod.
                        textView.setAutoLinkMask(1);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());

                        //去除下划线;
                        if (textView.getText() instanceof Spannable) {
                            Spannable spans = (Spannable) textView.getText();
                            spans.setSpan(linkSpan, 0, spans.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        // Not focusable, so the text does not take focus away from the list row
                        // that contains it.
                        textView.setFocusable(false);
                        textView.setClickable(true);
                        wrapParams.setMargins(UiUtils.dpToPx(20), 0, UiUtils.dpToPx(20), UiUtils.dpToPx(10));
                        holder.container.addView(textView, wrapParams);
                    }
                }
                dividerParams.setMargins(UiUtils.dpToPx(20), 0, 0, 0);
                // In select mode the check box follows the wrapper's muted flag, so recycled rows
                // show the correct state.
                if (activity.selectMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    if (wrapper.isMuted()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Collects the messages of rows marked by isMuted, in list order. The click handler
         * ignores headers, so it never marks them.
         */
        public List<CardMessage> getSelectedFiles() {
            List<CardMessage> results = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isMuted()) {
                    results.add(items.get(i).getMessage());
                }
            }

            return results;
        }

        public int countSelected() {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isMuted()) {
                    count++;
                }
            }

            return count;
        }

        /**
         * For each given file, removes the first file row whose content equals the file's text,
         * then drops headers left without files and redraws. A file with no matching row is
         * skipped, and a row with null content never matches.
         */
        public void removeFiles(List<CardMessage> list) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).isHidden()) continue;
                    if (items.get(j).getContent() != null &&
                            items.get(j).getContent().equals(list.get(i).getText())) {
                        items.remove(j);
                        break;
                    }
                }
            }
            removeOrphanHeaders();
            notifyDataSetChanged();
        }

        /**
         * Rebuilds items from scratch. Each group must hold at least one file, because its first
         * entry is read for the header. Example: {k1: [a, b], k2: [c]} gives [H(a), a, b, H(c),
         * c]. The outer loop runs once and exits through the break.
         */
        public void rebuildItems(LinkedHashMap<Long, List<CardMessage>> files) {
            items.clear();
            Iterator iterator = files.entrySet().iterator();
            while (true) {
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    List group = (List) entry.getValue();
                    // the first file of each group is repeated as its header row
                    ChatMessageWrapper tempFile = new ChatMessageWrapper(((CardMessage) group.get(0)));
                    tempFile.setHidden(true);
                    items.add(tempFile);
                    for (int i = 0; i < group.size(); i++) {
                        tempFile = new ChatMessageWrapper((CardMessage) group.get(i));
                        items.add(tempFile);
                    }
                }
                break;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Every position returns the same type although two are declared, which is why getView
         * checks the tag of each recycled view.
         */
        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        /**
         * Overrides the underline drawing so that link text is painted blue with no underline.
         */
        class LinkUnderlineSpan extends UnderlineSpan {
            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(context.getResources().getColor(R.color.i_blue));
                paint.setUnderlineText(false);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_link, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. The presenter is set before any scroll or tap can use it. initViews
        // creates the adapter that setFiles and showSelectMode read. The count formats and popup
        // must exist before the first selection change.
        super.onViewCreated(view, savedInstanceState);
        activity = (TabFileActivity) getActivity();
        TextRectRegistry.getInstance().clearItems();
        initPresenter();
        initViews(view);
        initCountFormats();
        initDialog();
    }

    protected void initCountFormats() {
        countPrefix = String.format(getString(R.string.chat_file_selected_count_prefix));
        countSuffix = String.format(getString(R.string.chat_file_selected_count_suffix));
    }

    private void initDialog() {
        progressDialog = new PopupMenu(getActivity());
        progressDialog.setOnItemClickListener(this);
    }

    public void initViews(View view) {
        listView = view.findViewById(R.id.file_list_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // i is the first visible position, j the visible count and k the total. Their sum
            // equals k once the last row is on screen. Example: rows 10 to 19 visible out of 20
            // gives 10 + 10 = 20. The check k > 0 keeps an empty list from counting as the end.
            public void onScroll(AbsListView view, int i, int j, int k) {
                if (i + j == k && k > 0) {
                    reachedEnd = true;
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The load waits until scrolling stops. reachedEnd is cleared only after
                // loadNextPage has run, because loadNextPage checks it.
                if (reachedEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    loadNextPage();
                    reachedEnd = false;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the rows directly; a tap on a group header is ignored.
                if (adapter.getCount() == 0 || adapter.getItemAt(position).isHidden()) {
                    return;
                }
                // In select mode a tap toggles the row's muted flag and its check box together,
                // then refreshes the bottom bar.
                if (activity.selectMode) {
                    ChatMessageWrapper file =
                            adapter.getItemAt(position);
                    CheckBox checkBox = view.findViewById(R.id.checkbox);
                    if (file.isMuted()) {
                        file.setMuted(false);
                        checkBox.setChecked(false);
                    } else {
                        file.setMuted(true);
                        checkBox.setChecked(true);
                    }
                    showSelectMode();
                } else {
                    // Outside select mode, only a row with exactly one card opens a page. Rows
                    // with several cards leave link taps to their own texts.
                    List<CardItem> goItems = ((ChatMessageWrapper) adapter.getItem(position)).getMessage().getCards();
                    if (goItems.size() > 1) {
                        return;
                    }
                    if (goItems.size() == 1) {
                        String href = goItems.get(0).getLabel();
                        ActivityHelper.getInstance().openWebPage(getActivity(), href);
                    }
                }
            }
        });
        // The adapter is built on groupedFiles, which starts empty, so the list shows nothing
        // until setFiles runs.
        adapter = new FileAdapter(activity, groupedFiles);
        listView.setAdapter(adapter);

        bottomBar = (LinearLayout) view.findViewById(R.id.bottom_transfer);
        timeText = (TextView) view.findViewById(R.id.text_transfer_return);
        nameText = (TextView) view.findViewById(R.id.text_transfer_count);
        sizeText = (TextView) view.findViewById(R.id.text_transfer_time);
        emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);

        nameText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (adapter.countSelected() == 0) {
                    ToastUtils.showToast(getActivity(), R.string.no_item_selected);
                    return;
                }
                // With a selection, a group chat whose ItemFacade count for chatId equals the
                // stored user id goes to onForwardClicked. Every other case shows the count popup.
                if (chatType == ChatType.GROUP_CHAT
                        && ItemFacade.getInstance().countOf(chatId) == SettingsStore.getInstance().getUserId()) {
                    onForwardClicked();
                } else {
                    showCountTip();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A long press copies the row's single link to the clipboard. A row with several
                // cards takes the press without copying. Returning true in both cases consumes the
                // long press.
                List<CardItem> goItems = ((ChatMessageWrapper) adapter.getItem(position)).getMessage().getCards();
                if (goItems.size() > 1) {
                    return true;
                }
                if (goItems.size() == 1) {
                    String url = goItems.get(0).getLabel();
                    ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("text", url);
                    manager.setPrimaryClip(mClipData);
                    ToastUtils.showToastText(activity, activity.getString(R.string.chat_tip_copied));
                }
                return true;
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteSelectedAll();
            }
        });
    }

    private void showCountTip() {
        // Cleared first so that repeated opens show a single item with the current count.
        progressDialog.clearItems();
        // Item id 0 comes back through onPopupItemClick, where it runs deleteSelected(false).
        progressDialog.addTextItemWithId(ItemType.NORMAL, String.format(getString(R.string.item_checked_count_tip),
                adapter.countSelected()), 0);
        progressDialog.show();
    }

    /**
     * Each call replaces the whole set of groups instead of appending. A null or empty map keeps
     * the rows already shown and reveals the empty view only if there are none. Otherwise the rows
     * are rebuilt, pruned and redrawn, and the empty view comes back if pruning left nothing.
     */
    public void setFiles(LinkedHashMap<Long, List<CardMessage>> goFiles, boolean finished) {
        // Stored even for an empty result, so an empty last page still ends paging.
        loadFinished = finished;
        if (goFiles == null || goFiles.size() == 0) {
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        emptyView.setVisibility(View.GONE);
        groupedFiles.clear();
        groupedFiles.putAll(goFiles);
        adapter.rebuildItems(groupedFiles);
        adapter.removeOrphanHeaders();
        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the empty view if nothing is loaded and toasts a message for the given load result code.
     *
     * @param code load result code
     */
    public void showLoadError(int code) {
        if ((adapter != null) && (adapter.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Code 1002 toasts that no more files exist. Code 5 and every other code toast a network
        // error.
        switch (code) {
            case 5:
                ToastUtils.showToast(activity, R.string.network_error);
                break;
            case 1002:
                ToastUtils.showToast(activity, R.string.no_more_file);
                break;
            default:
                ToastUtils.showToast(activity, R.string.network_error);
        }
    }

    @Override
    public void onPopupItemClick(int itemId, PopupItem item, int index) {
        // Ids 21 and 0 pass the selection to markAsRead, and 22 prefers the session presenter's
        // saveReadStatus. Any other id does nothing.
        switch (itemId) {
            case 21:
                deleteSelected(false);
                break;
            case 22:
                deleteSelected(true);
                break;
            case 0:
                deleteSelected(false);
                break;
            default:
        }
    }

    /**
     * Only shows a toast when nothing is selected. The session path is taken only when requested
     * and the presenter is a SessionMessagePresenter; otherwise markAsRead runs. The rows are then
     * removed locally without waiting for the presenter.
     */
    private void deleteSelected(boolean useSessionPresenter) {
        if (adapter.countSelected() == 0) {
            ToastUtils.showToastText(getActivity(), getString(R.string.no_item_selected));
            return;
        }
        List<CardMessage> selectedFiles = adapter.getSelectedFiles();
        Map<String, Long> ids = toKeyIdMap(selectedFiles);
        if ((useSessionPresenter) && (presenter instanceof SessionMessagePresenter)) {
            ((SessionMessagePresenter) presenter).saveReadStatus(ids);
        } else {
            presenter.markAsRead(ids);
        }
        adapter.removeFiles(selectedFiles);
        showSelectMode();
    }

    private void loadNextPage() {
        // Asks for more only while pages remain and the end was reached. The scroll listener calls
        // it before it resets reachedEnd.
        if ((!loadFinished) && (reachedEnd)) {
            presenter.loadMore();
        }
    }

    @Override
    public void showSelectMode() {
        // isSelecting is true when the adapter has no rows, so an empty list shows the empty view
        // and leaves select mode through the activity.
        if (isSelecting()) {
            emptyView.setVisibility(View.VISIBLE);
            activity.exitSelectMode(this);
            activity.updateSlideBack(this);
        } else {
            int count = adapter.countSelected();
            // With nothing selected, both bar actions are greyed and unclickable and the count is
            // hidden.
            if (count == 0) {
                timeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_delete_n, 0, 0);
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_file_send_n, 0, 0);
                timeText.setTextColor(getResources().getColor(R.color.gray_fonts_deep));
                nameText.setTextColor(getResources().getColor(R.color.gray_fonts_deep));
                timeText.setClickable(false);
                nameText.setClickable(false);
                sizeText.setVisibility(View.GONE);
            } else {
                timeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_delete, 0, 0);
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_file_send, 0, 0);
                timeText.setTextColor(getResources().getColor(R.color.dark_fonts));
                nameText.setTextColor(getResources().getColor(R.color.dark_fonts));
                timeText.setClickable(true);
                nameText.setClickable(true);
                // %S upper-cases its argument, which leaves a digit string unchanged. Example: a
                // count of 3 gives countPrefix, then 3, then countSuffix.
                String description = String.format(countPrefix + "%S" + countSuffix, "" + count);
                sizeText.setText(description);
                sizeText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must set presenter. It runs in onViewCreated before the views and listeners exist.
     */
    protected abstract void initPresenter();

    /**
     * Reached from the delete text: asks for confirmation of the selected count, whose item
     * deletes the selection.
     */
    protected void deleteSelectedAll() {
        showCountTip();
    }

    /**
     * Forwards the selected files; reached from the count text once a selection exists.
     */
    protected abstract void onForwardClicked();

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean isSelecting() {
        // Reports true when the list has no rows, which makes showSelectMode leave select mode.
        return adapter.isEmpty();
    }

    @Override
    public void hideSelectMode() {
        // Clears every selection mark, headers included. The adapter is not notified, so visible
        // check boxes keep their state until the rows are redrawn.
        for (ChatMessageWrapper wrapper : items) {
            wrapper.setMuted(false);
        }
    }
}
