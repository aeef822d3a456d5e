package com.elveza.android.display.slice;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

import java.util.List;

/**
 * <pre>
 * 一个MultiTypeAdapter的ItemView用多个独立模块拼凑而成，
 * 每个独立模块继承ItemViewSlice，有独立的数据(E)和视图，并处理自己的数据，
 * 每个独立模块通过在Adapter的onBindViewHolder方法中对各子模块直接进行显示。
 *
 * <b>
 *    使用方式：
 *    1. 在ItemView的layout中内嵌自定义的ItemViewSlice子类(的layout)，或者在Item构造函数中，
 *       来拼凑独立模块形成最终的ItemView。
 *    2. 在MultiTypeAdapter的onBindViewHolder方法中，通过SliceBinder.bindSlices完成各ItemViewSlice情景下的模块
 *       独立渲染。
 * </b>
 *
 * @param <E> ItemViewSlice独立展现使用的数据实体类型。
 *
 * <p>代码示例：</p>
 * <p>(1) 整合各ItemView模块</p>
 * <pre>{@code
 *   <?xml version="1.0" encoding="utf-8"?>
 *   <LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"
 *       android:layout_width="match_parent"
 *       android:layout_height="wrap_content"
 *       android:background="@color/gray_white"
 *       android:gravity="center_vertical"
 *       android:orientation="vertical"
 *       android:paddingLeft="12dp"
 *       android:paddingTop="8dp"
 *       android:paddingRight="12dp">
 *   
 *       <LinearLayout
 *           android:layout_width="match_parent"
 *           android:layout_height="wrap_content"
 *           android:gravity="center_vertical"
 *           android:orientation="horizontal">
 *   
 *           ...
 *
 *           <demo.moreClassSample.SectionItemViewSlice
 *               android:layout_width="match_parent"
 *               android:layout_height="wrap_content"/>
 *   
 *           ...
 *       </LinearLayout>
 *   </LinearLayout>
 *   }</pre>
 * <p>(2) 布局填充独立展现，Adapter将渲染工作分发到每个独立模块，在每个ItemViewSlice完成各自的渲染。</p>
 * <pre class="prettyprint">
 *     &#064;Override
 *     public void onBindViewHolder(RecyclerViewHolder holder, int position, StockListElement element) {
 *         binder.bindSlices(holder, element, position);
 *     }
 * </pre>
 *
 */
public abstract class ItemViewSlice<E> extends ViewSlice {

    /**
     * All constructors chain to the three-argument form, so every slice starts GONE and
     * zero-sized, as set up in ViewSlice.
     */
    public ItemViewSlice(Context context) {
        this(context,null);
    }

    public ItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将数据分发到ItemViewSlice进行独立渲染
     *
     */
    public final void bindData(RecyclerViewHolder holder, E data, int position){
        //初始化布局
        inflate();
        //渲染布局
        onBindData(holder, data, position);
    }

    /**
     * Inflates first, just like the plain bindData, then calls only the payload hook; the abstract
     * onBindData is not called here. The default payload hook is empty, so a subclass that does
     * not override it shows no change on partial updates. inflate() returns the cached view after
     * the first call, so rebinding reuses it.
     */
    public final void bindData(RecyclerViewHolder holder, E data, int position, List<Object> payloads){
        //初始化布局
        inflate();

        onBindData(holder, data, position, payloads);
    }

    /**
     * 子类在此更新公共数据即可(不用再对View层填充)
     *
     * @param holder  当前item外包的holder
     * @param data   当前item数据
     * @param position 当前位置
     */
    protected abstract void onBindData(RecyclerViewHolder holder, E data, int position);

    /**
     * 子类为支持payloads对部分数据更新而重写。
     * @param holder  当前item外包的holder
     * @param data   当前item最新数据
     * @param position 当前位置
     * @param payloads 变化数据标识列表
     */
    protected void onBindData(RecyclerViewHolder holder, E data, int position, List<Object> payloads){

    }
}
