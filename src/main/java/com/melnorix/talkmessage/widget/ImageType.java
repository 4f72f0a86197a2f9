package com.melnorix.talkmessage.widget;

/**
 * What a chat image view shows: a plain image is the only kind.
 */
public enum ImageType {
    GENERAL
}
