/*
 * Static methods that each build a new updater around the given source. Nothing is cached, and the
 * argument is passed straight to the constructor.
 */
package app.updates.root;

import app.model.chat.GroupChat;

import app.response.model.DetailHolder;

import app.updates.apply.ConversationUpdater;
import app.updates.topic.TopicUpdater;

/**
 * 创建 {@link ConversationUpdater} 和 {@link TopicUpdater} 对象的工厂类
 *
 */
public final class UpdaterFactory {
    public static ConversationUpdater createConversationUpdater(GroupChat entity) {
        return new ConversationUpdater(entity);
    }

    public static TopicUpdater createTopicUpdater(DetailHolder source) {
        return new TopicUpdater(source);
    }
}
