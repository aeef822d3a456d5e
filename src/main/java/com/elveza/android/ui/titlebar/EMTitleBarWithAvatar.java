/*
 * Adds a square avatar image at the left of the inherited title bar and fills it from the account
 * state: the logged-in user's avatar, loaded by UID, or the default icon otherwise. The image is
 * created in the setupTitleBar override, which then calls setUserAvatar; callers can call
 * setUserAvatar again to refresh the image after the login state changes. hiddenLeftCtv hides the
 * left text button so that it and the avatar do not share the same spot.
 */
package com.elveza.android.ui.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

/**
 * 左侧带当前用户头像的标题栏：登录时显示用户头像，未登录时显示默认头像。
 */
public class EMTitleBarWithAvatar extends EMTitleBar {

    private ImageView avatarView;

    public EMTitleBarWithAvatar(Context context) {
        super(context);
    }

    public EMTitleBarWithAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMTitleBarWithAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupTitleBar() {
        // The base bar is set up first, so the avatar is added after its existing children.
        super.setupTitleBar();
        avatarView = new ImageView(getContext());
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = dp(30);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = dp(12);
        addView(avatarView, lp);
        setUserAvatar();
    }

    public ImageView getAvatarImageView() {
        return avatarView;
    }

    /**
     * 隐藏左侧的文字按钮，把位置留给头像。
     */
    public EMTitleBarWithAvatar hiddenLeftCtv() {
        getLeftCtv().setVisibility(GONE);
        return this;
    }

    /**
     * 按当前登录状态刷新头像。
     */
    public void setUserAvatar() {
        // avatarView is created in setupTitleBar, so this is only valid after that has run; when
        // logged in, the default icon is handed to the loader along with the UID.
        if (AccountManager.isLoggedIn()) {
            AvatarLoader.loadAvatar(avatarView, 15, R.drawable.me_default_icon, AccountManager.currentUser.getUID(), 0, 0);
        } else {
            avatarView.setImageResource(R.drawable.me_default_icon);
        }
    }
}
