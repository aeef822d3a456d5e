/*
 * Popup content made of a list of order types and a text that shows the selected type's
 * description. create inflates the layout into this view, wires a TEAdapter whose listener writes
 * the tapped item's description into the text, and then binds the list and the initial selection.
 * After that, the adapter's selection and the text change together only through taps.
 */
package com.elveza.android.transactionentrustment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.trade.R;

import java.util.List;

public class TEDescriptionView extends LinearLayout {

    private TextView descriptionText;
    private RecyclerView listView;
    private TEAdapter adapter;

    public TEDescriptionView(Context context) {
        this(context, null);
    }

    public TEDescriptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TEDescriptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_popup_transaction_entrustment_desc, this);

        // 获取控件的引用
        descriptionText = rootView.findViewById(R.id.tv_order_delegate_description);
        listView = rootView.findViewById(R.id.rv_order_delegate_list);

        // 配置 RecycleView
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Keeps the description text in step with each new selection made by tapping.
        adapter = new TEAdapter(context, new TEAdapter.OnEntrustTypeSelectedListener() {
            @Override
            public void onSelected(EntrustTypeItem item) {
                descriptionText.setText(item.getDesc());
            }
        });

        listView.setAdapter(adapter);
    }

    private void bindData(List<EntrustTypeItem> list, @Nullable EntrustTypeItem selectedItem) {
        adapter.updateItems(list, selectedItem);

        // With a null selection the text keeps its layout content, no row is highlighted, and no
        // scroll happens.
        if (selectedItem != null) {
            descriptionText.setText(selectedItem.getDesc());

            // 滚动到当前选中的类型
            int index = list.indexOf(selectedItem);
            listView.scrollToPosition(index);
        }
    }

    /**
     * 创建视图
     *
     * @param context      上下文
     * @param list         委托类型列表
     * @param selectedItem 选择中的委托类型
     */
    public static TEDescriptionView create(Context context, List<EntrustTypeItem> list, EntrustTypeItem selectedItem) {
        // The constructor inflates and wires the views first, so bindData can use the adapter and
        // text right away.
        TEDescriptionView view = new TEDescriptionView(context);
        view.bindData(list, selectedItem);
        return view;
    }
}
