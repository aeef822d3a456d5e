/*
 * Builds a FrameLayout holding a circular Fresco image that fills it and a 12 dp orange,
 * white-ringed dot pinned to the bottom end corner. The image loads from a URL string or a
 * drawable resource, and an identity number decides whether the dot shows. Subclasses reach the
 * image, the dot and the circle's RoundingParams through protected fields to add borders or
 * overlays.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A round user avatar loaded by Fresco, with a badge in the lower right corner for users who
 * carry an identity (certified anchors and the like).
 */
public class AvatarLevelViewFresco extends FrameLayout {

    protected final SimpleDraweeView avatarView;
    protected final View identifyView;
    /**
     * Shared with the drawee hierarchy built in the constructor; subclasses change it and then set
     * it on the hierarchy again.
     */
    protected final RoundingParams roundingParams = RoundingParams.asCircle();

    public AvatarLevelViewFresco(Context context) {
        this(context, null);
    }

    public AvatarLevelViewFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initialisers run before this body, so roundingParams is already set when the
        // hierarchy is built.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setRoundingParams(roundingParams).build();
        avatarView = new SimpleDraweeView(context, hierarchy);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        identifyView = new View(context);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(Color.rgb(0xFF, 0xA5, 0x00));
        // The stroke width is 2 raw pixels and is not scaled by density.
        badge.setStroke(2, Color.WHITE);
        identifyView.setBackground(badge);
        identifyView.setVisibility(GONE);
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        addView(identifyView, new LayoutParams(size, size, Gravity.END | Gravity.BOTTOM));
    }

    public void setAvatarUrl(String url) {
        // Null and "" both clear the image instead of parsing an empty Uri.
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageURI((Uri) null);
        } else {
            avatarView.setImageURI(Uri.parse(url));
        }
    }

    public void setAvatarRes(int resId) {
        avatarView.setActualImageResource(resId);
    }

    /** A badge shows for every identity other than 0 (an ordinary user). */
    public void setIdentify(int identify) {
        // Negative values hide the badge just as 0 does.
        identifyView.setVisibility(identify > 0 ? VISIBLE : GONE);
    }

    /** As setIdentify(int); the level is not drawn on the avatar. */
    public void setIdentify(int identify, boolean showLevel, int level) {
        setIdentify(identify);
    }
}
