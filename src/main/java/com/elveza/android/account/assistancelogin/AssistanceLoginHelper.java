/*
 * Builds texts for the one-tap login screens: the carrier's terms text as one clickable span that
 * opens the given URL in the H5 module, and a fixed tip for when one-tap login cannot be used.
 */
package com.elveza.android.account.assistancelogin;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.account.R;
import com.elveza.android.account.model.ColorClickableSpan;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.ResourceUtil;

/**
 * Texts of the one-tap login screens.
 */
public class AssistanceLoginHelper {
    /**
     * The carrier's terms text, linked to its page.
     */
    public static CharSequence buildPrivacyText(String text, final String url) {
        // A null text becomes empty.
        SpannableString span = new SpannableString(text == null ? "" : text);
        // Without a URL or without text, the plain text is returned with no link.
        if (TextUtils.isEmpty(url) || span.length() == 0) {
            return span;
        }
        // The span runs from 0 to the full length, so a tap anywhere on the text opens the page,
        // drawn in skin colour 62_1.
        span.setSpan(new ColorClickableSpan(ResourceUtil.getColor(R.color.em_skin_color_62_1), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                ModuleRouter.open(view.getContext(), ModuleNames.h5Module, bundle);
            }
        }), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static String getFallbackTip() {
        return "One-tap login is not available here; please log in another way.";
    }
}
