/*
 * A view holder for one item type that caches child views by id after the first findViewById. Its
 * chainable setters for text and text color skip any view that is not a TextView.
 */
package com.elveza.emis.lib.ui.recyclerview.single;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用的ViewHolder，通过ID来查找item中的视图
 */
@SuppressWarnings({ "Unchecked", "unused" })
public class CommonViewHolder extends RecyclerView.ViewHolder {
  private SparseArray<View> viewCache = new SparseArray<>();

  public CommonViewHolder(View view) {
    super(view);
  }

  public <T extends View> T findView(int id) {
    View v = viewCache.get(id);
    if (v == null) {
      v = itemView.findViewById(id);
      // An id that is not found caches null, so the search is repeated on the next call. The cast
      // to T is unchecked.
      viewCache.put(id, v);
    }
    return (T) v;
  }

  public View getItemView() {
    return itemView;
  }

  public CommonViewHolder setText2(@IdRes int viewId, CharSequence value) {
    View view = findView(viewId);
    if (view instanceof TextView) {
      ((TextView) view).setText(value);
    }
    return this;
  }

  public CommonViewHolder setTextColor2(@IdRes int viewId, @ColorInt int color) {
    View view = findView(viewId);
    if (view instanceof TextView) {
      ((TextView) view).setTextColor(color);
    }
    return this;
  }
}
