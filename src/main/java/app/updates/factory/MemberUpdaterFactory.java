/*
 * Static methods that each return a new updater wrapping the given source. Nothing is cached or
 * reused, and the argument is passed through as is.
 */
package app.updates.factory;

import app.model.chat.PrivateChat;

import app.privacy.FlaggedRecord;

import app.updates.apply.MemberUpdater;
import app.updates.apply.ReadStateUpdater;

/**
 * 创建 {@link MemberUpdater} 对象和 {@link ReadStateUpdater} 对象的工厂类
 *
 */
public final class MemberUpdaterFactory {
    public static MemberUpdater createMemberUpdater(PrivateChat chat) {
        return new MemberUpdater(chat);
    }

    public static ReadStateUpdater createReadStateUpdater(FlaggedRecord record) {
        return new ReadStateUpdater(record);
    }
}
