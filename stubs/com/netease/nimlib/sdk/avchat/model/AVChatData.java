// Stand-in for the NetEase NIM SDK (not available from a registry): the data of a call.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatData {
    private long chatId;
    private String account;
    private AVChatType chatType = AVChatType.UNKNOWN;
    private String extra;

    public long getChatId() { return chatId; }
    public void setChatId(long chatId) { this.chatId = chatId; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public AVChatType getChatType() { return chatType; }
    public void setChatType(AVChatType chatType) { this.chatType = chatType; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
