/*
 * Shows one card image as a centered dialog that the user cannot dismiss by tapping outside it.
 * Tapping the image opens the card's link and marks the card handled; tapping cancel only marks it
 * handled. The static show reuses a fragment already registered under the class's simple name, so
 * repeated calls refresh one dialog instead of stacking new ones. Card data goes from the
 * arguments bundle into onCreate, then into setCardData once the views exist. A card without an
 * Android address, or whose image fails to load, closes the dialog.
 */
package com.elveza.android.berlin.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.berlin.R;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.sdk.home.statistics.CardStatistics;
import com.elveza.sdk.home.bean.card.CardResp;

import skin.lib.SkinManager;

public class HomeCardDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Current card, replaced by setCardData; click handling reads its id and link from here.
     */
    private CardResp.Result card;
    private ImageView cardImage;


    /**
     * Show 对话框并采取更新数据策略
     *
     * @param result
     */
    public static HomeCardDialogFragment show(FragmentManager fragmentManager, CardResp.Result result) {
        // Looks up by the same tag that show passes below, so an existing instance gets the new
        // data instead of a second dialog being added.
        HomeCardDialogFragment f = (HomeCardDialogFragment) fragmentManager.findFragmentByTag(HomeCardDialogFragment.class.getSimpleName());
        if (f == null) {
            f = HomeCardDialogFragment.newInstance(result);
        } else {
            // On an existing instance this reloads the image in place, or dismisses the dialog if
            // the new card is unusable.
            f.setCardData(result);
        }

        // Skips show when the fragment is already attached, so it is not added twice under the
        // same tag.
        if (!f.isAdded()) {
            f.show(fragmentManager, HomeCardDialogFragment.class.getSimpleName());
        }
        return f;
    }

    public static HomeCardDialogFragment newInstance(CardResp.Result result) {

        HomeCardDialogFragment dialogFragment = new HomeCardDialogFragment();
        Bundle args = new Bundle();

        // Stored in the arguments so the card survives the fragment being recreated; onCreate
        // reads it back under the same key.
        args.putSerializable("card_item", result);

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            card = (CardResp.Result) bundle.getSerializable("card_item");
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {

            // 去除标题
            window.requestFeature(Window.FEATURE_NO_TITLE);

            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wmlp);

            // A transparent window background leaves only the inflated layout visible around the
            // image.
            Drawable drawable = new ColorDrawable(SkinManager.getInstance().getColor(R.color.transparent));
            window.setBackgroundDrawable(drawable);
        }
        // 设置点击空白区域和返回键关闭功能均不可用
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Back presses return true, so they are consumed and never reach default handling; other
        // keys return false and follow the default path.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // true表示消费掉此事件
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lau_card_dialog_frag, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so cardImage is already bound when setCardData loads into it.
        setCardData(card);
    }

    @Override
    public void onClick(View v) {
        // Both buttons mark the card handled by its id before dismissing; only the image tap also
        // opens the link, and only when the link is non-empty.
        if (v.getId() == R.id.iv_card_cancel) {
            CardStatistics.markHandled(card.getId());
            // The state-loss variant still dismisses when the host has already saved its state.
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.riv_card) {
            String url = card.getAndroidAddress();
            if (StringUtils.isNotEmpty(url)) {
                BrowserUtil.openUrl(getContext(), url);
            }
            CardStatistics.markHandled(card.getId());
            dismissAllowingStateLoss();
        }
    }

    /**
     * 当对话框已添加时（含尚未在onStart中显示或已隐藏），取消对话框
     */
    public void dismissIfShowing() {
        // Also requires getDialog to be non-null, so a fragment that is added but has no dialog
        // yet is left untouched.
        if (isAdded() && getDialog() != null) {
            dismissAllowingStateLoss();
        }
    }

    private void bindViews(View rootView) {
        cardImage = rootView.findViewById(R.id.riv_card);
        ImageView ivCancel = rootView.findViewById(R.id.iv_card_cancel);

        cardImage.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    private void setCardData(CardResp.Result result) {
        card = result;
        // A card with no Android address counts as unusable even if its image could load, because
        // the image tap would have nowhere to go.
        if (card == null || StringUtils.isEmpty(card.getAndroidAddress())) {
            dismissIfShowing();
            return;
        }

        // Scaling happens in the ready callback. The bitmap is first narrowed to fit the width
        // bound, then shortened to fit the height bound, and each step keeps the aspect ratio.
        ImageLoader.loadImage(card.getImageAddress(), cardImage, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onResourceReady(String url, Bitmap resource) {
                final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cardImage.getLayoutParams();
                // The bounds leave 70dp of width and 200dp of height free. Example: a 1080x2340
                // screen at density 3 gives sw = 1080-210 = 870 and sh = 2340-600 = 1740; a
                // 1200x800 bitmap becomes 870x580, which already fits the height.
                float sw = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(70);
                float sh = DensityUtil.getScreenHeight() - DensityUtil.dpToPx(200);

                float w = resource.getWidth();
                float h = resource.getHeight();

                if (w > sw) {
                    h = (h * 1f / w) * sw;
                    w = sw;
                }
                if (h > sh) {
                    w = (w * 1f / h) * sh;
                    h = sh;
                }
                // Fractional sizes are truncated to whole pixels.
                layoutParams.width = (int) w;
                layoutParams.height = (int) h;
            }

            @Override
            public void onLoadError(String url) {
                // A failed image load closes the dialog rather than leaving an empty card on
                // screen.
                dismissIfShowing();
            }
        });
    }

}
