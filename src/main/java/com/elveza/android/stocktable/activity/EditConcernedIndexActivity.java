/*
 * Edits the list of followed market indexes in one of two modes read from the launching intent:
 * mode 0 loads and saves the regular concerned indexes, and mode 1 the Hong Kong ones, through
 * StockTablePrefs. One three-column RecyclerView driven by EditConcernedHSIndexAdapter shows the
 * followed indexes first, then a full-width row at position selectedIndexes.size(), then the
 * candidates. Adapter listeners remove or add followed indexes, refusing removal at two or fewer
 * items and adding at nine or more, and an ItemTouchHelper reorders them by drag. mode is set
 * before loadIndexes and setupTitleBar run, since both branch on it.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.EditConcernedHSIndexAdapter;
import com.elveza.android.stocktable.listener.OnItemActionListener;
import com.elveza.android.stocktable.bean.IndexCategory;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditConcernedIndexActivity extends BaseActivity {

    /**
     * Holds 0 or 1; any other extra value falls back to 0 in onCreate.
     */
    private int mode = 0;
    /**
     * Followed indexes in display order; the adapter is built from this list and the listeners
     * below change it in place.
     */
    private final List<IndexCategory> selectedIndexes = new ArrayList<>();
    /**
     * Indexes offered for following, loaded for the current mode.
     */
    private final List<IndexCategory> candidateIndexes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the category editor's layout, which provides titleBar and recycler_view.
        setContentView(R.layout.activity_edit_concerned_category);

        Intent i = getIntent();
        if (null != i) {
            mode = i.getIntExtra("", 0);
            if (mode != 1 && mode != 0){
                mode = 0;
            }
        }

        loadIndexes();

        setupTitleBar();
        setupRecycler();
    }

    private void loadIndexes() {
        // Both lists are cleared first, so only the current mode's indexes remain.
        selectedIndexes.clear();
        candidateIndexes.clear();
        if(mode==0){
            selectedIndexes.addAll(StockTablePrefs.loadConcernedIndexes());
            candidateIndexes.addAll(StockTablePrefs.getDefaultIndexCategories());
        }
        else if(mode==1){
            selectedIndexes.addAll(StockTablePrefs.loadHkConcernedIndexes());
            candidateIndexes.addAll(StockTablePrefs.getDefaultHkIndexCategories());
        }
    }

    private void setupRecycler() {
        RecyclerView rv = findViewById(R.id.recycler_view);
        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
        if(layoutParams instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = DensityUtil.sp2px(20.0F);
            rv.setLayoutParams(layoutParams);
        }
        GridLayoutManager manager = new GridLayoutManager(getBaseContext(), 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The row right after the followed items spans all three columns. With four
                // followed indexes, position 4 is full width and every other position is one cell.
                if(position == selectedIndexes.size()){
                    return 3;
                }
                return 1;
            }
        });
        rv.setLayoutManager(manager);


        final EditConcernedHSIndexAdapter adapter = new EditConcernedHSIndexAdapter(selectedIndexes, candidateIndexes);
        adapter.setConcernedListener(new OnItemActionListener() {
            @Override
            public void onItemAction(int action, StockCategory data) {
                // Removal is refused with a toast once two or fewer indexes are followed, so every
                // removal leaves at least two.
                if (selectedIndexes.size() <= 2) {
                    Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    selectedIndexes.remove(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setFollowListener(new OnItemActionListener() {
            @Override
            public void onItemAction(int action, StockCategory data) {
                // Adding is refused with a toast at nine or more followed indexes; otherwise the
                // index is appended and the grid redrawn.
                if (selectedIndexes.size() >= 9) {
                    Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    return;
                }

                selectedIndexes.add((IndexCategory) data);
                adapter.notifyDataSetChanged();
            }
        });
        rv.setAdapter(adapter);

        attachDragHelper(rv, adapter);
    }

    private void attachDragHelper(RecyclerView followRecyclerView, EditConcernedHSIndexAdapter followAdapter) {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // where the current drag was last moved over; -1 until it moves
            private int toPosition = -1;

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press drag is off, so a drag starts only when startDrag is called on this
                // helper; the helper is handed to the adapter below.
                return false;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                // Works on the adapter's followed list. It refuses the move when that list is
                // missing or empty, or when the dragged item sits at the full-width row's
                // position.
                List<IndexCategory> data = followAdapter.getConcernedIndexes();
                if (data == null || data.size() == 0) {
                    return false;
                }
                final int fromPosition = source.getAdapterPosition();
                // Kept in the field so clearView can see where the drag last hovered.
                toPosition = target.getAdapterPosition();
                final int selectedSize = data.size();
                //添加按钮不做拖动处理
                if (fromPosition == selectedSize) {
                    return false;
                }

                // Only moves with both ends among the followed items reorder the list, by stepwise
                // swaps: a move from 3 to 1 swaps 3-2 and then 2-1. Other moves change nothing but
                // still return true, and toPosition is still updated for clearView.
                if (fromPosition < selectedSize && toPosition < selectedSize) {
                    if (fromPosition < toPosition) {
                        //正序
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(data, i, i + 1);
                        }
                    } else {
                        //逆序
                        for (int i = fromPosition; i > toPosition; --i) {
                            Collections.swap(data, i, i - 1);
                        }
                    }
                    followAdapter.notifyItemMoved(fromPosition, toPosition);
                }

                return true;
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                //正常恢复之后，同样要检查数据是否需要恢复
                List<IndexCategory> data = followAdapter.getConcernedIndexes();
                final int selectedSize = data.size();
                final int fromPosition = viewHolder.getAdapterPosition();
                if (fromPosition > selectedSize) {
                    //未选择的item
                    IndexCategory indexCategory = followAdapter.getItem(fromPosition);
                    //需要判断是否需要还原些关注的项目
                    if (toPosition >= 0 && toPosition < selectedSize && !followAdapter.isConcerned(indexCategory)) {
                        //需要恢复
                        data.set(toPosition, indexCategory);
                        followAdapter.notifyDataSetChanged();
                    }
                }
                // Reset so the next drag starts with no target.
                toPosition = -1;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder source, int direction) {
                //不做处理
            }
        });
        // The adapter is given the helper before the helper is attached to the grid.
        followAdapter.setItemTouchHelper(itemTouchHelper);
        itemTouchHelper.attachToRecyclerView(followRecyclerView);
    }

    private void setupTitleBar() {
        final EMTitleBar titleBar = findViewById(R.id.titleBar);

        // The title text depends on mode, so mode is read before this runs.
        titleBar.setTitleText(LocaleResources.getString(mode==0 ? "" : ""))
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
                        // Mode 0 saves the regular list and any other mode the Hong Kong list; the
                        // result carries only RESULT_OK, with no intent data.
                        if(mode==0){
                            StockTablePrefs.saveConcernedIndexes(selectedIndexes);
                        }
                        else {
                            StockTablePrefs.saveHkConcernedIndexes(selectedIndexes);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

}
