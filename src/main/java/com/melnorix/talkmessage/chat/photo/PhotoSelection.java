/*
 * Holds one photo's selection state, its index among a total and whether it is selected, fixed at
 * construction and stored without range checks.
 */
package com.melnorix.talkmessage.chat.photo;

public class PhotoSelection {
  private boolean selected;
  private int index;
  private int total;

  public PhotoSelection(int index, int total, boolean selected) {
    this.index = index;
    this.selected = selected;
    this.total = total;
  }

  public int getTotal() {
    return total;
  }

  public int getIndex() {
    return index;
  }

  public boolean isSelected() {
    return selected;
  }
}
