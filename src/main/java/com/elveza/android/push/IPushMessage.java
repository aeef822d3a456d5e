package com.elveza.android.push;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A push message as the app receives it: a title, a text and the time it was sent. Subclasses
 * carry what their kind adds; each kind has its own handler in {@link PushRegistry}.
 */
public abstract class IPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String title;
    protected String msg;
    protected long time = System.currentTimeMillis();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    /**
     * The title, or the app's name when the message has none.
     */
    public String getPushTitle(Context context) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * The text to show; withTitle puts the title on a line before it.
     */
    public String getShowDetail(boolean withTitle) {
        String text = msg == null ? "" : msg;
        if (withTitle && !TextUtils.isEmpty(title)) {
            return title + "\n" + text;
        }
        return text;
    }
}
