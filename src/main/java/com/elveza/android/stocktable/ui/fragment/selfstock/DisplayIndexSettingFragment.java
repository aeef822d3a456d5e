/*
 * Lets the user assign indicator items to three block views by dragging them out of a grid. A
 * press on a grid cell snapshots that cell into a floating DragPreview window that follows the
 * finger. On release, the drop point is tested against the three blocks' screen rectangles, and a
 * hit assigns the dragged item to that block, logs it and writes all three blocks' codes and names
 * through SelfStockManager. onResume marks the stored items and fills the blocks; dragPosition
 * carries the pressed grid position from press to drop.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.IndexDisplayAdapter;
import com.elveza.android.stocktable.callback.SelfStockIndexBlockController;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.selfstock.bean.SelfStockIndexItem;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.display.SelfStockIndexHelper;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.List;

import skin.lib.SkinTheme;

/**
 * 显示指标设置页
 *
 */
public class DisplayIndexSettingFragment extends AbsFragment {

    // 可选指标栅格
    private GridView indexGrid;

    // 指标区
    private IndexBlockView indexOneView;
    private IndexBlockView indexTwoView;
    private IndexBlockView indexThreeView;


    // 指标显示区代理
    private SelfStockIndexBlockController blockHelper;

    // 指标栅格适配器
    private IndexDisplayAdapter indexAdapter;

    // 拖动预览window
    private DragPreview dragPreview;

    // 拖动时被选中的指标在栅格中的位置
    private int dragPosition;

    // 类型一指标区在屏幕上的位置
    private Rect indexOneRect;

    // 类型二指标区在屏幕上的位置
    private Rect indexTwoRect;

