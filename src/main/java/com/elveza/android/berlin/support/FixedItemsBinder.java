package com.elveza.android.berlin.support;

import com.elveza.sdk.home.bean.BaseFlowItem;

import java.util.List;

/**
 * Puts the fixed (pinned) items of the recommendation flow on the list: the parsed items, their
 * original JSON, and whether they replace the ones shown before (null items clear them).
 */
public interface FixedItemsBinder {

    void bind(List<BaseFlowItem> items, String originJson, boolean replaceOld);
}
