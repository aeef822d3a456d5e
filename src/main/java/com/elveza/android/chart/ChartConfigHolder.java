/*
 * Keeps one chart group's merged configuration and forwards data bundles to every registered
 * listener. Listeners passed to addDataListener or setDataListener are wrapped in a Relay so the
 * DataObservable base can call their onData. update merges a state into the stored bundle and then
 * broadcasts that same state. get returns the live merged bundle.
 */
package com.elveza.android.chart;

import com.elveza.android.data.DataBundle;

/**
 * 一组图表共享的数据总线与配置：图表发布的数据包（盘口、行情板、买卖队列等）转发给同组的其他图表和监听者；
 * {@link #update(DataBundle)}保存图表交出的配置状态并广播给监听者。
 */
public class ChartConfigHolder extends DataObservable {

    private DataBundle config = new DataBundle();
    private DataObservable.DataListener singleListener;

    /**
     * 增加一个数据监听者。
     */
    public void addDataListener(OnDataListener listener) {
        addListener(new Relay(listener));
    }

    /**
     * 设置唯一的外部数据监听者，取代之前设置的那一个。
     */
    public void setDataListener(DataListener listener) {
        if (singleListener != null) {
            removeListener(singleListener);
        }
        // Passing null only removes the previous relay, because addListener ignores a null
        // listener.
        singleListener = listener == null ? null : new Relay(listener);
        addListener(singleListener);
    }

    /**
     * 保存图表的配置状态并通知监听者。
     */
    public void update(DataBundle state) {
        if (state == null) {
            return;
        }
        config.putAll(state);
        notifyDataChanged(state);
    }

    public DataBundle get() {
        return config;
    }

    /**
     * Adapts an OnDataListener to the DataListener type that the base broadcaster calls.
     */
    private static final class Relay extends DataObservable.DataListener {
        private final OnDataListener target;

        Relay(OnDataListener target) {
            this.target = target;
        }

        @Override
        public void onDataChanged(DataBundle data) {
            target.onData(data);
        }
    }

    /**
     * 数据包监听者。
     */
    public interface OnDataListener {
        void onData(DataBundle data);
    }

    /**
     * 由{@link #setDataListener(DataListener)}设置的外部数据监听者。
     */
    public interface DataListener extends OnDataListener {
    }
}
