/*
 * Supplies the Intents for the detail, login and home screens, each built from a caller-provided
 * Context.
 */
package com.elveza.plus.popup;

import android.content.Context;
import android.content.Intent;

public interface PlusIntentFactory {

    /**
     * 想去自选详情的intent
     */
    Intent createDetailIntent(Context context);

    /**
     * 去登录的intent
     */
    Intent createLoginIntent(Context context);

    /**
     * 回到主页的intent
     */
    Intent createHomeIntent(Context context);

}
