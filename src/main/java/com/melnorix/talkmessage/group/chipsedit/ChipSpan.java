package com.melnorix.talkmessage.group.chipsedit;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.melnorix.talkmessage.group.contact.ContactWrapper;

/**
 * Span for view Chips
 */
public class ChipSpan extends ClickableSpan {

    private ContactWrapper member;
    private ChipSpanListener listener;
    private boolean removeOnClick = true;

    /**
     * The EditText must itself implement ChipSpanListener, otherwise construction throws
     * ClassCastException. The view becomes the listener.
     */
    public ChipSpan(ContactWrapper member, EditText view){
        this.member = member;
        if(!(view instanceof ChipSpanListener))
            throw new ClassCastException(view.getClass().getSimpleName()+" "+"must implement OnChangeSpanListener");
        listener = (ChipSpanListener)view;
    }

    /**
     * Get value store in Span
     * @return member
     */
    public ContactWrapper getMember(){
        return member;
    }

    /**
     * Set the span behavior
     * @param b true to remove the chip on click, false to select it
     */
    public void setRemoveOnClick(boolean b){
        removeOnClick = b;
    }

    /**
     * removeOnClick defaults to true, so a click removes the chip unless setRemoveOnClick(false)
     * was called.
     */
    @Override
    public void onClick(View widget) {
        Log.i("focus", "onclick "+member.getName());
        if(removeOnClick) listener.onChipRemoved(member);
        else listener.onChipSelected(member);
    }

    /**
     * Skipping super drops both the link color and the underline that ClickableSpan would apply.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    /**
     * Transform Chip in Span
     * @return this
     */
    public ChipSpan asSpan(){ return this;}

    /**
     * Inner interface for chips actions
     */
    public interface ChipSpanListener{
        void onChipSelected(ContactWrapper member);
        void onChipRemoved(ContactWrapper member);
    }
}
