/*
 * Base flow item that adds a source label, a list of marks, a list of sub-marks and a color for
 * specially styled marks, for subclasses to fill and callers to read.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;

import java.util.List;

public class MarksFlowItem extends BaseFlowItem {

    @Nullable
    String source;

    @Nullable
    List<String> marks;

    @Nullable
    List<String> subMarks;

    @Nullable
    String marksColor; //特殊样式的颜色

    @Nullable
    public List<String> getMarks() {
        return marks;
    }

    /**
     * Exposes only the first sub-mark and returns null when subMarks is null or empty, so any
     * further entries are never read.
     */
    @Nullable
    public String getSubMark(){
        if(!CollectionUtils.isEmpty(subMarks)){
            return subMarks.get(0);
        }
        return null;
    }

    public void setSubMarks(@Nullable List<String> subMarks) {
        this.subMarks = subMarks;
    }
    @Nullable
    public String getMarksColor() {
        return marksColor;
    }

    public void setMarksColor(@Nullable String marksColor) {
        this.marksColor = marksColor;
    }
    @Nullable
    public String getSource() {
        return source;
    }

}
