/*
 * Loads the private conversation's stored records by pairing each record list with a private-chat
 * task. Each task is built with 50 and run right away. It adds a fifth pass for private file
 * entries after the base passes, matching the group loader's structure with the SecondEntry,
 * Remove, SecondDocument, FourthEntry and SecondEvent tasks.
 */
package app.chat.loader;

import app.chat.PrivateConversation;
import c.h.b.a.j0.d.tasks.FourthEntryTask;
import c.h.b.a.j0.d.tasks.RemoveTask;
import c.h.b.a.j0.d.tasks.SecondDocumentTask;
import c.h.b.a.j0.d.tasks.SecondEntryTask;
import c.h.b.a.j0.d.tasks.SecondEventTask;
import app.model.message.media.FileMessage;
import app.model.message.media.ShareMessage;
import app.model.message.media.StickerMessage;
import app.model.message.media.removal.RemovalEventBase;
import app.model.message3.Versioned;
import chat.conversation.kind.ConversationUpdate;

import java.util.List;

public final class PrivateListLoader extends ListLoaderBase {


    public static PrivateListLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The narrowed getConversation() return type makes getPrivateRecords reachable without a cast.
     */
    private void loadPrivateRecords() {
        List<Versioned<FileMessage>> list = getConversation().getPrivateRecords();
        new SecondEventTask(50, list).run();
    }

    /**
     * super.loadAll() runs first, so private file entries are loaded after the four shared passes.
     */
    @Override
    public void loadAll() {
        super.loadAll();
        loadPrivateRecords();
    }

    @Override
    protected SecondEntryTask createTextLoader(List<Versioned<StickerMessage>> records) {
        return new SecondEntryTask(50, records);
    }

    @Override
    protected RemoveTask createImageLoader(List<Versioned<RemovalEventBase>> records) {
        return new RemoveTask(50, records);
    }

    @Override
    protected SecondDocumentTask createVoiceLoader(List<Versioned<ConversationUpdate>> records) {
        return new SecondDocumentTask(50, records);
    }

    @Override
    protected FourthEntryTask createFileLoader(List<Versioned<ShareMessage>> records) {
        return new FourthEntryTask(50, records);
    }

    /**
     * Covariant override returning the private singleton, which is what the base passes read from.
     */
    @Override
    PrivateConversation getConversation() {
        return PrivateConversation.getInstance();
    }


    private PrivateListLoader() {
    }

    /**
     * Holder idiom gives lazy, thread-safe creation of the single instance.
     */
    private static class InstanceHolder {
        private static final PrivateListLoader INSTANCE = new PrivateListLoader();
    }
}
