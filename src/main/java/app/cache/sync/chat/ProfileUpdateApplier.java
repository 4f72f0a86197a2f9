/*
 * Applies the card elements of a sync response, then records its start time as the last-seen
 * setting. Non-empty card lists are applied to ChangeSync as messages, then go through a contact
 * pass. That pass gathers ids of flagged general records that carry a source and of featured bot
 * messages. Finally the highest bot id is stored as the chat time.
 */
package app.cache.sync.chat;

import app.data.mapping.MaxIdCollector;
import app.geo.CountdownInfo;
import app.upload.element.Element;
import app.model.account.BotMessage;
import app.model.account.GeneralRecord;
import app.sync.state2.ChangeSync;
import app.sync.ChatStore;
import app.sync.ContentStore;
import app.sync.ContactSyncManager;

import com.google.common.base.Optional;

import app.model.base.DetailHolder;

import java.util.ArrayList;
import java.util.List;

/** Utility class to save contacts, messages and events obtained from sync */
final class ProfileUpdateApplier {

    private ContactSyncManager getProfileStore() {
        return ContactSyncManager.getInstance();
    }

    private ContentStore getSettingsStore() {
        return ContentStore.getInstance();
    }

    private ChangeSync getMessageStore() {
        return ChangeSync.getInstance();
    }

    private void applyUpdate(DetailHolder detailHolder) {
        List<Element> elements = detailHolder.getCards();
        if (!elements.isEmpty()) {
            getMessageStore().applyMessageList(detailHolder.getCards());
            saveContacts(elements);
            saveLatestTimes(elements);
        }
    }

    private void saveLatestTimes(List<Element> elements) {
        // When no bot id is found the Optional is absent and the stored chat time is left as it
        // was.
        Optional<Long> maxBotId = MaxIdCollector.maxBotId(elements);
        if (maxBotId.isPresent()) {
            ChatStore.getInstance().updateChatTime(maxBotId.get());
        }
    }

    private void saveSettings(DetailHolder detailHolder) {
        getSettingsStore().setLastSeen(detailHolder.getStartTime());
    }

    private void saveContacts(List<Element> elements) {
        ContactSyncManager contactSync = getProfileStore();
        List<Long> removedChatIds = new ArrayList<>();
        List<CountdownInfo> usedPhoneNumbers = new ArrayList<>();
        // Elements whose state is neither GENERAL nor BOT are skipped.
        for (Element element : elements) {
            switch (element.getState()) {
                case GENERAL:
                    GeneralRecord content = (GeneralRecord) element;
                    boolean flagged = content.isFlagged();
                    // Both conditions are required, so a flagged record without a source is kept.
                    // Bot ids are added with no number, so the two lists differ in length whenever
                    // featured bots are removed.
                    if (flagged && content.getSource().isPresent()) {
                        removedChatIds.add(content.getEntityId());
                        usedPhoneNumbers.add(content.getSource().get());
                    }
                    break;
                case BOT:
                    BotMessage botMessage = (BotMessage) element;
                    if (botMessage.isFeatured()) {
                        removedChatIds.add(botMessage.getEntityId());
                    }
                    break;
            }
        }

        // Numbers are saved first; then contacts and cache are removed and settings cleared with
        // the same id list. All three calls run even when the lists are empty.
        contactSync.saveNumbers(usedPhoneNumbers);
        contactSync.removeContactsAndCache(removedChatIds);
        contactSync.clearContactSettings(removedChatIds);
    }

    /**
     * Cards go first, so an exception in that pass leaves the last-seen time unchanged.
     */
    void apply(DetailHolder detailHolder) {
        applyUpdate(detailHolder);
        saveSettings(detailHolder);
    }
}
