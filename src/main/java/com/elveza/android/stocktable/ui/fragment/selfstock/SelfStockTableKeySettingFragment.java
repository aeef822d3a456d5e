/*
 * Settings page where the user reorders the watchlist's display keys by dragging. loadKeyConfigs
 * takes the visible configs from SelfStockManager, sets the one with keyId 1 aside so it cannot be
 * dragged, and fills the adapter. onPause, when the adapter reports a change, puts that config
 * back at position 0 and saves the whole list.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.DisplayKeyAdapter;
import com.elveza.android.ui.DragListView;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.List;

/**
 * Description: 自选股列表字段设置页<br>
 */
public class SelfStockTableKeySettingFragment extends AbsFragment {

    private DragListView listView;
    private DisplayKeyAdapter keyAdapter;

    // keyId 为 1 的配置，不参与拖动排序，保存时放回首位
    private SelfDisplayKeyConfigPo keyConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_stock_table_key_setting_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
        loadKeyConfigs();
    }

    private void initList() {
        listView = getView().findViewById(R.id.key_set_dlv);
        keyAdapter = new DisplayKeyAdapter(mActivity);
        listView.setAdapter(keyAdapter);
        listView.setTouchDragResourceId(keyAdapter.getDragHandleId());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!keyAdapter.modified) {
            return;
        }
        // The snapshot holds the adapter's order after dragging, and the set-aside config is
        // prepended so it stays first. For example, dragged [C, B] is saved as [keyId 1 config, C,
        // B].
        List<SelfDisplayKeyConfigPo> list = keyAdapter.getItemsSnapshot();
        if (list != null && keyConfig != null) {
            list.add(0, keyConfig);
        }
        SelfStockManager.getInstance().updateCurrentDisplayKeyConfig(list);
        keyAdapter.modified = false;
    }

    private void loadKeyConfigs() {
        // Only the first non-null config with keyId 1 is taken out. If none exists, every config
        // is listed and nothing is prepended on save.
        List<SelfDisplayKeyConfigPo> visibleConfigs = SelfStockManager.getInstance().getCurrentDisplayKeys(true);
        SelfDisplayKeyConfigPo config;
        if (visibleConfigs != null) {
            for (int i = 0, size = visibleConfigs.size(); i < size; i++) {
                config = visibleConfigs.get(i);
                if (config == null) {
                    continue;
                }
                if (config.getKeyId() == 1) {
                    keyConfig = config;
                    break;
                }
            }
            if (keyConfig != null) {
                visibleConfigs.remove(keyConfig);
            }
        }
        keyAdapter.setItems(visibleConfigs, true);
    }

}
