/*
 * Fills the footer of an article row with four counters (share, reply, like, read) and wires each
 * one to an action. Share opens a share dialog, reply opens either a reply dialog or the post's
 * comment page, like toggles through a login dialog, and read opens the post. A source PostArticle
 * flagged by isFackeData shows a toast instead of acting, for share, reply and like. A like or
 * unlike updates the PostArticle, the GInfoData and the TextView before the GubaApiImpl call, so
 * the row shows the new state at once and keeps it when rebound. The view context is cast to
 * Activity and BaseActivity here, so the slice must live inside a BaseActivity.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.display.slice.ItemViewSlice;
import com.elveza.android.gubainfo.activity.GubaContentActivity;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.adapter.item.NormalItemAdapter;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.config.GubaConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.guba.api2.GubaApiImpl;

public class FooterItemViewSlice extends ItemViewSlice<GInfoData> {

    public FooterItemViewSlice(Context context) {
        this(context, null);
    }

    public FooterItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_list_article_footer;
    }

    @Override
    protected void onBindData(final RecyclerViewHolder viewHolder, final GInfoData data, int position) {

        TextView txtRefer = (TextView) viewHolder.findView(R.id.txt_share_count);
        TextView txtReply = (TextView) viewHolder.findView(R.id.txt_reply_count);
        final TextView txtLike = (TextView) viewHolder.findView(R.id.txt_like_count);
        TextView txtReadCount = (TextView) viewHolder.findView(R.id.txt_read_count);

        txtReply.setText(data.getClcikCount());
        txtReadCount.setText(data.getReadCount());
        txtLike.setText(data.getLikeCount());
        txtRefer.setText(data.getFowardCount());

        // The like icon state is applied on every bind from data.isLiked, so a recycled row does
        // not keep the previous item's state.
        GubaUtils.setLikeView(data.isLiked(), txtLike);

        // Captured as finals so the listeners below act on the item bound here, even though the
        // holder may be rebound later.
        final Context context = viewHolder.itemView.getContext();
        final PostArticle sourceData = data.getSourceData();

        txtRefer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareClick(v, sourceData, context);
            }
        });

        txtReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a 500 ms window to drop rapid repeated taps on the reply counter before
                // anything is logged or opened.
                if (ClickFeedback.isFastClick(v, 500)) {
                    return;
                }

                if(sourceData.isFackeData()){
                    Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString("armogp"), Toast.LENGTH_SHORT).show();
                    return ;
                }

                EMLogEvent.wGuBaNews(v, "gb.cell.pinglun", sourceData.getPost_id(), 0);
                // A comment count that is null, empty or "0" opens the reply dialog prefilled from
                // getDraftsData. Any other value, such as "12", opens the post page with isComment
                // set.
                if (StringUtils.isEmpty(sourceData.getPost_comment_count())
                        || sourceData.getPost_comment_count().equals("0")) {
                    DraftsData drafts = getDraftsData(sourceData);
                    StartActivityUtils.startReplyDialog(context, sourceData.getPost_id(), "", PostArticleUtils.getNameFormat(sourceData), drafts);
                } else {

                    Fragment fragment = viewHolder.getContextMap().get(NormalItemAdapter.$thisFragment);

                    Intent intent = new Intent(context, GubaContentActivity.class);
                    intent.putExtra("mainpostid", sourceData.getPost_id());
                    intent.putExtra("isComment", true);
                    intent.putExtra("isFakePost", sourceData.isFackeData());
                    // This is the same fragment-or-context launch as the row click in
                    // NormalItemAdapter, with request code 888.
                    if(fragment != null){
                        fragment.startActivityForResult(intent, 888);
                    }else{
                        context.startActivity(intent);
                    }
                }
            }
        });

        txtLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sourceData.isFackeData()){
                    Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString("armogp"), Toast.LENGTH_SHORT).show();
                    return ;
                }

                // The event is logged before login is checked, so it is recorded even when the
                // user then does not log in.
                EMLogEvent.wGuBaNews(v, "gb.cell.zan", sourceData.getPost_id(), 0);
                ((BaseActivity) context).openLoginDialog(new LoginCallback() {
                    @Override
                    public void onFinish() {
                        // The toggle only runs when a user is logged in once the login dialog
                        // finishes; otherwise the tap has no effect.
                        if (!BaseActivity.isLogin()) {
                            return;
                        }
                        /**
                         * 这里进行点赞和取消点赞动作
                         */
                        if (sourceData.getIsLikedFormat()) {
                            // The current liked flag on the source post picks the direction, so
                            // repeated taps alternate between unlike and like.
                            sendCancelLike(sourceData, txtLike, data);
                        } else {
                            sendLike(sourceData, txtLike, data);
                        }
                    }
                });
            }
        });

        txtReadCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read counter opens the post the same way as the row click, without the
                // isComment extra.
                Fragment fragment = viewHolder.getContextMap().get(NormalItemAdapter.$thisFragment);

                Intent intent = new Intent(context, GubaContentActivity.class);
                intent.putExtra("mainpostid", sourceData.getPost_id());
                intent.putExtra("isFakePost", sourceData.isFackeData());
                if(fragment != null){
                    fragment.startActivityForResult(intent, 888);
                }else{
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Fake posts get the same toast as the reply and like actions. For other posts the share view
     * is disabled for 500 ms, a share event is logged, and the share dialog is built from the
     * post's URL, title and formatted content.
     */
    private void shareClick(final View v, final PostArticle sourceData, final Context context){
        if(sourceData.isFackeData()){
            Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString("armogp"), Toast.LENGTH_SHORT).show();
            return ;
        }
        ClickFeedback.disableTemporarily(v, 500);
        EMLogEvent.wGuBaNews(v, "gb.cell.share", sourceData.getPost_id(), 0);
        Bitmap thumb = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                LocaleResources.getResourceId(R.drawable.wx_default_image));
        // These platform codes go to the share dialog, and onItemShared below switches on the same
        // codes to log the chosen one.
        int platforms[] = {9, 1, 2, 3, 0};
        String shareUrl = GubaConfig.createShareUrl(sourceData.getPost_id());
        String content = LogUtils.format(sourceData.getPost_content());

        String title = GubaUtils.getShareTitle_WX_PYQ(PostArticleUtils.getPostUserNameFormat(sourceData),
                sourceData.getStockBarNameFormat(), content, sourceData.getPost_title(), sourceData.getSource_post_id());
        // The cast needs the view context to be an Activity; the callback fires after the user
        // picks a platform.
        ShareHelper.showShareDialog(platforms, (Activity) context, shareUrl, title, content, thumb, null, null, new ShareHelper.ItemSharedListener() {
            @Override
            public void onItemShared(int platform) {
                switch (platform) {
                    case 9:
                        EMLogEvent.w(v, "fx.wdtl", sourceData.getPost_id());
                        // Code 9 needs the post's stock bar, so without a post_guba only the log
                        // event is written.
                        if (sourceData.getPost_guba() == null) {
                            return;
                        }
                        ((BaseActivity) context).openLoginDialog(new LoginCallback() {
                            @Override
                            public void onFinish() {
                                // The refer screen starts only after a confirmed login and gets
                                // the stock bar code, the post fields and the author's avatar URL.
                                if (BaseActivity.isLogin()) {
                                    StartActivityUtils.startRefer(context, sourceData.getPost_guba().getStockbar_code(), sourceData.getPost_id(),
                                            PostArticleUtils.getNameFormat(sourceData), sourceData.getPost_title(), sourceData.getPost_content(), AvatarLoader.getAvatarUrl(sourceData.getPost_user().getUser_id()));
                                }
                            }
                        });
                        break;
                    case 1:
                        EMLogEvent.w(v, "fx.wxhy", sourceData.getPost_id());
                        break;
                    case 2:
                        EMLogEvent.w(v, "fx.wxpyq", sourceData.getPost_id());
                        break;
                    case 3:
                        EMLogEvent.w(v, "fx.wb", sourceData.getPost_id());
                        break;
                    // Code 0 logs three events and then falls through to default, which does
                    // nothing more.
                    case 0:
                        EMLogEvent.w(v, "gb.share.zhw.qzone");
                        EMLogEvent.w(v, "gb.share.zhw.mail");
                        EMLogEvent.w(v, "gb.share.zhw.message");
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a reply draft from the post. The stock bar code is set only when the post has a guba,
     * while the @-name, title and content are always copied.
     */
    private static DraftsData getDraftsData(PostArticle data) {
        DraftsData drafts = new DraftsData();
        Guba guba = data.getPost_guba();
        if (guba != null) {
            drafts.setCode(guba.getStockbar_code());
        }
        drafts.setAtText(PostArticleUtils.getNameFormat(data));
        drafts.setPostTitle(data.getPost_title());
        drafts.setPostText(data.getPost_content());
        return drafts;
    }

    /**
     * Returns with no change when the post or its guba is null. post_like_count must be a decimal
     * integer string, since Integer.parseInt throws on anything else, null included. For example,
     * "5" becomes "6", then the formatted count is copied into data and the view, the icon
     * switches to liked, the scale animation plays, and fetch is called with the post id and 0.
     */
    private static void sendLike(PostArticle sData, final TextView txtLike, final GInfoData data) {
        if (sData == null || sData.getPost_guba() == null) {
            return;
        }
        sData.setPost_is_like("true");
        String likeCountStr = sData.getPost_like_count();
        int likeCount = Integer.parseInt(likeCountStr);
        sData.setPost_like_count("" + (likeCount + 1));
        data.setLikeCount(PostArticleUtils.getLikeCountFormat(sData));
        data.setLiked(sData.getIsLikedFormat());
        txtLike.setText(PostArticleUtils.getLikeCountFormat(sData));

        GubaUtils.setLikeView(true, txtLike);
        Animation anim = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation);
        txtLike.startAnimation(anim);

        GubaApiImpl.getInstance().fetch(sData.getPost_id(), 0);
    }

    /**
     * This mirrors sendLike with the count decremented ("5" becomes "4"), the icon switched to not
     * liked, and submit called with the post id and 0. It has the same null guard and the same
     * parseInt precondition.
     */
    private static void sendCancelLike(PostArticle sData, final TextView txtLike, final GInfoData data) {
        if (sData == null || sData.getPost_guba() == null) {
            return;
        }
        sData.setPost_is_like("false");
        String likeCountStr = sData.getPost_like_count();
        int likeCount = Integer.parseInt(likeCountStr);
        sData.setPost_like_count("" + (likeCount - 1));
        data.setLikeCount(PostArticleUtils.getLikeCountFormat(sData));
        data.setLiked(sData.getIsLikedFormat());
        txtLike.setText(PostArticleUtils.getLikeCountFormat(sData));

        GubaUtils.setLikeView(false, txtLike);
        Animation anim = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation);
        txtLike.startAnimation(anim);

        GubaApiImpl.getInstance().submit(sData.getPost_id(), 0);
    }


}
