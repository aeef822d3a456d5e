/*
 * Turns each IPO notice entity into a NoticIPOPopW for the inherited queue, and hands every popup
 * the queue's callback, which is called once that popup's dialog is gone.
 */
package com.elveza.android.message.layerednotic.base;

import android.content.Context;

import com.elveza.android.message.layerednotic.popws.NoticIPOPopW;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;

/**
 * The queue of new-share subscription (IPO) notices, shown one after another.
 */
public class IpoNoticeLayer extends NoticeQueue {

    public IpoNoticeLayer(Context context, ArrayList<NoticEntity> entities, int type) {
        super(context, entities, type);
    }

    @Override
    protected void initPopups() {
        // One popup per entity, in list order; an empty list gives no popups.
        for (NoticEntity entity : entities) {
            popups.add(new NoticIPOPopW(context, entity, popupCallback));
        }
    }
}
