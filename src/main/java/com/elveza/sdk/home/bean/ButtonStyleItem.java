/*
 * Holds a text button that leads to a jump URL, with tracking info that can be attached after
 * construction. It has no ItemTypes annotation and keeps the base parseItem, which returns null,
 * so it is built through its constructor rather than parsed from JSON.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;

public class ButtonStyleItem extends BaseFlowItem {

    @Nullable
    String text; //纯文本显示
    @Nullable
    String jumpUrl; //跳转链接
    @Nullable
    EmAppLogEventInfo logEventInfo; //页面跟踪埋点

    public ButtonStyleItem(@Nullable String text, @Nullable String jumpUrl) {
        this.text = text;
        this.jumpUrl = jumpUrl;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public String getJumpUrl() {
        return jumpUrl;
    }

    @Nullable
    public EmAppLogEventInfo getLogEventInfo() {
        return logEventInfo;
    }

    public void setLogEventInfo(@Nullable EmAppLogEventInfo logEventInfo) {
        this.logEventInfo = logEventInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality needs the same infoCode, text and jumpUrl; logEventInfo is not compared, so two
        // buttons that differ only in tracking info are equal.
        if (!super.equals(o)) return false;

        ButtonStyleItem that = (ButtonStyleItem) o;

        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        return jumpUrl != null ? jumpUrl.equals(that.jumpUrl) : that.jumpUrl == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, which keeps the two methods
        // consistent.
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (jumpUrl != null ? jumpUrl.hashCode() : 0);
        return result;
    }
}
