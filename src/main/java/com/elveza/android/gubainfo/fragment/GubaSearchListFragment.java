/*
 * Searches posts by content through the base post list. getOnRefreshUrl builds each page's address
 * from the page size, page index and current keyword. search replaces the keyword, hides the
 * keyboard of the box given by setEditText, and reloads from the first page. No separate address
 * is given for further pages, and mustLogin turns the sign-in requirement off.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elveza.android.gubainfo.network.req.ReqPackage;
import com.elveza.android.gubainfo.network.util.URLUtil;

import java.util.HashMap;

/**
 * Posts found by their content for the search page's keyword; each new search reloads the list
 * from its first page and hides the keyboard of the search box.
 */
public class GubaSearchListFragment extends PostBaseListFragment {

    private String mKeyword;
    private EditText mEditText;

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The argument keyword is taken only while mKeyword is null, so a keyword from an earlier
        // search call is kept; it is set before the base method runs.
        if (bundle != null && mKeyword == null) {
            mKeyword = bundle.getString("SEARCH_TEXT");
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows the posts for a new keyword.
     */
    public void search(String keyword) {
        mKeyword = keyword;
        // Without an edit text set by setEditText, the keyboard is left as it is.
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        // mPtrLayout is null before the base view exists, and the keyword is then only stored; an
        // empty keyword never reloads.
        if (mPtrLayout != null && !TextUtils.isEmpty(keyword)) {
            doRefresh();
        }
    }

    @Override
    protected boolean mustLogin() {
        return false;
    }

    @Override
    public String getOnRefreshUrl(int pageSize, int pageIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ps", String.valueOf(pageSize));
        params.put("p", String.valueOf(pageIndex));
        // A null keyword is sent as an empty string.
        params.put("keyword", mKeyword == null ? "" : mKeyword);
        return ReqPackage.createReqUrl(URLUtil.GUBA_SEARCH_BY_CONTENT_URL + "", params);
    }

    @Override
    public String getOnGetDownUrl(int pageSize, int pageIndex, String lastId) {
        return null;
    }
}
