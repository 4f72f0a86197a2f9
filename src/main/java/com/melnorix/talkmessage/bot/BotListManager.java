/*
 * Bundles bot and contact lookups over the app's stores behind one shared instance. It refreshes
 * the conversation store at most once per stored interval. It merges item lists with member or
 * session lists without repeating entity ids from the first list, and answers lookups by bot name
 * or id and whether message content is media. Names are matched against all sessions when no
 * conversation is given, otherwise against that conversation's merged list.
 */
package com.melnorix.talkmessage.bot;

import android.util.Log;

import app.state.SettingsStore;
import app.facade.ConversationStore;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.util.collect.StringUtils;
import app.order.model.ItemList;
import app.message.model.MessageContent;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class BotListManager {
    private static BotListManager instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static BotListManager getInstance() {
        if (instance == null) {
            instance = new BotListManager();
        }
        return instance;
    }

    /**
     * Does nothing when logged out. With no stored time it refreshes at once; later calls refresh
     * only when at least 60000000 ms (1000 minutes) have passed since the stored time, which is
     * updated after each refresh.
     */
    public void refreshBotList() {
        if ( !SettingsStore.getInstance().isLoggedIn()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        String checkBotListTime  = AppPreferences.getCustomString("CHECK_BOT_LIST");
        try {
            if (StringUtils.isEmpty(checkBotListTime)) {
                ConversationStore.getInstance().refresh();

                AppPreferences.saveCustomString("CHECK_BOT_LIST", String.valueOf(currentTime));
                return;
            }

            // A stored value that does not parse lands in the catch, so no refresh happens and the
            // stored value stays unchanged.
            long oldTime = Long.parseLong(checkBotListTime);
            if ((currentTime - oldTime) < 60000000) {
                return;
            }
            ConversationStore.getInstance().refresh();

            AppPreferences.saveCustomString("CHECK_BOT_LIST", String.valueOf(currentTime));
        } catch (Exception e) {
            Log.i("UpdateBotList error", e.getMessage());
        }
    }

    /**
     * Returns the entity id of the first entry whose display name or username equals the name
     * exactly, or -1 when the name is empty or nothing matches.
     */
    public long findBotIdByName(String botName, long conversationId) {
        if (StringUtils.isEmpty(botName)) {
            return -1;
        }

        // A conversation id of -1 means no conversation, so all sessions are searched.
        if (conversationId == -1) {
            List<ItemList> botFriendsList = getBotFriendsList();
            for (int i = 0; i < botFriendsList.size(); i++) {
                if (botName.equals(botFriendsList.get(i).getDisplayName()) || botName.equals(botFriendsList.get(i).getUsername())) {
                    return botFriendsList.get(i).getEntityId();
                }
            }
        } else {// 当前conversationId存在则查询当前conversation中的bot
            List<ItemList> botFriendsList = getInstance().getBotsForGroup(conversationId);

            for (int i = 0; i < botFriendsList.size(); i++) {
                if (botName.equals(botFriendsList.get(i).getDisplayName()) || botName.equals(botFriendsList.get(i).getUsername())) {
                    return botFriendsList.get(i).getEntityId();
                }
            }
        }
        return -1;
    } 

    /**
     * Returns the conversation's item lists followed by those members whose entity id is not among
     * them. Members are compared only with the item lists, not with each other, and keep their own
     * order.
     */
    public List<ItemList> getBotsForGroup(long conversationId) {
        ImmutableList<ItemList> botList = ItemFacade.getInstance()
                .listItemLists(conversationId);
        ImmutableList<ItemList> dataList = ConversationStore.getInstance()
                .listMembers(conversationId);
        List<ItemList> list = botList.asList();
        List<ItemList> menberList = dataList.asList();
        List<ItemList> messageUsers = new ArrayList<>();

        messageUsers.addAll(list);
        for (int j = 0; j < menberList.size(); j++) {
            ItemList exchangeRates2 = menberList.get(j);
            long userId = exchangeRates2.getEntityId();
            boolean isSame = false;
            // A linear scan for each member, so the merge costs items times members comparisons.
            for (int i = 0; i < list.size(); i++) {
                ItemList users = list.get(i);
                long userId2 = users.getEntityId();
                if (userId == userId2) {
                    isSame = true;
                    break;
                }
            }

            if (!isSame) {
                messageUsers.add(menberList.get(j));
            }
        }
        return messageUsers;
    }

    /**
     * Same merge as getBotsForGroup: query-service sessions first, then store sessions whose
     * entity id is not already present.
     */
    public List<ItemList> getBotFriendsList() {
        ImmutableList<ItemList> contacts = MessageQueryService.getInstance().listSessions();
        ImmutableList<ItemList> data = ConversationStore.getInstance().listAllSessions();
        List<ItemList> list = contacts.asList();
        List<ItemList> menberList = data.asList();
        List<ItemList> messageUsers = new ArrayList<>();

        messageUsers.addAll(list);
        for (int j = 0; j < menberList.size(); j++) {
            ItemList exchangeRates2 = menberList.get(j);
            long userId = exchangeRates2.getEntityId();
            boolean isSame = false;
            for (int i = 0; i < list.size(); i++) {
                ItemList users = list.get(i);
                long userId2 = users.getEntityId();
                if (userId == userId2) {
                    isSame = true;
                    break;
                }
            }

            if (!isSame) {
                messageUsers.add(menberList.get(j));
            }
        }
        return messageUsers;
    }

    /**
     * True when any item list in the conversation has the given entity id.
     */
    public boolean containsBot(long botId, long conversationId) {
        ImmutableList<ItemList> botList = ItemFacade.getInstance().listItemLists(conversationId);

        for (int i = 0; i < botList.size(); i++) {
            if (botList.get(i).getEntityId() == botId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Image, GIF and video count as media; every other content type does not.
     */
    public boolean isMediaMessage(MessageContent messageContent) {
        return messageContent.getContentType() == MessageContent.ContentType.IMAGE || messageContent.getContentType() == MessageContent.ContentType.GIF || messageContent.getContentType() == MessageContent.ContentType.VIDEO;
    }

}
