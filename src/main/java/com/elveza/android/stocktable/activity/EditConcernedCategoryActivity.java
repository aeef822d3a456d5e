/*
 * Lets the user pick and reorder a set of followed stock categories, then save them and hand them
 * back to the caller. setupList builds one three-column RecyclerView whose position 0 is a header
 * holding a second three-column grid of followed categories, while later positions show the
 * grouped category list from StockCategoryLists. Both grids read and change the one
 * selectedCategories list: tapping a category in the main list appends it, the follow grid's item
 * action removes it and refreshes the matching main row, and dragging in the follow grid reorders
 * it. loadCategories fills that list before the adapters are built, and the title bar's right
 * button saves it and returns it as the result.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.CategoryListRecyclerAdapter;
import com.elveza.android.stocktable.adapter.ConcernedCategoryRecyclerAdapter;
import com.elveza.android.stocktable.listener.OnItemActionListener;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import com.elveza.android.stocktable.category.StockCategoryLists;
import com.elveza.android.stocktable.category.StockCategoryPrefs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 重点关注品类
 *
 */
public class EditConcernedCategoryActivity extends BaseActivity {

    /**
     * Followed categories in display order; the main adapter's callbacks, the follow listener, the
     * drag helper and the title-bar save all read or change this same list.
     */
    private final ArrayList<StockCategory> selectedCategories = new ArrayList<>();

    /**
     * The title bar is set up first, then the list, which also loads the saved selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_concerned_category);
        setupTitleBar();
        setupList();
    }

    private void setupList() {
        // Flat list mixing StockCategoryGroup and StockCategory entries; the main adapter shows it
        // after one header, so adapter position p maps to datas index p - 1.
        List<Object> datas = StockCategoryLists.getCategoryGroupsWithItems();
        //RecyclerView
        RecyclerView rv = findViewById(R.id.recycler_view);
        //设置管理器
        rv.setLayoutManager(createLayoutManager(datas));
        //添加fenge
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration(datas);
        rv.addItemDecoration(itemDecoration);

        //加载我关注的自关注的品类
        loadCategories();
        //构造头部
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_edit_concerned_category_header, rv, false);
        RecyclerView followRecyclerView = headerView.findViewById(R.id.rv_follow_category);
        //RecyclerView
        GridLayoutManager glm = new GridLayoutManager(followRecyclerView.getContext(), 3);
        followRecyclerView.setLayoutManager(glm);
        // selectedCategories was filled by loadCategories just above, so the follow grid starts
        // with the saved selection and isFollowed answers from it.
        ConcernedCategoryRecyclerAdapter followAdapter = new ConcernedCategoryRecyclerAdapter();
        followAdapter.setDataList(selectedCategories);
        followRecyclerView.setAdapter(followAdapter);

        // Drag reordering acts on the follow grid only, not on the main category list.
        attachDragHelper(followRecyclerView, followAdapter);

        CategoryListRecyclerAdapter categoryListRecyclerAdapter = new CategoryListRecyclerAdapter(headerView, datas) {
            @Override
            public boolean isFollowed(StockCategory category) {
                // Decides a main-list row's followed state through contains, so it relies on
                // StockCategory.equals.
                return selectedCategories.contains(category);
            }

            @Override
            public void onCategoryClick(StockCategory category) {
                // Appends to the end of the follow grid and notifies only that last index; with
                // three followed items, the new one lands at index 3.
                selectedCategories.add(category);
                followAdapter.notifyItemInserted(selectedCategories.size() - 1);
            }
        };
        rv.setAdapter(categoryListRecyclerAdapter);
        followAdapter.setListener(new OnItemActionListener() {
            @Override
            public void onItemAction(int action, StockCategory category) {
                // remove(Object) also relies on equals; the whole follow grid is redrawn because
                // the removed index is not known here.
                selectedCategories.remove(category);
                followAdapter.notifyDataSetChanged();
                //修改列表中的item的关注状态
                final int len = datas.size();
                // Scans the main data for the removed category so its row can drop its followed
                // state; a match at datas index 4 is refreshed at adapter position 5 because of
                // the header.
                for (int i = 0; i < len; i++) {
                    if (category.equals(datas.get(i))) {
                        //RV还有headerView，所以需要加上headerView的数量
                        categoryListRecyclerAdapter.notifyItemChanged(i + 1);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Replaces the contents of the final field list with the saved selection instead of assigning
     * a new list, so everything that works on the field keeps seeing the current data.
     */
    private void loadCategories() {
        //先拿到重点关注的品类
        ArrayList<StockCategory> selectedCategories = StockCategoryPrefs.loadConcernedCategories();
        //初始化第一次的时候，这个可能为空
        if (selectedCategories == null) {
            selectedCategories = new ArrayList<>();
        }

        this.selectedCategories.clear();
        this.selectedCategories.addAll(selectedCategories);
    }

