/*
 * Links ad items to closed-ad records keyed by eid and dataVersion. filterAds keeps only the items
 * that AdUtils does not report as closed under the given field. toAdRecords turns items into
 * records stamped with the current time.
 */
package com.elveza.android.trade.util;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.trade.controller.TradeQrqmAdController;

import java.util.ArrayList;
import java.util.List;

public class AdListUtils {

    public static List<TradeQrqmAdController.AdItem> filterAds(String closeField, List<TradeQrqmAdController.AdItem> adItems) {
        List<TradeQrqmAdController.AdItem> newList = new ArrayList<>();
        // A null input gives an empty list, never null, and the input list itself is left
        // unchanged.
        if (adItems != null) {
            for (TradeQrqmAdController.AdItem adItem : adItems) {
                if (!AdUtils.isAdClosed(closeField, new AdUtils.ClosedAdRecord(adItem.eid, adItem.dataVersion))) {
                    newList.add(adItem);
                }
            }
        }

        return newList;
    }

    public static List<AdUtils.ClosedAdRecord> toAdRecords(List<TradeQrqmAdController.AdItem> adList) {
        List<AdUtils.ClosedAdRecord> adRecordList = new ArrayList<>();
        if (adList != null) {
            for (TradeQrqmAdController.AdItem item : adList) {
                AdUtils.ClosedAdRecord record = new AdUtils.ClosedAdRecord(item.eid, item.dataVersion);
                // The clock is read for each record, so timestamps within one list can differ
                // slightly.
                record.timestamp = System.currentTimeMillis();
                adRecordList.add(record);
            }
        }

        return adRecordList;
    }
}
