/*
 * Creates chat row cells from messages. The registry picks a cell class for each message, and the
 * class is instantiated by reflection. The instance is then bound with init and, when it
 * implements ChatRowInitializer, given the adapter.
 */
package com.melnorix.talkmessage.chat.cells;

import android.content.Context;

import app.log.AsyncLog;

import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMessageItem;

public final class ChatRowFactory {

    private static class InstanceHolder {
        private static final ChatRowFactory instance = new ChatRowFactory();//实例化工厂
    }

    private final CellClassRegistry registry = new CellClassRegistry();//聊天类型选择器

    private ChatRowFactory() {
    }

    public static ChatRowFactory getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Returns null when no class is registered, the class is not a BaseChatCell, or construction
     * throws; errors are only logged. newInstance needs an accessible no-argument constructor.
     */
    public BaseChatCell createRow(ChatMessageItem message, Context context, ChatAdapter adapt) {
        BaseChatCell row = null;
        try {
            final Class<?> rowClass = registry.getCellClass(message);
            if (rowClass != null) {
                Object temp = rowClass.newInstance();//反射生成实例
                if (temp instanceof BaseChatCell) {
                    row = (BaseChatCell) temp;
                    row.init(context, message);//初始化一些数据
                    if (row instanceof ChatRowInitializer) {
                        ((ChatRowInitializer) row).initRow(adapt);
                    }
                }
            }
        } catch (Exception e) {
            AsyncLog.info("create chat row error:" + e.getMessage());
        }

        return row;
    }

}
