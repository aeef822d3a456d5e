package com.elveza.service.bean;

import android.util.SparseArray;

/**
 * A stock listed with the reasons it was picked: its main points, one per classification.
 */
public interface IStockSelectReason {

    String getSecuCode();

    SparseArray<RelevantStock.MainPoint> getMainPointMap();
}
