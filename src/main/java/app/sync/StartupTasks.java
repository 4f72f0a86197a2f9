/*
 * Runs startup work on one shared instance: pending queued messages are processed first, then
 * group and private chat lists are loaded, in that order.
 */
package app.sync;

import app.chat.loader.GroupListLoader;
import app.chat.loader.PrivateListLoader;

/**
 * 启动任务控制
 */
final class StartupTasks {

    public static StartupTasks getInstance() {
        return StartupTasksHolder.INSTANCE;
    }

    private StartupTasks() {
    }

    void initialize() {
        new MessageQueueDispatcher().processPendingMessages();
        GroupListLoader.getInstance().loadAll();
        PrivateListLoader.getInstance().loadAll();
    }

    private static class StartupTasksHolder {
        private static final StartupTasks INSTANCE = new StartupTasks();
    }
}
