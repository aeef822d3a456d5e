package com.elveza.android.intents;

import android.content.Intent;
import android.net.Uri;

import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.fragment.UserAllPfListFragment;
import com.elveza.android.porfolio.app.fragment.UserCreatePfListFragment;
import com.elveza.android.util.AppContextHolder;

/**
 * Intents and links into the portfolio pages: a user's portfolio lists, and links that open a
 * portfolio page or, for a web address, the web page.
 */
public final class ZuheStockIntents {

    private static final String APP_SCHEME = "dfcft://";
    private static final String WEB_LINK = APP_SCHEME + "webh5?url=";
    /** The portfolio flag of a contest portfolio. */
    private static final int FLAG_CONTEST = 2;

    private ZuheStockIntents() {
    }

    private static Intent listIntent(Class<?> fragment, String uid) {
        return new Intent(AppContextHolder.getContext(), PfShellActivity.class)
                .putExtra("fragment_class", fragment)
                .putExtra("uid", uid)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** All portfolios of the user (created and followed). */
    public static Intent getPortfolioIntent(String uid) {
        return listIntent(UserAllPfListFragment.class, uid);
    }

    /** The portfolios the user created. */
    public static Intent createSelfStockIntent(String uid) {
        return listIntent(UserCreatePfListFragment.class, uid);
    }

    /** Whether the portfolio flag marks a contest portfolio. */
    public static boolean isChulang(int zuheflag) {
        return zuheflag == FLAG_CONTEST;
    }

    /** An app link stays as it is; a web address becomes a link to the web page. */
    public static String buildUrl(String target) {
        if (target == null || target.startsWith(APP_SCHEME)) {
            return target;
        }
        return buildAlternateUrl(target);
    }

    /** A link that opens the address in the app's web page. */
    public static String buildAlternateUrl(String target) {
        return target == null ? null : WEB_LINK + Uri.encode(target);
    }
}