    // 类型三指标区在屏幕上的位置
    private Rect indexThreeRect;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        blockHelper = new SelfStockIndexBlockController(this, true);
        // The three sizes are converted from 15, 19 and 13 dp to pixels before reaching the
        // controller.
        blockHelper.setBlockSizes(DensityUtil.dpToPx(15f), DensityUtil.dpToPx(19f), DensityUtil.dpToPx(13f));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_display_index_setting_layout,container,false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews calls getView(), which is non-null here because onCreateView has already
        // returned the layout.
        initViews();


    }

    @Override
    public void onResume() {
        super.onResume();

        // With no current configuration the method returns before marking items or refreshing the
        // blocks.
        SelfStockIndexPo po =  SelfStockManager.getInstance().getCurrentSelfStockIndex();
        if(po==null){
            return;
        }
        String code1 = SelfStockIndexHelper.resetIndexCode1(po);
        String code2 = SelfStockIndexHelper.resetIndexCode2(po);
        String code3 = SelfStockIndexHelper.resetIndexCode3(po);

        // Each code is looked up among the grid's items; an item that is not found stays null, is
        // not marked, and is passed as null to refreshBlocks.
        SelfStockIndexItem indexOne = SelfStockIndexHelper.findIndexItemByName(code1, indexAdapter.getItems());
        if(indexOne!=null){
            indexOne.setSelected(true);
        }
        SelfStockIndexItem indexTwo= SelfStockIndexHelper.findIndexItemByName(code2, indexAdapter.getItems());
        if(indexTwo!=null){
            indexTwo.setSelected(true);
        }
        SelfStockIndexItem indexThree= SelfStockIndexHelper.findIndexItemByName(code3, indexAdapter.getItems());
        if(indexThree!=null){
            indexThree.setSelected(true);
        }

        // Redraw the grid so the newly marked items show as selected.
        indexAdapter.notifyDataSetChanged();

        // 绑定数据
        blockHelper.refreshBlocks(indexOneView,indexOne,indexTwoView,indexTwo,indexThreeView,indexThree);
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop is called on every pause, and the next onResume calls refreshBlocks again.
        blockHelper.stop();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        blockHelper.applySkin();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(){
        indexOneView = (IndexBlockView)getView().findViewById(R.id.index_one_bv);
        indexOneView.setNotCanOnClick(true);
        indexTwoView = (IndexBlockView)getView().findViewById(R.id.index_two_bv);
        indexTwoView.setNotCanOnClick(true);
        indexThreeView = (IndexBlockView)getView().findViewById(R.id.index_third_bv);
        indexThreeView.setNotCanOnClick(true);

        indexGrid = (GridView)getView().findViewById(R.id.index_gv);
        indexAdapter = new IndexDisplayAdapter(mActivity);
        List<SelfStockIndexItem> list = SelfStockIndexHelper.getIndexItemList();
        indexAdapter.setItems(list);
        indexGrid.setAdapter(indexAdapter);
        // Dragging is driven by a raw touch listener on the grid instead of item click listeners.
        indexGrid.setOnTouchListener(touchListener);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Local coordinates feed pointToPosition on the grid, while raw screen coordinates
            // place the preview window and are hit-tested against getLocationOnScreen rectangles.
            int x = (int) event.getX();
            int y = (int) event.getY();

            float globalX = event.getRawX();
            float globalY = event.getRawY();

            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    dragPosition = indexGrid.pointToPosition(x, y);

                    if (dragPosition == AdapterView.INVALID_POSITION) {
                        return false;
                    }

                    // pointToPosition gives an adapter position but getChildAt takes an index
                    // among visible children, so the first visible position is subtracted;
                    // position 12 with first visible 8 is child 4.
                    int mItemPosition = dragPosition - indexGrid.getFirstVisiblePosition();

                    if (mItemPosition <= -1){
                        return false;
                    }

                    View item = indexGrid.getChildAt(mItemPosition);
                    if(item == null){
                        return false;
                    }

                    int width = item.getWidth();
                    int height = item.getHeight();
                    // A cell with zero width or height gets no preview and the press is not
                    // handled here.
                    if (width > 0 && height > 0) {
                        // The preview is created on the first press and reused for later ones.
                        if(dragPreview == null){
                            dragPreview = new DragPreview(getContext());
                        }

                        dragPreview.setSize(width,height);
                        // setSize must come before updateOffset, which uses width and height to
                        // center the window on the finger.
                        dragPreview.updateOffset(globalX, globalY);

                        // The cell's image is taken from its drawing cache, which is destroyed
                        // right after the bitmap is made.
                        item.setDrawingCacheEnabled(true);
                        Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
                        item.destroyDrawingCache();

                        if(bm == null){
                            return false;
                        }
                        dragPreview.show(bm);
                    } else {
                        return false;
                    }
                    // Even with a preview shown the press returns false, so the grid also handles
                    // it.
                    break;
                }
                case MotionEvent.ACTION_MOVE:{
                    // While a preview is shown, moves are consumed by returning true, so the
                    // grid's own move handling does not run.
                    if(dragPreview != null && dragPreview.windowView != null){
                        dragPreview.moveTo(globalX, globalY);
                        return true;
                    }
                    break;
                }
                // Cancel is handled the same way as a release.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:{
                    // The three block rectangles are computed on the first drop and reused
                    // afterwards. Hit tests run in block order one, two, three and the first match
                    // wins; a drop outside all three assigns nothing, but the preview is still
                    // hidden and dragPosition cleared.
                    if(dragPreview != null && dragPreview.windowView != null){
                        // Stop dragging
                        if(indexOneRect == null){
                            indexOneRect = getScreenRect(indexOneView);
                        }
                        if(indexTwoRect == null){
                            indexTwoRect = getScreenRect(indexTwoView);
                        }

                        if(indexThreeRect == null){
                            indexThreeRect = getScreenRect(indexThreeView);
                        }

                        if(indexOneRect.contains((int)globalX,(int)globalY)){ // 在指标类型一区域里
                            // Only block one is passed true, which sets the log index in
                            // selectIndexBlock.
                            selectIndexBlock(indexOneView,true);

                        }else if (indexTwoRect.contains((int)globalX,(int)globalY)){ // 在指标类型二区域里
                            selectIndexBlock(indexTwoView,false);

                        }else if(indexThreeRect.contains((int)globalX,(int)globalY)){ // 在指标类型三区域里
                            selectIndexBlock(indexThreeView,false);
                        }

                        dragPosition = AdapterView.INVALID_POSITION;
                        dragPreview.hide();
                        return true;
                    }else {
                        // Without a shown preview the grid is just redrawn.
                        indexAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Returns the view's bounds in screen pixels, or null for a null view; a view at (40, 300) of
     * size 200 by 120 gives left 40, top 300, right 240, bottom 420.
     */
    private Rect getScreenRect(View view ) {
        if (view == null){
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location); //获取在整个屏幕内的绝对坐标

        Rect rect = new Rect();
        rect.set(location[0],location[1],location[0] + view.getWidth(),location[1] + view.getHeight());

        return rect;
    }

    /**
     * A floating window holding a bitmap of the pressed cell, added through WindowManager. show
     * sets windowView and hide clears it, and the touch listener checks it to tell whether a drag
     * is running. minX and minY bound the top-left corner and start at 0.
     */
    private class DragPreview{
        private WindowManager.LayoutParams layoutParams;
        private WindowManager windowManager;

        public ImageView imageView;
        public ImageView windowView;
        public int width,height;
        public int minX,minY;
        public int x,y;

        public DragPreview(Context context){
            imageView = new ImageView(context);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            //设置每个悬浮窗的参数
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.TRANSLUCENT;  //图片之外其他地方透明
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE            //不获取焦点
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE           //不接受触摸事件
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON          //保持屏幕常亮
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN        //能够占到屏幕尺寸
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;       //允许超出屏幕
            layoutParams.windowAnimations = 0;
        }

        public void setSize(int width,int height){
            this.width = width;
            this.height = height;
        }

        /**
         * Places the top-left corner so the window is centered on the given point, clamped to minX
         * and minY. With width 200 and minX 0, a touch at x 150 gives 150 - 100 = 50, while a
         * touch at x 60 gives -40, which clamps to 0.
         */
        public void updateOffset(float offsetX, float offsetY){
            x = (int)(offsetX - width * 1.0f / 2);
            if(x > minX){
                x = (int)(offsetX - width * 1.0f / 2);;
            }else {
                x = minX;
            }

            y = (int)(offsetY - height * 1.0f / 2);
            if(y > minY){
                y = (int)(offsetY - height * 1.0f / 2);
            }else {
                y = minY;
            }
        }

        public void show(Bitmap bitmap){
            // hide runs first so the single ImageView is removed before it is added again on a new
            // press.
            hide();
            layoutParams.x = x;
            layoutParams.y = y;
            layoutParams.alpha = 0.95f;
            layoutParams.width = width;
            layoutParams.height = height;
            windowView = imageView;

            windowView.setImageBitmap(bitmap);
            windowManager.addView(windowView, layoutParams);
        }

        public void hide(){
            if (windowView != null) {
                windowManager.removeView(windowView);
                windowView = null;
            }
        }

        public void moveTo(float x,float y){
            // Called only while windowView is set; it recomputes the clamped corner and updates
            // the existing window's layout.
            updateOffset(x,y);
            layoutParams.x = this.x;
            layoutParams.y = this.y;
            windowManager.updateViewLayout(windowView, layoutParams);
        }
    }

    // 选中一个指标 {1}目标指标区 {2}指标是否为类型一
    private void selectIndexBlock(IndexBlockView indexBlockView,boolean isTypeOne){
        // dragPosition still holds the grid position set on the press; a null item means nothing
        // is assigned.
        SelfStockIndexItem indexItem = indexAdapter.getItemAt(dragPosition);
        if(indexItem == null){
            return;
        }

        // An item already in any of the three blocks is not assigned again, so this path never
        // puts one code into two blocks.
        if(blockHelper.isUsedInBlock(indexOneView,indexItem.getCode())){
            // 已经使用过
            return;
        }

        if(blockHelper.isUsedInBlock(indexTwoView,indexItem.getCode())){
            // 已经使用过
            return;
        }

        if(blockHelper.isUsedInBlock(indexThreeView,indexItem.getCode())){
            // 已经使用过
            return;
        }

        // 换指标
        //取消原来设置过的指标然后把新Item赋值

        SelfStockIndexPo currentSelfStockIndex = SelfStockManager.getInstance().getCurrentSelfStockIndex();
        if(currentSelfStockIndex == null){
            // 没有默认自选股可更改
            return;
        }

        // Items previously in the target block are deselected in the grid; when there are several,
        // oldItemCode ends as the code of the last one.
        List<SelfStockIndexItem> itemList = blockHelper.getBlockItems(indexBlockView);
        String oldItemCode = null;
        if (itemList != null) {
            for(SelfStockIndexItem item : itemList){
                item.setSelected(false);
                oldItemCode = item.getCode();
            }
        }
        indexItem.setSelected(true);
        // 发送点击日志
        int logIndex = 0;
        // The log index is 1 for block one and 2 for blocks two and three.
        if (isTypeOne){
            logIndex = 1;
        }else {
            logIndex = 2;
        }

        EMLogEvent.wTUseTouch(indexOneView,"zx.guanli.xszs.zs"+logIndex,indexItem.getCode());
        // The adapter gets both the new and the replaced code; oldItemCode is null when the block
        // held no items.
        indexAdapter.updateSelection(indexItem.getCode(), oldItemCode);

        blockHelper.setBlockItem(indexBlockView,indexItem);

        // Settings are saved after every successful assignment.
        saveIndexSettings();

    }

    /**
     * 保存指标设置
     */
    private void saveIndexSettings() {
        // Each block contributes its first item with a non-empty code; a block with none writes a
        // null code and name.
        SelfStockIndexItem indexItem1 = findFirstNonEmpty(blockHelper.getBlockItems(indexOneView));
        SelfStockIndexItem indexItem2 = findFirstNonEmpty(blockHelper.getBlockItems(indexTwoView));
        SelfStockIndexItem indexItem3 = findFirstNonEmpty(blockHelper.getBlockItems(indexThreeView));

        String indexItemOne = indexItem1 != null ? indexItem1.getCode() : null;
        String indexNameOne = indexItem1 != null ? indexItem1.getName() : null;
        String indexItemTwo = indexItem2 != null ? indexItem2.getCode() : null;
        String indexNameTwo = indexItem2 != null ? indexItem2.getName() : null;
        String indexItemThree = indexItem3 != null ? indexItem3.getCode() : null;
        String indexNameThree = indexItem3 != null ? indexItem3.getName() : null;

        SelfStockManager.getInstance().updateIndexInfo(indexItemOne, indexNameOne, indexItemTwo, indexNameTwo, indexItemThree, indexNameThree);
    }

    /**
     * 查找第一个数据不为空的数据
     */
    private SelfStockIndexItem findFirstNonEmpty(List<SelfStockIndexItem> indexList) {
        // Null entries and items with an empty code are skipped; for [null, item with code "",
        // item with code "X"] the third item is returned, and a list with no such item returns
        // null.
        if (indexList == null) {
            return null;
        }

        for (int i = 0, len = indexList.size(); i < len; i++) {
            SelfStockIndexItem indexItem = indexList.get(i);
            if (indexItem == null) {
                continue;
            }

            if (StringUtils.isNotEmpty(indexItem.getCode())) {
                return indexItem;
            }
        }

        return null;
    }
}
