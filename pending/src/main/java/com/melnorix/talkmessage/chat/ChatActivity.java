package com.melnorix.talkmessage.chat;

import com.melnorix.talkmessage.mainview.ShanLiaoActivity;

public abstract class ChatActivity extends ShanLiaoActivity {
}
