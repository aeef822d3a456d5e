/*
 * Response wrapper whose Result payload describes one scheduled card: an id, an image address,
 * target addresses per platform, and start and end date and time strings. Both types implement
 * Serializable, so the whole response can go through Java serialization.
 */
package com.elveza.sdk.home.bean.card;

import com.elveza.sdk.home.bean.CommonResp;

import java.io.Serializable;

public class CardResp extends CommonResp<CardResp.Result> implements Serializable {
    /**
     * Dates and times are kept as raw strings; nothing here parses them or checks their range.
     */
    public static class Result implements Serializable{
        private String endDate;
        private String endTime;
        private int showType;
        private String imageAddress;
        private String androidAddress;
        private String startDate;
        private String startTime;
        private String id;
        private String iosAddress;

        public String getId() {
            return id;
        }

        public String getAndroidAddress() {
            return androidAddress;
        }

        public String getIosAddress() {
            return iosAddress;
        }

        public String getImageAddress() {
            return imageAddress;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
