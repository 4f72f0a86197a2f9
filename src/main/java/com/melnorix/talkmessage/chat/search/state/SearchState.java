/*
 * Mutable bean holding a selected flag, an enabled flag, a count and a label, with plain getters
 * and setters and no validation. A new instance starts unselected and disabled, with a count of 0
 * and a null label.
 */
package com.melnorix.talkmessage.chat.search.state;

public class SearchState {

    private boolean selected;
    private boolean enabled;

    private int count;
    private String label;

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
