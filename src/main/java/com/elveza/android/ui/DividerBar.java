/*
 * Draws a divider bar with a title, an optional subtitle, a right-hand icon and an optional flag
 * image. It is built once from DividerBar XML attributes when the view is constructed. The layout
 * is inflated into this FrameLayout itself, and the getters hand out the child views so callers
 * can change them later.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.base.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.core.intl.ui.EmImageView;

/**
 * 分割条
 */

public class DividerBar extends FrameLayout {

    private TextView titleTV;
    private TextView subtitleTV;
    private ImageView rightIV;
    private EmImageView flagIV;

    public DividerBar(@NonNull Context context) {
        this(context, null);
    }

    public DividerBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once per instance.
     */
    public DividerBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Passing true attaches the inflated layout to this bar, so its children are looked up on
        // the returned root.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_divider_bar, this, true);
        titleTV = view.findViewById(R.id.tv_title);
        subtitleTV = view.findViewById(R.id.tv_sub_title);
        rightIV = view.findViewById(R.id.iv_right);
        flagIV = view.findViewById(R.id.iv_flag);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DividerBar);
        String title = typedArray.getString(R.styleable.DividerBar_title);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        // 国际化后拿这个key去找对应的资源作为文本刷新
        String i18nTitle = typedArray.getString(R.styleable.DividerBar_em_title_key);
        // Applied after the plain title, so when both attributes are present the text looked up by
        // key replaces the plain one.
        if (!TextUtils.isEmpty(i18nTitle)) {
            titleTV.setText(LocaleResources.getString(i18nTitle));
        }
        // Defaults to false, which strips every compound drawable from the title unless the XML
        // asks for the line.
        boolean hasTitleLine = typedArray.getBoolean(R.styleable.DividerBar_hasTitleLine, false);
        if (!hasTitleLine) {
            titleTV.setCompoundDrawables(null, null, null, null);
        }
        String subtitle = typedArray.getString(R.styleable.DividerBar_subtitle);
        // A missing or empty subtitle uses GONE so the view takes no space; otherwise it is shown
        // with the text.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleTV.setVisibility(GONE);
        } else {
            subtitleTV.setText(subtitle);
            subtitleTV.setVisibility(VISIBLE);
        }
        // The stored integer goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or
        // GONE; it defaults to VISIBLE.
        int visibility = typedArray.getInt(R.styleable.DividerBar_rightDrawableVisibility, VISIBLE);
        rightIV.setVisibility(visibility);


        // -1 marks an absent attribute for both resource lookups below.
        int flagDrawableSrc = typedArray.getResourceId(R.styleable.DividerBar_flagDrawableSrc, -1);
        // 国际化后拿这个key去找对应的资源
        int emSrcKey =  typedArray.getResourceId(R.styleable.DividerBar_em_src_key, -1);


        // A direct drawable takes priority over the key-based image; with neither, the flag is
        // hidden.
        if (flagDrawableSrc != -1) {
            flagIV.setImageResource(flagDrawableSrc);
            flagIV.setVisibility(VISIBLE);
        }  else if (emSrcKey != -1) {
            flagIV.setSrcKey(emSrcKey);
            flagIV.setVisibility(VISIBLE);
        } else {
            flagIV.setVisibility(GONE);
        }

        // Must come after every read above, since the TypedArray cannot be used once recycled.
        typedArray.recycle();
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getSubtitleTV() {
        return subtitleTV;
    }

    public ImageView getRightIV() {
        return rightIV;
    }

    public ImageView getFlagIv() {
        return flagIV;
    }
}
