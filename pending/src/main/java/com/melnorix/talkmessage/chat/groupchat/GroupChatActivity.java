package com.melnorix.talkmessage.chat.groupchat;

import com.melnorix.talkmessage.chat.ChatActivity;

public class GroupChatActivity extends ChatActivity {
}
