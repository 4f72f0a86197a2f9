/*
 * Template for loading a conversation's stored records. loadAll fetches four record lists from the
 * conversation returned by getConversation() and runs a subclass-built task on each. Subclasses
 * pick the conversation and the concrete task for each list.
 */
package app.chat.loader;

import app.chat.ConversationBase;
import c.h.b.a.j0.d.tasks.BaseTask;
import c.h.b.a.j0.d.tasks.DocumentTask;
import c.h.b.a.j0.d.tasks.EntryTask;
import c.h.b.a.j0.d.tasks.ThirdDocumentTask;
import app.model.message.media.ShareMessage;
import app.model.message.media.StickerMessage;
import app.model.message.media.removal.RemovalEventBase;
import app.model.message3.Versioned;
import chat.conversation.kind.ConversationUpdate;

import java.util.List;

public abstract class ListLoaderBase {

    private void loadTextMessages() {
        createTextLoader(getConversation().getTextRecords()).run();
    }

    private void loadImageMessages() {
        createImageLoader(getConversation().getGroupRecords()).run();
    }

    private void loadVoiceMessages() {
        createVoiceLoader(getConversation().getImageRecords()).run();
    }

    private void loadFileMessages() {
        createFileLoader(getConversation().getFileRecords()).run();
    }

    /**
     * The fixed order is text, file, voice, then image records; subclasses extend this by calling
     * super first.
     */
    public void loadAll() {
        loadTextMessages();
        loadFileMessages();
        loadVoiceMessages();
        loadImageMessages();
    }

    /**
     * Each factory receives the freshly fetched list and must return a task ready to run.
     */
    protected abstract EntryTask createTextLoader(List<Versioned<StickerMessage>> records);

    protected abstract BaseTask createImageLoader(List<Versioned<RemovalEventBase>> records);

    abstract DocumentTask createVoiceLoader(List<Versioned<ConversationUpdate>> records);

    protected abstract ThirdDocumentTask createFileLoader(List<Versioned<ShareMessage>> records);

    /**
     * Package-private so subclasses can narrow the return type for their extra loading pass.
     */
    abstract ConversationBase getConversation();
}
