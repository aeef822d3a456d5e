/*
 * Base for a tab's clickable view. initView builds the view and makes a click select the bound
 * Tab. setTab followed by bind attaches a Tab and refreshes the view's content and selected state,
 * and unbind clears the Tab and the selected flag.
 */
package com.elveza.emis.lib.ui.tablayout;

import android.content.Context;
import android.view.View;

public abstract class BaseTabItem implements View.OnClickListener {
  private View    view;
  private Tab     tab;
  private Context context;

  public BaseTabItem(Context context) {
    this.context = context;
  }

  @Override
  public void onClick(View view) {
    if (tab != null) {
      tab.select();
    }
  }

  public Tab getTab() {
    return tab;
  }

  public View getView() {
    return view;
  }

  /**
   * This must run before bind, which returns early while the view is null, and before unbind,
   * which calls methods on getView().
   */
  void initView() {
    view = createView(context);
    view.setFocusable(true);
    view.setOnClickListener(this);
    onViewCreated(view);
  }

  void setTab(Tab tab) {
    this.tab = tab;
  }

  void unbind() {
    setTab(null);
    getView().setSelected(false);
  }

  void bind() {
    if (tab == null) {
      return;
    }
    if (view == null) {
      return;
    }
    bindView(view, tab);
    getView().setSelected(tab.isSelected());
  }

  protected abstract void bindView(View view, Tab tab);

  protected abstract View createView(Context context);

  protected void onTabAttached() {

  }

  protected void onViewCreated(View view) {

  }

  protected void onTabDetached() {

  }

  protected void onTabReset() {

  }

  public interface TabItemFactory {
    BaseTabItem create(Context context);
  }
}
