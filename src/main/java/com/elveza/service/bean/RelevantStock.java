package com.elveza.service.bean;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A stock related to a theme: its price, its change in percent and the main points that tie it
 * to the theme.
 */
public class RelevantStock extends InvestStock implements IStockSelectReason {

    @SerializedName("CurrentPrice")
    private String currentPrice;

    @SerializedName("Pchg")
    private String pchg;

    @SerializedName("MainPoints")
    private List<MainPoint> mainPoints;

    private transient SparseArray<MainPoint> mainPointMap;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getPchg() {
        return pchg;
    }

    /** The main points in the server's order, keyed by their position. */
    @Override
    public SparseArray<MainPoint> getMainPointMap() {
        if (mainPointMap == null) {
            SparseArray<MainPoint> map = new SparseArray<>();
            if (mainPoints != null) {
                for (int i = 0; i < mainPoints.size(); i++) {
                    map.put(i, mainPoints.get(i));
                }
            }
            mainPointMap = map;
        }
        return mainPointMap;
    }

    /** One reason the stock was picked: its classification and the text. */
    public static class MainPoint {

        @SerializedName("Classification")
        private String classification;

        @SerializedName("ClassificationName")
        private String classificationName;

        @SerializedName("MainPointCon")
        private String mainPointCon;

        public String getClassification() {
            return classification;
        }

        public String getClassificationName() {
            return classificationName;
        }

        public String getMainPointCon() {
            return mainPointCon;
        }
    }
}
