/*
 * Turns a multi-auto-complete field into an "@" mention editor that tracks each mention as a chip,
 * which is a character range holding its name text. Chips are registered with addChip, and after
 * every text change updateChips searches the text again for each chip's name so the ranges follow
 * edits. onSelectionChanged keeps the cursor out of a chip's interior and stretches partial
 * selections over whole chips. The wrapped input connection routes backspace through sendKeyEvent:
 * the first press selects the chip and a second press deletes it. The state this relies on is
 * activeChip and editingChip. Typing a lone '@' notifies the mention listener.
 */
package com.melnorix.talkmessage.group.chipsedit;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import app.log.AsyncLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AtChipsEditText extends AppCompatMultiAutoCompleteTextView {
    /**
     * Chip that the first backspace selected; onSelectionChanged skips any selection with exactly
     * this range, so the chip selection made in sendKeyEvent is not collapsed again.
     */
    private ChipSpan activeChip;
    /**
     * Chip ranges in text order; updateChips rebuilds this list after every edit, so the ranges
     * given to addChip only last until the next text change.
     */
    private List<ChipSpan> chips;
    /**
     * Set when the first backspace has selected a chip, so the next backspace passes through and
     * deletes the selection; cleared by updateChips and when a selection ends at a chip's end.
     */
    private boolean editingChip;
    private MentionInputListener mentionListener;
    /**
     * Scratch list that updateChips reuses to gather the re-found chips before they replace the
     * contents of chips.
     */
    private List<ChipSpan> matchedChips;

    /**
     * Called by MentionWatcher when a single '@' character is typed.
     */
    public interface MentionInputListener{
        void onMention();
    }



    public AtChipsEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.matchedChips = new ArrayList<>();
        initialize();
    }

    public AtChipsEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.matchedChips = new ArrayList<>();
        initialize();
    }

    /**
     * Edges count as inside, so a caret at a chip's start or end position matches; returns the
     * first match in list order, or null.
     */
    private ChipSpan findChipContaining(int start, int end)
    {
        if (this.chips == null)
            return null;
        Iterator<ChipSpan> chipIterator = this.chips.iterator();
        while (chipIterator.hasNext())
        {
            ChipSpan chip = chipIterator.next();
            if (chip.containsRange(start, end))
                return chip;
        }
        return null;
    }

    /**
     * Only a range endpoint strictly inside a chip counts, so a caret or selection sitting on chip
     * edges returns null.
     */
    private ChipSpan findChipOverlapping(int start, int end)
    {
        if (this.chips == null)
            return null;
        Iterator<ChipSpan> chipIterator = this.chips.iterator();
        while (chipIterator.hasNext())
        {
            ChipSpan chip = chipIterator.next();
            if (chip.overlaps(start, end))
                return chip;
        }
        return null;
    }

    /**
     * Also creates chips, which updateChips needs before it does anything; until then it returns
     * early.
     */
    private void initialize()
    {
        this.chips = new ArrayList<>(5);
        addTextChangedListener(new MentionWatcher());
    }

    private void updateChips()
    {
        if (this.chips == null)
            return;
        this.editingChip = false;
        String currentText = getText().toString();
        this.matchedChips.clear();
        int innerIndex = -1;
        Iterator<ChipSpan> chipIterator = this.chips.iterator();
        while (chipIterator.hasNext())
        {
            ChipSpan chipSpan = chipIterator.next();
            String tname = chipSpan.getChipText();
            int chipStart;
            // innerIndex stays -1 until a chip is found, so the first chip is searched from the
            // start of the text.
            if (innerIndex != -1)
                chipStart = currentText.indexOf(tname, innerIndex);
            else
                chipStart = currentText.indexOf(tname);
            // A chip whose text has been edited away is dropped, and innerIndex is left unchanged
            // for the next chip.
            if (chipStart == -1)
                continue;
            int chipEnd = chipStart + tname.length();
            innerIndex = chipEnd;
            this.matchedChips.add(new ChipSpan(chipStart, chipEnd, tname));
        }
        // The old ChipSpan objects are replaced by fresh ones holding the new positions.
        if (this.chips != null)
            this.chips.clear();
        chips.addAll(matchedChips);
    }

    public void addChip(String text, int start, int end)
    {
        this.chips.add(new ChipSpan(start, end, text));
    }

    /**
     * Returns each distinct chip name once, in chip order; empty text gives an empty list even if
     * chips remain.
     */
    public List<String> getChipNames(boolean withoutPrefix)
    {
        ArrayList<String> names = new ArrayList<>();
        if (TextUtils.isEmpty(getText().toString())) {
            return names;
        }
        Iterator<ChipSpan> chipIterator = chips.iterator();
        while(true)
        {
            if (!chipIterator.hasNext()) {
                break;
            }
            ChipSpan chipSpan = chipIterator.next();
            String tname = chipSpan.getChipText();
            if(withoutPrefix) {
                // Drops the first character, so every chip text must be at least one character
                // long when withoutPrefix is true.
                tname = tname.substring(1);
            }
            if (!names.contains(tname)) {
                names.add(tname);
            }
        }
        return names;
    }

    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        // Wraps the keyboard connection so soft-keyboard deletions reach the chip-aware
        // sendKeyEvent below.
        return new ChipAwareInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }



    protected void onSelectionChanged(int start, int end)
    {
        super.onSelectionChanged(start, end);
        try
        {
            // 如果当前选区与激活chip重合则忽略
            if ((this.activeChip == null) || (!this.activeChip.sameRange(start, end)))
            {
                // A selection ending exactly at a chip's end clears the pending chip deletion, so
                // backspace must select the chip again.
                ChipSpan containingChip = findChipContaining(start, end);
                if (containingChip != null)
                {
                    if (containingChip.end == end)
                    {
                        this.editingChip = false;
                    }
                }
                // A caret inside a chip moves to the nearer edge. The setSelection calls here
                // re-enter this method, but the new positions are chip edges, which
                // findChipOverlapping does not match, so the re-entry stops there.
                ChipSpan overlappingChip = findChipOverlapping(start, end);
                if (overlappingChip == null) {
                    return;
                } else if (start == end) {
                    // 如果重叠则挪开
                    setSelection(overlappingChip.nearestEdge(start));
                } else {
                    // Widens a partial selection to the whole chip. With a chip at 4..10, a
                    // selection of 2..7 becomes 2..10 and a selection of 6..12 becomes 4..12.
                    if (end < overlappingChip.end) {
                        setSelection(start, overlappingChip.end);
                    }
                    if (start > overlappingChip.start) {
                        setSelection(overlappingChip.start, end);
                    }
                }
                return;
            }
        }
        catch (Exception ex)
        {
            // Any failure while adjusting the selection is only logged, so the selection stays as
            // the user set it.
            Log.i("SelectionChanged","SelectionChanged");
        }
    }



    protected void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        try
        {
            // Keeps chip ranges in step with every edit; failures are logged and the chip list is
            // left as the failed call left it.
            updateChips();
        }
        catch (Exception ex)
        {
            AsyncLog.error("[socket] @text -> " + ex.getStackTrace());
            return;
        }
    }

    public void setOnMentionInputListener(MentionInputListener mentionListener) {
        this.mentionListener = mentionListener;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    private class ChipAwareInputConnection extends InputConnectionWrapper {

        private EditText editor;
        public ChipAwareInputConnection(InputConnection target, boolean mutable, AtChipsEditText owner)
        {
            super(target, mutable);
            this.editor = owner;

        }


        public boolean deleteSurroundingText(int beforeLength, int afterLength)
        {
            // A one-character backward delete becomes a DEL key down and up (action 0 and 1, key
            // code 67), so it reaches sendKeyEvent's chip handling. The up event is only sent if
            // the down event succeeded.
            if ((beforeLength == 1) && (afterLength == 0))
            {
                //DEL
                return sendKeyEvent(new KeyEvent(0, 67)) && sendKeyEvent(new KeyEvent(1, 67));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        /**
         * 第一次按删除键时选中整个 chip，再按一次则整体删除
         */
        public boolean sendKeyEvent(KeyEvent event)
        {
            // Only DEL key-down is intercepted. With the caret at a chip's start, the delete hits
            // the text before the chip, so it goes through normally.
            if(event.getAction() ==KeyEvent.ACTION_DOWN &&event.getKeyCode() == KeyEvent.KEYCODE_DEL){
                int selectionStart = editor.getSelectionStart();
                int selectionEnd = editor.getSelectionEnd();
                ChipSpan containingChip = findChipContaining(selectionStart, selectionEnd);
                if(containingChip==null){
                    // 光标不在 chip 内
                    editingChip = false;
                    return super.sendKeyEvent(event);
                }else{
                    // 光标在 chip 内
                    if(!editingChip&&selectionStart!=containingChip.start){
                        // First backspace inside a chip: the chip's range is selected and the
                        // event is consumed, so nothing is deleted yet.
                        editingChip = true;
                        activeChip = containingChip;
                        int tstart = containingChip.end;
                        int tend = containingChip.start;

                        // The selection is set from end to start; sameRange accepts either order
                        // when onSelectionChanged compares it with activeChip.
                        setSelection(tstart, tend);

                        return true;
                    }
                }
            }
            // The second backspace, with editingChip true, arrives here and deletes the selected
            // chip through the normal path.
            return super.sendKeyEvent(event);
        }

    }

    /**
     * One mention: its name text and its [start, end) range in the editor.
     */
    private class ChipSpan
    {
        String text;
        int start;
        int end;

        public ChipSpan(int start, int end, String text)
        {
            this.text = text;
            this.start = start;
            this.end = end;
        }

        public boolean containsRange(int start, int end)
        {
            return ((this.start <= start) && (this.end >= end));
        }

        /**
         * 获取最近端点
         */
        public int nearestEdge(int from)
        {
            // Computes 2*from - start - end, and ties go to the end. With a chip at 4..10, a caret
            // at 7 gives 0 and moves to 10, while a caret at 6 gives -2 and moves to 4.
            int s = this.start;
            int e = this.end;
            int dif = from - s - (e - from);
            return dif >= 0 ? e : s;
        }

        public String getChipText()
        {
            return this.text;
        }

        /**
         * Matches in either order because a selection's anchor can be after its other end.
         */
        public boolean sameRange(int from, int to)
        {
            return ((this.start == from) && (this.end == to)) || ((this.start == to) && (this.end == from));
        }

        /**
         * True when either endpoint is strictly inside the chip; a range covering the whole chip
         * from edge to edge does not count.
         */
        public boolean overlaps(int from, int to)
        {
            return ((from > this.start) && (from < this.end)) || ((to > this.start) && (to < this.end));
        }
    }

    /**
     * Watches for typed mentions; the before and after callbacks are left empty.
     */
    private class MentionWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // count must be exactly 1, so '@' only triggers when typed alone; pasting "@name" or
            // deleting text does not notify.
            if(count==1&&!TextUtils.isEmpty(charSequence)
                    &&'@'==charSequence.toString().charAt(start)) {
                if (mentionListener != null){
                    mentionListener.onMention();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


}
