/*
 * Adds a picture, a title, a subtitle and a row of two equal-width buttons to the container, then
 * fills them from the configured trade home head. The views are created once. updateData reads the
 * configuration again and rebinds the views at construction, on a configuration change and on a
 * skin change. Without a configured head, the whole segment is hidden. getTitleBarAnchor gives the
 * segment's height to the page's title bar handling.
 */
package com.elveza.android.trade.index.segment;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.bean.TradeIndexHead;
import com.elveza.home.config.TradeIndexConfigManager;

import skin.lib.SkinChangeListener;
import skin.lib.SkinTheme;

/**
 * The head of the trade home without an account: picture, title and subtitle and two buttons (log
 * in, open an account) from the trade home configuration. Its bottom is where the title bar turns
 * opaque while the page scrolls.
 */
public class TradeIndexLoginSegment extends Segment implements SkinChangeListener {
    private final ImageView picture;
    private final TextView title;
    private final TextView subTitle;
    private final Button button1;
    private final Button button2;

    public TradeIndexLoginSegment(Fragment fragment, @NonNull View containerView) {
        super(fragment, containerView);
        ViewGroup container = (ViewGroup) containerView;
        picture = new ImageView(getContext());
        // Keeps the picture's aspect ratio while its width fills the container.
        picture.setAdjustViewBounds(true);
        container.addView(picture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title = new TextView(getContext());
        title.setTextSize(20);
        container.addView(title);
        subTitle = new TextView(getContext());
        container.addView(subTitle);
        LinearLayout buttons = new LinearLayout(getContext());
        button1 = new Button(getContext());
        button2 = new Button(getContext());
        // Zero width with weight 1 splits the row evenly. When one button is GONE, the other takes
        // the whole row.
        buttons.addView(button1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        container.addView(buttons);
        updateData();
    }

    private void updateData() {
        final TradeIndexHead head = TradeIndexConfigManager.getInstance().getTradeIndexHead();
        // The view is hidden but the old texts are left in place. A later call with a head shows
        // the view again and rebinds everything.
        if (head == null) {
            getView().setVisibility(View.GONE);
            return;
        }
        getView().setVisibility(View.VISIBLE);
        // Loads whatever head.getCurrentTheme returns into the picture. This is repeated on every
        // update, so a skin change can load a different image.
        ImageLoader.load(head.getCurrentTheme(), picture);
        title.setText(head.getTitle());
        subTitle.setText(head.getSubTitle());
        bindButton(button1, head.getButton1(), head.getLink1());
        bindButton(button2, head.getButton2(), head.getLink2());
    }

    private void bindButton(Button button, String text, final String link) {
        // An empty or null text hides the button. Its listener is still set, but a GONE button
        // cannot be tapped.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setText(text);
        // Each call replaces the previous listener, so after a rebind a tap opens the new link.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUtil.openUrl(getContext(), link);
            }
        });
    }

    /** The scroll offset past which the title bar shows its background. */
    public int getTitleBarAnchor() {
        // This is zero before the first layout, so callers should ask after the page has been laid
        // out.
        return getView().getHeight();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The new configuration is not inspected; the head is simply read and bound again.
        updateData();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        updateData();
    }
}
