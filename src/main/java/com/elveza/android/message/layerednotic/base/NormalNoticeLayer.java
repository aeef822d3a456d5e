/*
 * Turns each ordinary trade notice entity into a plain NoticePopup for the inherited queue, and
 * hands every popup the queue's callback, which is called once that popup's dialog is gone.
 */
package com.elveza.android.message.layerednotic.base;

import android.content.Context;

import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;

/**
 * The queue of ordinary trade notices, shown one after another.
 */
public class NormalNoticeLayer extends NoticeQueue {

    public NormalNoticeLayer(Context context, ArrayList<NoticEntity> entities, int type) {
        super(context, entities, type);
    }

    @Override
    protected void initPopups() {
        // One popup per entity, in list order; an empty list gives no popups.
        for (NoticEntity entity : entities) {
            popups.add(new NoticePopup(context, entity, popupCallback));
        }
    }
}
