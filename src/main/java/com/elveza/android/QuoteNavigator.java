/*
 * Supplies the quote tab page, lazily building one QuoteHomeFragment and steering it to a sub-page
 * chosen by a numeric view code. The code comes from a launch intent's path in parseIntentOnCreate
 * or from a home URL in handleHomeUrl. Both map the path's last segment through the quote table
 * (101 to 106) or the decision table (201, 202). While the fragment does not exist, the stored
 * viewCode and isFromHome reach it through the arguments getFragment sets when it first builds it.
 * Once it exists, showView switches it directly with showTab.
 */
package com.elveza.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteHomeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.plus.BaseTabPage;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class QuoteNavigator extends BaseTabPage {
    private Context context;
    private QuoteHomeFragment quoteFragment;
    /**
     * Target sub-page code. getFragment reads it only when it first builds the fragment, and 101
     * is also the fallback of parseQuoteViewCode.
     */
    private int viewCode = 101;

    public QuoteNavigator(Context context) {
        this.context = context;
    }


    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        // After clearing the busy flag, the duplicate-login dialog is shown only when
        // PermissionManager2 reports a pending kickoff.
        PermissionManager2.setBusy(false);
        if (PermissionManager2.isKickoffPending()) {
            PermissionManager2.showDuplicateLoginDialog();
        }
    }


    @Override
    public Uri parseIntentOnCreate(Intent intent) {
        Uri uri = parseQuoteUri(intent);
        if (uri != null) {
            // For a redirect, the target URL's path is the one mapped here, so a target path
            // ending in us selects 102.
            this.viewCode = parseQuoteViewCode(uri.getPath());
            // Clearing isFromHome marks the page as opened from a link; getFragment passes this
            // value on as is_from_home.
            isFromHome = false;
        }
        return uri;
    }


    @Override
    public Uri parseIntentOnResume(Intent intent) {
        // Unlike parseIntentOnCreate, this leaves viewCode and isFromHome untouched and only
        // reports the matching uri.
        return parseQuoteUri(intent);
    }

    /**
     * 报价首页
     */
    @Override
    public Fragment getFragment() {
        // Built once and reused. The arguments copy viewCode and isFromHome at that moment, and
        // isFromHome is reset to false right after being copied.
        if (quoteFragment == null) {
            quoteFragment = new QuoteHomeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("titlebar_flag", 1);
            bundle.putBoolean("is_from_home", isFromHome);
            bundle.putInt("view_code", this.viewCode);
            quoteFragment.setArguments(bundle);
            isFromHome = false;
        }
        return quoteFragment;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the fragment is attached, shown and has child back-stack
        // entries, popping one entry per press; false leaves back to the caller.
        if (quoteFragment != null && quoteFragment.isAdded() && !quoteFragment.isHidden()) {
            if (quoteFragment.getChildBackStackCount() > 0) {
                quoteFragment.popChildBackStack();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void setActive(boolean isActive) {
        // Dropped until getFragment has built the fragment and it has been added.
        if (quoteFragment != null && quoteFragment.isAdded()) quoteFragment.setActive(isActive);
    }

    @Override
    public boolean handleHomeUrl(String page) {
        // Needs a non-empty page and an existing container, since showView calls
        // getContainer().showPage. Unmatched URLs, and matched kinds not listed in the switch,
        // return false.
        if (!TextUtils.isEmpty(page) && getContainer() != null) {
            CustomURL stockCustomUrl = CustomURL.getMatchedCustomURL(page);
            if (stockCustomUrl == null) {
                return false;
            }

            switch (stockCustomUrl) {
                case HomePageQuote:
                    // For example, a path ending in hsgt gives 103. The QuoteDecision branch maps
                    // a trailing hk to 202 and anything else to 201.
                    viewCode = parseQuoteViewCode(Uri.parse(page).getPath());
                    showView(viewCode);
                    return true;
                case QuoteDecision:
                    viewCode = parseDecisionViewCode(Uri.parse(page).getPath());
                    showView(viewCode);
                    return true;
                case Level2PermissionFailed:
                    // Shows the dialog without switching pages, yet still reports the URL as
                    // handled.
                    PermissionManager2.showDuplicateLoginDialog();
                    return true;
            }
        }
        return false;
    }

    private Uri parseQuoteUri(Intent intent) {
        if (intent == null || intent.getData() == null) return null;
        Uri uri = intent.getData();
        // The exact match ignores case but the prefix test does not, so /HQ is accepted while
        // /HQ/us returns null. A prefixed path yields a uri only when its CustomURL handler is a
        // redirect, and then the redirect target replaces the original.
        if (uri.getPath().equalsIgnoreCase("/hq")) {
            return uri;
        } else if (uri.getPath().startsWith("/hq")) {
            CustomURL customUrl = CustomURL.getMatchedCustomURL(uri.toString());
            if (customUrl != null && customUrl.getHandler() instanceof CustomURL.UrlRedirectHandler) {
                return Uri.parse(((CustomURL.UrlRedirectHandler) customUrl.getHandler()).getTargetUrl());
            }
        }
        return null;
    }

    /**
     * 显示行情目标页面
     */
    public void showView(int viewCode) {
        // Stores the code and sets isFromHome before showPage, so a fragment built afterwards
        // receives both through its arguments. An existing fragment is switched with showTab
        // instead.
        this.viewCode = viewCode;
        isFromHome = true;
        getContainer().showPage(this);
        if (quoteFragment != null) {
            quoteFragment.showTab(viewCode);
        }
    }

    // 按路径最后一段取行情页面代码，未识别时为 101
    private int parseQuoteViewCode(String pagePath) {
        if (pagePath == null || pagePath.length() == 0) {
            return 101;
        }
        int viewCode = 101;
        // split drops trailing empty strings, so a path ending in a slash, such as /hq/us/, still
        // ends with us and gives 102.
        String[] array = pagePath.split("/");
        String page = array[array.length - 1];
        if (page.equals("hk")) {
            viewCode = 101;
        } else if (page.equals("us")) {
            viewCode = 102;
        } else if (page.equals("hsgt")) {
            viewCode = 103;
        } else if (page.equals("hs")) {
            viewCode = 104;
        } else if (page.equals("global")) {
            viewCode = 105;
        } else if (page.equals("category")) {
            viewCode = 106;
        }
        return viewCode;
    }


    // 按路径最后一段取决策页面代码，港股为 202，其余为 201
    private int parseDecisionViewCode(String pagePath) {
        if (TextUtils.isEmpty(pagePath)) {
            return 201;
        }
        String[] pages = pagePath.split("/");
        // A path made only of slashes, such as /, splits into an empty array, so this guard
        // returns the default instead of indexing past the end.
        if (pages.length == 0) {
            return 201;
        }
        int viewCode = 201;
        String decisionMakingPage = pages[pages.length - 1];
        if (decisionMakingPage.equals("hs")) {
            viewCode = 201;
        } else if (decisionMakingPage.equals("hk")) {
            viewCode = 202;
        }
        return viewCode;
    }

    @Override
    public boolean useLightStatusBarMode() {
        return SkinManager.getInstance().equals(SkinTheme.WHITE);
    }
}
