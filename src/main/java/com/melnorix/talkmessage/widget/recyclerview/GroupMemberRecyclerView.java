package com.melnorix.talkmessage.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.TreeMap;

/**
 * The member list beside the side index bar. The tag list maps each row position to its index tag
 * (a pinyin initial or "#"), so a side bar letter finds the first row under it.
 */
public class GroupMemberRecyclerView extends RecyclerView {

    private TreeMap<Integer, String> tagList = new TreeMap<>();

    public GroupMemberRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setTagList(TreeMap<Integer, String> tagList) {
        this.tagList = tagList == null ? new TreeMap<Integer, String>() : tagList;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The first row whose tag starts with the letter (ignoring case), -2 for the "up" arrow (the
     * top of the list), or -1 when no row has it.
     */
    public int getPositionForSection(String letter) {
        if (letter == null || letter.isEmpty()) {
            return -1;
        }
        if ("\u2191".equals(letter)) {
            return -2;
        }
        for (Map.Entry<Integer, String> entry : tagList.entrySet()) {
            String tag = entry.getValue();
            if (tag != null && tag.regionMatches(true, 0, letter, 0, 1)) {
                return entry.getKey();
            }
        }
        return -1;
    }
}
