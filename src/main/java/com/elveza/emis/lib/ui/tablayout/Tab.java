/*
 * Holds the state for one tab in a DsyTabLayout: its text, position, item view and owning layout.
 * Selection is not stored here. select forwards to the parent, and isSelected compares the
 * parent's selected position with this tab's position. reset returns every field to its detached
 * default.
 */
package com.elveza.emis.lib.ui.tablayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Tab {
  private DsyTabLayout parent;

  private BaseTabItem item;

  /**
   * A value of -1 means the tab has not been placed; reset restores it.
   */
  private int position = -1;

  private CharSequence text;

  private Object tag;

  Tab() {

  }

  public int getPosition() {
    return position;
  }

  void setPosition(int position) {
    this.position = position;
  }

  @Nullable
  public CharSequence getText() {
    return this.text;
  }

  @NonNull
  public Tab setText(@Nullable CharSequence text) {
    this.text = text;
    return this;
  }

  /**
   * Select this tab. Throws if the tab has not been added to a DsyTabLayout.
   */
  public void select() {
    if (parent == null) {
      throw new IllegalArgumentException("Tab not attached to a TabLayout");
    }
    parent.selectTab(this);
  }

  /**
   * Returns true if this tab is currently selected.
   */
  public boolean isSelected() {
    if (parent == null) {
      throw new IllegalArgumentException("Tab not attached to a TabLayout");
    }
    return parent.getSelectedTabPosition() == position;
  }

  public int getTabMode() {
    return parent.getTabMode();
  }

  public void setParent(DsyTabLayout parent) {
    this.parent = parent;
  }

  public DsyTabLayout getParent() {
    return parent;
  }

  public BaseTabItem getItem() {
    return item;
  }

  public void setItem(BaseTabItem item) {
    this.item = item;
  }

  void refreshView() {
    if (item != null) {
      // Nothing happens until an item is set, and the item itself also skips binding while it has
      // no Tab or view.
      item.bind();
    }
  }

  void reset() {
    parent = null;
    item = null;
    tag = null;
    text = null;
    position = -1;
  }
}