    /**
     * Lets the follow grid be reordered by dragging in any direction; swiping is disabled by
     * passing 0 as the swipe flags.
     */
    private void attachDragHelper(RecyclerView followRecyclerView, ConcernedCategoryRecyclerAdapter followAdapter) {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                // Moves the dragged item from fromPosition to toPosition by swapping neighbours
                // one step at a time, shifting every item in between by one. On [A, B, C], a move
                // from 0 to 2 swaps 0-1 and then 1-2, giving [B, C, A].
                final int fromPosition = source.getAdapterPosition();
                final int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(selectedCategories, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(selectedCategories, i, i - 1);
                    }
                }

                // The list is already reordered, so the adapter only needs the move notification;
                // returning true accepts every move.
                followAdapter.notifyItemMoved(fromPosition, toPosition);

                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder source, int direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(followRecyclerView);
    }

    /**
     * Uses three columns: position 0 (the header with the follow grid) and every
     * StockCategoryGroup entry span all three, and each StockCategory takes one cell. With datas
     * [group, cat, cat], positions 0 and 1 are full width and positions 2 and 3 are single cells.
     */
    private GridLayoutManager createLayoutManager(final List<Object> datas) {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                if (position == 0) {
                    //header
                    spanSize = 3;
                } else {
                    //需要考虑头部，所以需要-1
                    Object data = datas.get(position - 1);
                    if (data instanceof StockCategoryGroup) {
                        spanSize = 3;
                    } else {
                        spanSize = 1;
                    }
                }
                return spanSize;
            }
        });
        return manager;
    }

    /**
     * Adds horizontal insets only to entries whose isNeedIndent is true. The cell in the first
     * column gets leftRightMargin on its left, the cell in the last column or any full-width row
     * gets it on its right, and the header gets none.
     */
    private RecyclerView.ItemDecoration createItemDecoration(final List<Object> datas) {
        return new RecyclerView.ItemDecoration() {

            //margin
            private int leftRightMargin = DensityUtil.sp2px(16.0F);
            //headerViewCount
            private int headerViewCount = 1;
            //总共3列
            private int totalSpanCount = 3;

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                //item的位置
                int itemPosition = parent.getChildAdapterPosition(view);
                //skip header
                if (itemPosition == 0) {
                    return;
                }
                // Span size and index come from the grid's SpanSizeLookup, so they follow
                // createLayoutManager's rules. A group row yields size 3 and index 0, so an
                // indented group gets both margins, while a category in the middle column (index
                // 1) gets neither.
                int spanSize = getSpanSize(parent, itemPosition);

                int spanIndex = getSpanIndex(parent, itemPosition);

                // headerViewCount undoes the header shift, the same -1 that the span lookup
                // applies.
                Object data = datas.get(itemPosition - headerViewCount);
                if (needsIndent(data)) {
                    if (isFirstColumn(spanIndex)) {
                        //如果是第一个，移动右边
                        outRect.left = leftRightMargin;
                    }
                    if (isLastColumn(spanIndex, spanSize)) {
                        //如果是最后一个，移动左边
                        outRect.right = leftRightMargin;
                    }
                }
                //默认不用动
            }

            private boolean needsIndent(Object data) {
                if (data instanceof StockCategory) {
                    return ((StockCategory) data).isNeedIndent();
                } else if (data instanceof StockCategoryGroup) {
                    return ((StockCategoryGroup) data).isNeedIndent();
                }
                return false;
            }

            // Full-width rows also count as last column, since their single cell reaches the right
            // edge.
            private boolean isLastColumn(int spanIndex, int spanSize) {
                return spanIndex == totalSpanCount - 1 || spanSize == totalSpanCount;
            }

            private boolean isFirstColumn(int spanIndex) {
                return spanIndex == 0;
            }

            // Non-grid layout managers get fixed values: 1 for staggered and linear, -1 for
            // anything else.
            private int getSpanSize(RecyclerView rv, int itemPosition) {
                int spanSize;
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    spanSize = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(itemPosition);
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    spanSize = 1;
                } else if (layoutManager instanceof LinearLayoutManager) {
                    spanSize = 1;
                } else {
                    spanSize = -1;
                }
                return spanSize;
            }

            // Asks the lookup for the item's column out of three; staggered grids report 1, linear
            // lists 0 and other managers -1.
            private int getSpanIndex(RecyclerView rv, int itemPosition) {
                int spanIndex;
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    spanIndex = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanIndex(itemPosition, totalSpanCount);
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    spanIndex = 1;
                } else if (layoutManager instanceof LinearLayoutManager) {
                    spanIndex = 0;
                } else {
                    spanIndex = -1;
                }
                return spanIndex;
            }

        };
    }



    /**
     * The left button leaves without saving. The right button writes selectedCategories through
     * StockCategoryPrefs, puts the same list in the result intent as a Parcelable list extra, and
     * finishes with RESULT_OK.
     */
    private void setupTitleBar() {
        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(LocaleResources.getString(""))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightText(LocaleResources.getString(""))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //保存关注的品类
                        StockCategoryPrefs.saveConcernedCategories(selectedCategories);
                        //回传intent
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("", selectedCategories);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }


}
