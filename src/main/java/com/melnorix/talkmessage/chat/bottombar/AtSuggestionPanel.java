/*
 * Shows a list of group members and recent bots that can be mentioned after an '@' typed in the
 * group chat input. The constructor attaches the panel to the activity and loads the member list
 * on an IO thread, then tells the listener on the main thread. Each call to setData resets the
 * state and rebuilds the candidates: the optional @all entry, then members, then bots. Candidates
 * are ranked by how recently they spoke and filtered by the text typed after the '@'. Picking a
 * row sends a broadcast carrying the name, the user id and the '@' index, then hides the panel.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.cache.PinyinHelper;
import app.facade.ItemFacade;
import app.log.AsyncLog;
import app.order.model.MediaItem;
import app.state.SettingsStore;
import app.text.convert.TextConverter;
import app.user.model.User;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.listview.FixListView;
import com.melnorix.talkmessage.widget.listview.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtSuggestionPanel {
  private final AtItem atAllItem = new AtItem(AtItem.AtType.AtAll);
  private AtListAdapter adapter;
  private GroupChatActivity activity;
  /**
   * Offset of the '@' character in the input text; -1 until setData supplies one.
   */
  private int atIndex = -1;
  private LoadingView loadingView;
  private FixListView listView;
  private LayoutInflater inflater;
  private List<AtItem> filteredItems = new ArrayList<>();
  private List<AtItem> allItems = new ArrayList<>();
  /**
   * User ids already matched during the recent-message scan in rebuildList, so only the newest
   * message from each user sets that user's position.
   */
  private Map<Long, String> keyByUserId = new HashMap<>();
  private OnDataReadyListener listener;
  private boolean visible;
  private View rootView;
  /**
   * Number of characters typed after the '@'; 0 means no query yet, so every candidate is shown.
   */
  private int queryLength = -1;
  private ChatAdapter messageList;

  private ImmutableList<MediaItem> members = ImmutableList.of();
  /**
   * Guards the writes to members from the IO tasks in the constructor and in reloadMembers.
   */
  private final Object lock = new Object();
  /**
   * Computed once in initView and controls whether rebuildList puts atAllItem at the head of
   * allItems.
   */
  private boolean showAtAll = false;

  /**
   * The panel is made visible here, but initView has already posted hideLoading, which hides it
   * again on the next main-thread pass.
   */
  public AtSuggestionPanel(GroupChatActivity activity) {
    initView(activity);
    rootView.setVisibility(View.VISIBLE);
    IoController.getInstance().submitTask(new ExecutableTask() {
      @Override public void execute() {
        synchronized (lock) {
          members = ItemFacade.getInstance().listMediaItems(activity.getGroupId());
        }
        MainThread.postRunnable(new Runnable() {
          @Override public void run() {
            if (listener != null) {
              listener.onDataReady();
            }
          }
        });
      }
    });
  }

  private void filterMembers() {
    String text = activity.getInputEditText().getText().toString();
    int length = text.toCharArray().length;
    if (length < atIndex + 1 || text.charAt(atIndex) != '@') {
      refreshList();
      return;
    }

    // Returns early when the text is too short to hold queryLength characters after the '@', which
    // can happen if characters were deleted since the caller measured them.
    if (text.length() < atIndex + queryLength + 1) {
      refreshList();
      return;
    }

    if (queryLength == 0) {
      filteredItems.addAll(allItems);
    } else {
      String query = text.substring(atIndex + 1, atIndex + queryLength + 1);
      if (query.isEmpty()) {
        filteredItems.addAll(allItems);
      } else {
        // When the query is not empty, only AtSomeOne items can match, so @all drops out. Name and
        // display name match case-insensitively anywhere in the string; the pinyin form must start
        // with the query as typed.
        for (AtItem item : allItems) {
          if (item.getMentionType() == AtItem.AtType.AtSomeOne) {
            if (item.getName().toUpperCase().contains(query.toUpperCase()) ||
                !StringUtils.isEmpty(item.getDisplayName()) &&
                    item.getDisplayName().toUpperCase().contains(query.toUpperCase()) ||
                PinyinHelper.getInstance().toPinyin(item.getName()).startsWith(query)) {
              filteredItems.add(item);
            }
          }
        }
      }
    }

    refreshList();
  }

  /**
   * Scans at most the first 50 cells of the chat adapter and turns each message whose ext state is
   * BOT into a candidate, copying message fields into the item fields.
   */
  private List<AtItem> buildBotItems() {
    List<AtItem> botList = new ArrayList<>();
    ChatAdapter adapter = activity.getChatAdapter();
    int msgCount = adapter.getCount();
    int size = 50;
    if (msgCount < size) {
      size = adapter.getCount();
    }
    for (int i = 0; i < size; i++) {
      BaseChatCell cell = adapter.getItem(i);
      if (cell.message.getExt().isPresent() && cell.message.getExt().get().getState() == User.UserType.BOT) {
        AtItem item = new AtItem();
        item.setUserId(cell.message.getConversationId());
        item.setDisplayName(cell.message.getChatId());
        item.setName(cell.message.getTopic());
        item.setExtra(cell.message.getRemoteUrl());
        item.setChatType(cell.message.getSendStatus());
        botList.add(item);
      }
    }
    return botList;
  }

  /**
   * Keeps the first item for each userId by checking it against every item already kept, which
   * takes quadratic time. Members are added before bots, so a member entry wins over a bot entry
   * with the same id.
   */
  private List<AtItem> removeDuplicates() {
    List<AtItem> newAllItems = new ArrayList<>();
    for (int i = 0; i < allItems.size(); i++) {
      AtItem item = allItems.get(i);

      boolean isDulicated = false;
      for (int k = 0; k < newAllItems.size(); k++) {
        AtItem refItem = newAllItems.get(k);
        if (refItem.getUserId() == item.getUserId()) {
          isDulicated = true;
          break;
        }
      }
      if (!isDulicated) {
        newAllItems.add(item);
      }
    }
    return newAllItems;
  }

  private void initView(GroupChatActivity activity) {
    this.activity = activity;
    this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    this.rootView = inflater.inflate(R.layout.layout_group_chat_at_panel, null);
    this.listView = (FixListView) rootView.findViewById(R.id.list_view);
    listView.setDivider(null);
    adapter = new AtListAdapter();
    loadingView = new LoadingView(activity);
    listView.addFooterView(loadingView);
    listView.setAdapter(adapter);
    final FrameLayout parent = (FrameLayout) activity.findViewById(R.id.group_chat_at_container);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.BOTTOM;
    parent.addView(rootView, params);
    hideLoading();

    // Compares the group count with the current user id. Only an exact match enables the @all row.
    showAtAll =
        ItemFacade.getInstance().countOf(activity.getGroupId()) == SettingsStore.getInstance().getUserId();
  }

  /**
   * Posted to the main thread because filterMembers may run off it. An empty result hides the
   * whole panel instead of showing an empty list.
   */
  private void refreshList() {
    MainThread.postRunnable(new Runnable() {
      @Override public void run() {
        adapter.notifyDataSetChanged();
        if (filteredItems.isEmpty()) {
          hideLoading();
        } else {
          showList();
        }
      }
    });
  }

  private void rebuildList() {
    try {
      if (showAtAll) {
        allItems.add(atAllItem);
      }
      for (MediaItem link : members) {
        AtItem item = new AtItem();
        item.setUserId(link.getId());
        item.setDisplayName(link.getLabel());
        item.setName(link.getName());
        item.setExtra(link.getLabel2().or(""));
        item.setChatType(link.getKind());

        allItems.add(item);
      }

      List<AtItem> botItems = buildBotItems();
      allItems.addAll(botItems);
      allItems = removeDuplicates();

      int startIndex = 0;
      if (messageList.getCount() > 50) {
        startIndex = messageList.getCount() - 50;
      }
      for (int i = messageList.getCount() - 1; i >= startIndex; i--) {
        ChatAdapter adapter = messageList;
        BaseChatCell cell = adapter.getItem(i);
        ChatMessageItem message = cell.getMessage();
        // Skips senders that a newer message has already matched. Without this check, older
        // messages would overwrite the position with an earlier server time.
        if (keyByUserId.containsKey(message.getConversationId())) {
          continue;
        }
        if (message.getExt().isPresent() && keyByUserId.containsKey(message.getExt().get().getEntityId())) {
          continue;
        }
        // A message can match an item through its conversation id or through its ext entity id.
        // The matched id is recorded in keyByUserId and the message server time becomes the sort
        // key.
        for (AtItem item2 : allItems) {
          if (item2.getMentionType() != AtItem.AtType.AtAll &&
              message.getConversationId() == item2.getUserId()) {
            keyByUserId.put(message.getConversationId(), item2.getName());
            item2.setPosition(message.getServerTime());
          } else if (item2.getMentionType() != AtItem.AtType.AtAll &&
              message.getExt().isPresent() &&
              message.getExt().get().getEntityId() == item2.getUserId()) {
            keyByUserId.put(message.getExt().get().getEntityId(), item2.getName());
            item2.setPosition(message.getServerTime());
          }
        }
      }

      // Sorting happens before filtering, so filteredItems keeps the recency order.
      Collections.sort(allItems, new AtItemComparator());

      filterMembers();
    } catch (Exception exception) {
      AsyncLog.info(exception.getMessage());
    }
  }

  /**
   * Despite its name, this hides the whole panel. It also clears visible, so the next showList
   * replays the layout animation.
   */
  public void hideLoading() {
    MainThread.postRunnable(new Runnable() {
      @Override public void run() {
        if (rootView != null) {
          rootView.setVisibility(View.INVISIBLE);
          visible = false;
        }
      }
    });
  }

  /**
   * Call this each time the '@' query changes. It clears all three collections first, so results
   * from an earlier query never leak in. The adapter must be stored before rebuildList, which
   * reads it.
   */
  public void setData(ChatAdapter adapter, int atIndex2, int queryLength2) {
    allItems.clear();
    keyByUserId.clear();
    filteredItems.clear();
    atIndex = atIndex2;
    queryLength = queryLength2;
    messageList = adapter;
    rebuildList();
  }

  public void setListener(OnDataReadyListener listener) {
    this.listener = listener;
  }

  /**
   * The layout animation runs only when the panel goes from hidden to shown. The loading footer is
   * removed once a list is actually shown.
   */
  public void showList() {
    if (allItems.isEmpty()) {
      return;
    }
    if (!visible) {
      listView.startLayoutAnimation();
    }
    if (listView != null) {
      listView.removeFooterView(loadingView);
    }
    rootView.setVisibility(View.VISIBLE);
    visible = true;
  }

  /**
   * Refreshes members in the background without notifying the listener, so the new list is only
   * used by the next setData call.
   */
  public void reloadMembers() {
    IoController.getInstance().submitTask(new ExecutableTask() {
      @Override public void execute() {
        synchronized (lock) {
          members = ItemFacade.getInstance().listMediaItems(activity.getGroupId());
        }
      }
    });
  }

  public interface OnDataReadyListener {
    void onDataReady();
  }

  class AtListAdapter extends BaseAdapter {
    @Override public int getCount() {
      return filteredItems.size();
    }

    @Override public Object getItem(int i) {
      return 0;
    }

    @Override public long getItemId(int i) {
      return i;
    }

    @Override public int getViewTypeCount() {
      return 2;
    }

    @Override public int getItemViewType(int position) {
      return filteredItems.get(position).getMentionType() == AtItem.AtType.AtAll ? 0 : 1;
    }

    /**
     * Uses the view-holder pattern. A recycled row keeps its holder in its tag, so the
     * findViewById lookups happen only when the row is first inflated.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ItemHolder holder = null;
      if (convertView == null) {
        holder = new ItemHolder();
        convertView = inflater.inflate(R.layout.layout_group_chat_at_item, parent, false);
        holder.clickArea = (RelativeLayout) convertView.findViewById(R.id.click_area);
        holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.avatar);
        holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
        holder.tagView = (TextView) convertView.findViewById(R.id.tag);
        holder.divider = convertView.findViewById(R.id.divider);
        convertView.setTag(holder);
      } else {
        holder = (ItemHolder) convertView.getTag();
      }

      AtItem item = filteredItems.get(position);
      if (item.getMentionType() == AtItem.AtType.AtSomeOne) {
        bindAtSomeOne(position, holder, item);
      } else if (item.getMentionType() == AtItem.AtType.AtAll) {
        bindAtAll(position, holder, item);
      }

      return convertView;
    }

    private void bindAtAll(int position, final ItemHolder holder, final AtItem item) {
      holder.avatar.setImageResource(R.drawable.com_at_all_icon);
      holder.nameView.setText(R.string.group_chat_at_all);

      holder.clickArea.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent();
          // Receivers take the lower-cased name as the text to insert. AT_SECTION_INDEX tells them
          // where the '@' sits so they can replace the query that follows it.
          intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY",
              TextConverter.toLower(item.getName()));
          intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY",
              String.valueOf(item.getUserId()));
          intent.putExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", true);
          intent.putExtra("GROUP_CHAT_IS_AT_ALL", true);
          intent.putExtra("AT_SECTION_INDEX", atIndex);
          intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
          BroadcastHelper.getInstance().sendBroadcast(intent);
          hideLoading();
        }
      });

      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
      // The last row gets a full-width divider. Every other row's divider is inset by base_space3.
      if (position == filteredItems.size() - 1) {
        params.leftMargin = 0;
      } else {
        params.leftMargin = activity.getResources().getDimensionPixelOffset(R.dimen.base_space3);
      }
      holder.divider.setLayoutParams(params);
    }

    /**
     * Loads the avatar from a small version of the URL in extra, with the name passed alongside
     * it.
     */
    private void bindAtSomeOne(int position, final ItemHolder holder, final AtItem item) {
      holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getExtra()), item.getName());
      EmojiSpans.setEmojiText(item.getName(), holder.nameView);

      holder.clickArea.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent();
          intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY",
              TextConverter.toLower(item.getName()));
          intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY",
              String.valueOf(item.getUserId()));
          intent.putExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", true);
          intent.putExtra("GROUP_CHAT_IS_AT_ALL", false);
          intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
          intent.putExtra("AT_SECTION_INDEX", atIndex);
          BroadcastHelper.getInstance().sendBroadcast(intent);
          hideLoading();
        }
      });

      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
      if (position == filteredItems.size() - 1) {
        params.leftMargin = 0;
      } else {
        params.leftMargin = activity.getResources().getDimensionPixelOffset(R.dimen.base_space3);
      }

      // A tag showing the display name appears only for bot entries. It is hidden on every other
      // row, so recycled views don't keep a stale tag.
      if (item.getChatType() == User.UserType.BOT) {
        holder.tagView.setText(item.getDisplayName());
        holder.tagView.setVisibility(View.VISIBLE);
      } else {
        holder.tagView.setVisibility(View.GONE);
      }

      holder.divider.setLayoutParams(params);
    }

    class ItemHolder {
      CustomRoundImage avatar;
      TextView nameView;
      TextView tagView;
      RelativeLayout clickArea;
      View divider;
    }
  }

  // "@all" first, then the most recent speakers
  class AtItemComparator implements Comparator<AtItem> {
    /**
     * Orders by position, largest first. For example, with positions 500 and 300 Long.compare(300,
     * 500) returns -1, so the 500 item comes first.
     */
    @Override public int compare(AtItem f1, AtItem f2) {
      if (f1.getMentionType() == AtItem.AtType.AtAll) {
        return -1;
      }

      if (f2.getMentionType() == AtItem.AtType.AtAll) {
        return 1;
      }

      return Long.compare(f2.getPosition(), f1.getPosition());
    }
  }
}
