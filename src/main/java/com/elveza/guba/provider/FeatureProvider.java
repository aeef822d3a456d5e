package com.elveza.guba.provider;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchProvider;
import com.elveza.plus.PlusPage;

/**
 * 供外部组件提供guba相关组件
 */

public interface FeatureProvider {

    /**
     * 获取搜索实例<br> 作者搜索
     */
    SearchProvider getAuthorSearch(@NonNull SearchCallback fsb);

    /**
     * 获取搜索实例<br> 内容搜索
     */
    SearchProvider getContentSearch(@NonNull SearchCallback fsb);

    /**
     * 获取搜索实例<br> 股票搜索
     */
    SearchProvider getStockSearch(@NonNull SearchCallback fsb);

    /**
     * 获取搜索实例<br> 炒股达人搜索
     */
    SearchProvider getStockFriendSearch(@NonNull SearchCallback fsb);

    /**
     * 获取搜索实例<br> 最近搜索
     */
    SearchProvider getRecentSearch(@NonNull SearchCallback fsb);


    /**
     * 启动回复弹框
     *
     * @param postId    帖子id
     * @param author    作者Id
     * @param postType  帖子正文类型
     * @param stockName 关联股票名称
     * @param isQuote   是否引用,true是,false否
     * @return 获取一个启动回复页面的Intent
     */
    Intent getStartReplyDialogIntent(String postId, String author, int postType, String stockName, boolean isQuote);

    /**
     * Returns a PlusPage. Its host forwards lifecycle calls to it and hands it a PlusHost through
     * setContainer.
     */
    PlusPage getLauncherDynamic();

    /**
     * 获取问答首页
     *
     * @return 问答Fragment
     */
    Fragment getQAHomeFragment();

    /**
     * 显示股吧帖子右上角更多弹窗
     *
     * @param activity     context
     * @param userId       用户id
     * @param stickStatus  是否置顶
     * @param headMoreCall 回调
     */
    void headMoreDialog(Activity activity, String userId, boolean stickStatus, HeadMoreDialogCallback headMoreCall);


    /**
     * Pops up a window for the given stock code and name over context.
     */
    void showStockPostPopWindow(Activity context, String stockCode, String stockName);

    /**
     * Returns a PostReplyListView. Its Fragment is obtained through getFragment().
     */
    PostReplyListView newPostReplyList4NewsFragment();

    void gubaShareDialog(String author, Activity activity);


    void setVIcon(ImageView imageviewLevel, String levelNo);

    Fragment getGubaMsgFragment();

    /**
     * Returns a presenter for collect and report actions. Results come back through the callback
     * given to init().
     */
    ArticleCollectPresenter getGubaArticleCollect();



    /**
     * Returns a StockQueryView built around the given EditText, width and hint.
     */
    StockQueryView newStockQueryFragment(EditText et, int width,String hint);
}
