/*
 * Builds shareable cards for an invite code, a win and a rank. Each builder inflates its own
 * layout, fills in the texts and the QR image, then loads the account avatar and hands the
 * cut_view container to KeyboardUtils.cutAndShare. Sharing happens only after the avatar request
 * finishes, whether or not it succeeds. Nothing happens when there is no account. The public share
 * methods only forward to the builders, with the arguments reordered.
 */
package com.elveza.emlive.million.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.million.MillionConstants;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.ImageUrlUtil;

import java.io.File;

public class ShareUtil {

    public static void shareInviteCode(Context context, String share, KeyboardUtils.KeyboardListener callback) {
        buildInviteCard(callback, context, share);
    }

    public static void shareWin(Context context, MillionUserState model, KeyboardUtils.KeyboardListener callback) {
        buildWinCard(callback, context, model);
    }

    public static void shareRank(Context context, String code, int rank, String rankInfo, KeyboardUtils.KeyboardListener callback) {
        buildRankCard(callback, context, code, rank, rankInfo);
    }

    private static void buildRankCard(final KeyboardUtils.KeyboardListener callback, final Context context, String ticket, int myRank, String rankPercent){
        // The avatar URL is read from the account later, so a missing account stops the build
        // here.
        if (AccountManager.getAccount() == null) return;
        // The layout is inflated without a parent, and only the cut_view subtree is passed on for
        // sharing.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_share_rank, null, false);
        final RelativeLayout view = root.findViewById(R.id.cut_view);

        TextView tv_rank_info = root.findViewById(R.id.tv_rank_info);

        SpannableUtil.createShareIntro(context,tv_rank_info, myRank,rankPercent);

        TextView tv_rank_intro = root.findViewById(R.id.tv_rank_intro);

        // Ranks 1 to 99 get the challenge text; 0, negative ranks and 100 or more get the other
        // text.
        if(myRank>0 && myRank<100){
            tv_rank_intro.setText(R.string.challenge_me);
        }else{
            tv_rank_intro.setText(R.string.hard);
        }

        TextView tv_code = root.findViewById(R.id.tv_code);
        tv_code.setText(ticket);

        TextView tv_text = root.findViewById(R.id.tv_content);
        tv_text.setText(MillionConstants.defaultLabel);

        ImageView iv_share = root.findViewById(R.id.iv_share);
        // Reuses the saved QR file if one exists, and otherwise generates a new one.
        setQrCode(context,iv_share);

        final SimpleDraweeView avatar = root.findViewById(R.id.avatar);
        // The avatar is requested at the 180 size variant and decoded down to 300 by 300 px.
        ImageLoader.loadImage(context.getApplicationContext(), ImageUrlUtil.getSizedUrl(AccountManager.getAccount().getAvatarURL(), "180"), 300, 300, new LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                GenericDraweeHierarchy hierarchy = avatar.getHierarchy();
                // The fetched avatar is laid over the drawee as its overlay image before the card
                // is captured.
                Drawable drawable = new BitmapDrawable(bitmap);
                hierarchy.setOverlayImage(drawable);
                KeyboardUtils.cutAndShare(callback, view);
            }

            @Override
            public void onFailure() {
                // On failure the card is still shared, just without the avatar overlay.
                KeyboardUtils.cutAndShare(callback, view);
            }
        });
    }

    private static void buildInviteCard(final KeyboardUtils.KeyboardListener callback, final Context context, String ticket) {
        // Follows the same sequence as the rank card, with the ticket shown in tv_share.
        if (AccountManager.getAccount() == null) return;
        View root = LayoutInflater.from(context).inflate(R.layout.layout_share_invite_code, null, false);
        final RelativeLayout view = root.findViewById(R.id.cut_view);
        TextView tv_share = root.findViewById(R.id.tv_share);
        tv_share.setText(ticket);

        TextView tv_text = root.findViewById(R.id.tv_content);
        tv_text.setText(MillionConstants.defaultLabel);

        final ImageView iv_share = root.findViewById(R.id.iv_share);
        setQrCode(context,iv_share);

        final SimpleDraweeView avatar = root.findViewById(R.id.avatar);
        ImageLoader.loadImage(context.getApplicationContext(), ImageUrlUtil.getSizedUrl(AccountManager.getAccount().getAvatarURL(), "180"), 300, 300, new LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                GenericDraweeHierarchy hierarchy = avatar.getHierarchy();
                Drawable drawable = new BitmapDrawable(bitmap);
                hierarchy.setOverlayImage(drawable);
                KeyboardUtils.cutAndShare(callback, view);
            }

            @Override
            public void onFailure() {
                KeyboardUtils.cutAndShare(callback, view);
            }
        });

    }

    /**
     * Unlike the other two builders, this one is public and passes the caller's context, not the
     * application context, to the avatar load.
     */
    public static void buildWinCard(final KeyboardUtils.KeyboardListener callback, final Context context, MillionUserState model){
        if (AccountManager.getAccount() == null) return;

        View root = LayoutInflater.from(context).inflate(R.layout.layout_share_win_view, null, false);
        final RelativeLayout view = root.findViewById(R.id.cut_view);

        TextView tv_title = root.findViewById(R.id.tv_title);
        tv_title.setText(context.getResources().getString(R.string.share_title_win));

        TextView tv_shard = root.findViewById(R.id.tv_share);
        tv_shard.setText(model.getInviteCode());


        TextView tv_intro = root.findViewById(R.id.tv_intro);

        // The bonus is shown with a ￥ prefix, and the last argument is true only when the question
        // state equals 2.
        SpannableUtil.createMillionIntro(context,tv_intro,
                model.getWinNum(),String.valueOf(model.getWinPecent()),String.valueOf("￥"+model.getBonus()),model.getWinMoney(),10,10,model.getQuestionState()==2);

        TextView tv_total_reward = root.findViewById(R.id.tv_total_reward);
        // The share_total format string receives the bonus as text.
        tv_total_reward.setText(String.format(context.getString(R.string.share_total), String.valueOf(model.getBonus())));

        TextView tv_text = root.findViewById(R.id.tv_content);
        tv_text.setText(MillionConstants.defaultLabel);

        ImageView iv_share = root.findViewById(R.id.iv_share);
        setQrCode(context,iv_share);

        final SimpleDraweeView avatar = root.findViewById(R.id.avatar);
        ImageLoader.loadImage(context, ImageUrlUtil.getSizedUrl(AccountManager.getAccount().getAvatarURL(),"180"), 300, 300, new LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                GenericDraweeHierarchy hierarchy = avatar.getHierarchy();
                Drawable drawable = new BitmapDrawable(bitmap);
                hierarchy.setOverlayImage(drawable);
                KeyboardUtils.cutAndShare(callback, view);
            }
            @Override
            public void onFailure() {
                KeyboardUtils.cutAndShare(callback, view);
            }
        });

    }

    /**
     * Fills iv_share with a QR image. If a file exists at KeyboardUtils.sharePath, it is decoded
     * and shown. Otherwise a 700 px QR of the default text with the app logo is generated, shown
     * and passed to KeyboardUtils.saveBitmap.
     */
    public static void setQrCode(Context context,ImageView iv_share){
        File file = new File(KeyboardUtils.sharePath);
        if(file.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(KeyboardUtils.sharePath);
            iv_share.setImageBitmap(myBitmap);
        }else{
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_em_logo);
            // createQrCode can return null, and the image view is then left without a bitmap.
            Bitmap sourceBitmap = QrCodeUtil.createQrCode(MillionConstants.defaultText, 700, logo);
            iv_share.setImageBitmap(sourceBitmap);
            KeyboardUtils.saveBitmap(sourceBitmap);
        }
    }

}
