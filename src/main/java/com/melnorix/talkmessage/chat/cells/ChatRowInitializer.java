/*
 * Optional hook a row implements to receive the adapter after init.
 */
package com.melnorix.talkmessage.chat.cells;

import com.melnorix.talkmessage.chat.ChatAdapter;

public interface ChatRowInitializer {

    /**
     * 执行聊天行的初始化工作
     */
    void initRow(ChatAdapter adapt);

}
