/*
 * Process-wide registry, created lazily on the first getInstance call, that holds a list of
 * ChatItemBounds and a label. Lookups scan the list and return the bounds of the first entry whose
 * name equals the key.
 */
package com.melnorix.talkmessage.chat.talkmodule;

import android.graphics.Rect;

import com.melnorix.talkmessage.chat.ChatItemBounds;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public final class TextRectRegistry {

    @Getter
    private List<ChatItemBounds> mItems=new ArrayList<>();

    private static TextRectRegistry sInstance;

    public static TextRectRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new TextRectRegistry();
        }
        return sInstance;
    }

    // Written out: the build runs no annotation processor, so the lombok accessors (with the
    // "m" prefix dropped) are not generated.
    public List<ChatItemBounds> getItems() {
        return mItems;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public void clearItems() {
        mItems.clear();
    }

    /**
     * Copies into the existing list, so a list obtained earlier from getItems sees the new
     * entries. Passing that same list empties it, because it is cleared before the copy.
     */
    public void replaceItems(List<ChatItemBounds> mItems) {
        this.mItems.clear();
        this.mItems.addAll(mItems);
    }

    @Getter
    @Setter
    private String mLabel;

    /**
     * Returns null when no name matches; an entry with a null name throws, since equals is called
     * on the name.
     */
    public Rect findRect(String key) {
        for (int i=0;i<mItems.size();i++){
            if(mItems.get(i).getName().equals(key)) {
                return mItems.get(i).getBounds();
            }
        }
        return null;
    }

    /**
     * Calls equals on the key, so null names are skipped but a null key throws; with no match it
     * returns a new empty Rect.
     */
    public Rect findRectOrEmpty(String key) {
        for (int i=0;i<mItems.size();i++){
            if(key.equals(mItems.get(i).getName())) {
                return mItems.get(i).getBounds();
            }
        }
        return new Rect();
    }

}
