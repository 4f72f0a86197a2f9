/*
 * Loads the group conversation's stored records by pairing each record list with a group-specific
 * task. Each task is built with 50 and run right away. It adds a fifth pass for group file entries
 * after the four passes the base class runs.
 */
package app.chat.loader;

import app.chat.GroupConversation;
import c.h.b.a.j0.d.tasks.EventTask;
import c.h.b.a.j0.d.tasks.FirstDocumentTask;
import c.h.b.a.j0.d.tasks.FirstEntryTask;
import c.h.b.a.j0.d.tasks.RevokeTask;
import c.h.b.a.j0.d.tasks.ThirdEntryTask;
import app.model.message.media.FileMessage;
import app.model.message.media.ShareMessage;
import app.model.message.media.StickerMessage;
import app.model.message.media.removal.RemovalEventBase;
import app.model.message3.Versioned;
import chat.conversation.kind.ConversationUpdate;

import java.util.List;

public final class GroupListLoader extends ListLoaderBase {

    public static GroupListLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs after the base passes, so group file entries are loaded last.
     */
    private void loadGroupRecords() {
        List<Versioned<FileMessage>> list = getConversation().getGroupFileRecords();
        new EventTask(50, list).run();
    }

    /**
     * The order matters to callers: super.loadAll() must finish its four passes before the group
     * file records are loaded.
     */
    @Override
    public void loadAll() {
        super.loadAll();
        loadGroupRecords();
    }

    /**
     * Each factory only wraps the list; the base class calls run() on the returned task.
     */
    @Override
    protected FirstEntryTask createTextLoader(List<Versioned<StickerMessage>> records) {
        return new FirstEntryTask(50, records);
    }

    @Override
    protected RevokeTask createImageLoader(List<Versioned<RemovalEventBase>> records) {
        return new RevokeTask(50, records);
    }

    @Override
    protected FirstDocumentTask createVoiceLoader(List<Versioned<ConversationUpdate>> records) {
        return new FirstDocumentTask(50, records);
    }

    @Override
    protected ThirdEntryTask createFileLoader(List<Versioned<ShareMessage>> records) {
        return new ThirdEntryTask(50, records);
    }

    /**
     * The covariant return type lets loadGroupRecords call getGroupFileRecords without a cast.
     */
    @Override
    GroupConversation getConversation() {
        return GroupConversation.getInstance();
    }

    private GroupListLoader() {
    }

    /**
     * Holder idiom gives lazy, thread-safe creation of the single instance.
     */
    private static class InstanceHolder {
        private static final GroupListLoader INSTANCE = new GroupListLoader();
    }
}
