package com.melnorix.talkmessage.chat;

public class CellViewHolder {
}
