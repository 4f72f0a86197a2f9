package com.melnorix.talkmessage.chat;

public class PersonalChatActivity extends AbstractPersonalChatActivity {
}
