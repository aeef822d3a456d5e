/*
 * Builds the quote home screen: it inflates the layout, sets up a title bar with an avatar and a
 * search button, and places a StockPickFragment in the fragment_container child slot. onCreateView
 * prepares the title bar, and onActivityCreated then adds the child fragment and registers with
 * MessageRegistry. The avatar is reloaded on every custom resume and on every skin change. Skin
 * changes also reapply the title bar colour and the search icon.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.display.fragment.DsyBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.fragment.StockPickFragment;
import com.elveza.android.ui.titlebar.EMTitleBarWithAvatar;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * 行情首页
 */
public class HomeFindFragment extends DsyBaseFragment {
    /**
     * Assigned in initTitleBar during onCreateView; the null checks elsewhere cover calls that
     * arrive before the view exists.
     */
    private EMTitleBarWithAvatar titleBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_quote_home, container, false);
        initTitleBar(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so fragment_container is already in the view hierarchy when the
        // child transaction is built.
        loadStockPick();

        MessageRegistry.register(this);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        if (titleBar != null) {
            // Reloads the avatar on each resume so it shows the current user state.
            titleBar.setUserAvatar();
        }
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.quote_title_bar);
        titleBar.setTitleText(LocaleResources.getString(""));
        titleBar.hiddenLeftCtv();
        titleBar.getAvatarImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the launcher module through ModuleRouter.
                ModuleRouter.open(getActivity(), ModuleNames.launcherModule, "");
            }
        });
        titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The search screen is started by class-name string, so a renamed or
                        // missing class fails only at runtime, with ActivityNotFoundException.
                        intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                        startActivity(intent);
                    }
                });

        // 适配沉浸式状态栏
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isTranslucentSupport()) {
            // This runs only for a BaseActivity that supports translucency. The placeholder takes
            // the status bar height so the content starts below it. The params are edited in
            // place, which takes effect because the view has not been laid out yet.
            View statusView = view.findViewById(R.id.status_bar_holder);
            ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(getContext());
        }
    }

    @Override
    public void reSkin(SkinTheme newSkinTheme) {
        super.reSkin(newSkinTheme);
        if (titleBar != null) {
            // Colour and icon were resolved under the old theme, so they are read again from
            // SkinManager.
            titleBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
            titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search));
            titleBar.setUserAvatar();
        }
    }

    private void loadStockPick() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // The tag lookup keeps a restored child from being duplicated after recreation. When it is
        // found, the transaction is begun but never committed.
        Fragment fragment = manager.findFragmentByTag("StockPickFragment");
        if (fragment == null) {
            fragment = new StockPickFragment();
            transaction.replace(R.id.fragment_container,
                    fragment, "StockPickFragment");
            // Avoids an IllegalStateException if the state was already saved, at the cost of
            // possibly losing this commit.
            transaction.commitAllowingStateLoss();
        }
    }
}
