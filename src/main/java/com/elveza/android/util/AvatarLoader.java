package com.elveza.android.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elveza.account.AccountManager;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AccountConfig;
import com.elveza.passport.PassportDynConfigManager;

/**
 * Loads user avatars into image views, by user id (through the passport avatar address) or by a
 * given address, with rounded corners and a default head image.
 */
public class AvatarLoader {

    /** Avatar size asked of the server, in px. */
    private static final int AVATAR_SIZE = 180;

    /** Avatar address of {@code uid} (no cache version), or null for an empty id. */
    public static String getAvatarUrl(String uid) {
        return PassportDynConfigManager.getInstance().buildAvatarUrl(uid, AVATAR_SIZE, 0, null);
    }

    /** Cache version of the signed-in user's avatar: when it was last changed here (0: never). */
    public static long getCacheVersion() {
        Long time = AccountConfig.modifiedAvatarTiggerTime.get();
        return time == null ? 0 : time;
    }

    /** Cache version to use where none is known. */
    public static long getDefaultOptions() {
        return 0;
    }

    /** V (verified user) level of the signed-in user, 0 when none. */
    public static int getCurrentUserVLevel() {
        String status = AccountManager.currentUser == null ? null : AccountManager.currentUser.getvTypeStatus();
        try {
            return status == null ? 0 : Math.max(0, Integer.parseInt(status.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void show(Context context, String url, ImageView view, int radiusDp, int defaultResId, int errorResId) {
        if (view == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (defaultResId != 0) {
            options = options.placeholder(defaultResId);
        }
        int error = errorResId != 0 ? errorResId : defaultResId;
        if (error != 0) {
            options = options.error(error);
        }
        if (radiusDp > 0) {
            options = options.transform(new RoundedCorners(DensityUtil.dpToPx(radiusDp)));
        }
        try {
            RequestBuilder<?> builder = Glide.with(context != null ? context : view.getContext()).load(url).apply(options);
            builder.into(view);
        } catch (RuntimeException e) {
            Logger.error("AvatarLoader", "load " + url, e);
        }
    }

    // ---- by user id ----

    /**
     * Loads the avatar of {@code uid}. A version above 0 is added to the address so that a changed
     * avatar is fetched again; {@code sizePx} above 0 asks the server for that size.
     */
    public static void loadAvatar(ImageView view, int radiusDp, int defaultResId, String uid, long version, int sizePx) {
        String url = PassportDynConfigManager.getInstance().buildAvatarUrl(uid,
                sizePx > 0 ? sizePx : AVATAR_SIZE, version, null);
        show(null, url, view, radiusDp, defaultResId, 0);
    }

    // ---- by address ----

    /** Loads the avatar at {@code url}; the V level is shown by the badge views, not here. */
    public static void loadAvatar(String url, ImageView view, int radiusDp, int defaultResId, int vLevel) {
        show(null, url, view, radiusDp, defaultResId, 0);
    }

    public static void load(Context context, String url, ImageView view, int radiusDp, int defaultResId,
                            int errorResId, int sizePx, int vLevel) {
        show(context, url, view, radiusDp, defaultResId, errorResId);
    }
}
