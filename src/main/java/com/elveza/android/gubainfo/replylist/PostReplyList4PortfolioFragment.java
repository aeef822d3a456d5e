/*
 * Shows the paged reply list for a portfolio post, reading the post id, type and a real flag from
 * the arguments on attach. Pages come from the author-only fetch when the look-author switch is
 * on. Otherwise they come from the full-list fetch with the user id attached; the switch and user
 * id are set through invoke or the public setters. Reply totals and local reply additions are
 * posted on the default EventBus as GubaEventMessage codes 1 and 4, each carrying a bundle. The
 * reply dialog receives the negated real flag.
 */
package com.elveza.android.gubainfo.replylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.holder.GubaEventMessage;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.api2.TypeConverter;
import com.elveza.service.guba.api.channel.ChannelKeys;

import org.greenrobot.eventbus.EventBus;

public class PostReplyList4PortfolioFragment extends AbsPostReplyListFragment<AbsPostReplyListViewHolder> {

    private boolean mIsLookAuthor;

    private String mUserId;

    private String mId;
    private int mType;
    public static final String BUNDLE_IS_REAL = "is_real";
    /**
     * Read from BUNDLE_IS_REAL and false when absent. Its only use is negated, as the last flag of
     * the reply dialog intent.
     */
    private boolean mIsReal;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString("mainpostid");
            String str = bundle.getString("type");
            try {
                // A null or non-numeric type throws NumberFormatException, which is only logged,
                // so mType stays 0.
                mType = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mIsReal = bundle.getBoolean(BUNDLE_IS_REAL);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 获取唯一键：类型 + s + 帖子id
     */
    @Override
    protected String getKey(String s) {
        // For example, type 2, s "x" and id "7" give "2x7".
        return mType + s + mId;
    }

    @Override
    protected AbsPostReplyListViewHolder createPostReplyListView(LayoutInflater inflater,
            ViewGroup parent) {
        return new AbsPostReplyListViewHolder(mActivity, inflater, parent) {
            @Override
            protected AbsPostReplyListAdapter createAdapter() {
                return new AbsPostReplyListAdapter() {
                    @Override
                    protected ItemCommentViewHolder createViewHolder(Context context,
                            ViewGroup parent) {
                        return new ItemCommentViewHolder(context, parent);
                    }

                    @Override
                    protected boolean canShowManager() {
                        return true;
                    }
                };
            }
        };
    }

    @Override
    protected int getRequest(int pageIndex, int pageSize) {
        // Author mode passes mUserId as the last argument. The full-list fetch passes true
        // together with mUserId, so mUserId is used in both modes.
        if (mIsLookAuthor) {
            return GubaApiImpl.getInstance()
                    .fetchAuthorReplyList(mId, mType, null, mSort, pageSize, pageIndex, mUserId).requestId;
        } else {
            return GubaApiImpl.getInstance()
                    .fetchReplyList(mId, mType, mSort, pageSize, pageIndex, true, mUserId).requestId;
        }
    }

    @Override
    protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType type, View view, int position) {
        switch (type) {
            case LIKE: {
                String comment_id = (String) view.getTag(R.id.guba_comment_list_replyid);
                // The reply id is read from the clicked view's tag, and true marks the click
                // handled.
                GubaApiImpl.getInstance().likeReply(comment_id, mId, mType);
                return true;
            }
            case CANCEL_LIKE: {
                String comment_id = (String) view.getTag(R.id.guba_comment_list_replyid);
                // Unliking goes through submit with the same arguments as likeReply.
                GubaApiImpl.getInstance().submit(comment_id, mId, mType);
                return true;
            }
            case TXT_LOOK_TALK: {
                //跳转到评论详情
                String replyid = (String) view.getTag(R.id.guba_comment_list_reply_dialogid);
                StartActivityUtils.startCommentOfComment(mActivity, replyid, true);
                return true;
            }
            case COMMENT: {
                // Opens the reply dialog with request code 100. When mIsReal is true, the last
                // flag is false.
                String replyid = (String) view.getTag(R.id.guba_comment_list_replyid);
                DraftsData draftsData = (DraftsData) view
                        .getTag(R.id.guba_comment_list_drafdata);
                String replyusername = (String) view.getTag(R.id.guba_comment_list_reply_username);
                //start Activity reply dialog
                Intent intent = StartActivityUtils
                        .getStartReplyDialogIntent(mActivity, mId, mType, replyid,
                                replyusername, draftsData, !mIsReal);
                //回复评论
                startActivityForResult(intent, 100);
                return true;
            }
            default:
                return super.onItemViewClicked(type, view, position);
        }
    }


    @Override
    public <I, O> O invoke(TypeConverter<I, O> it, I x) {
        if (it == ChannelKeys.boolChannel) {
            // Channels are matched by identity. The bool channel switches author mode and
            // refreshes, while the string channel only stores the user id. Handled channels return
            // null, and any other channel goes to the base class.
            setLookAuthor(ChannelKeys.boolChannel.castInput(x));
        } else if (it == ChannelKeys.stringChannel) {
            setUserId(ChannelKeys.stringChannel.castInput(x));
        } else {
            return super.invoke(it, x);
        }
        return null;
    }

    @Override
    protected void postCountEvent(int type) {
        // If parseInt throws, getManagerCount is skipped and both defaults are sent; a count of
        // "abc" sends allCount 0 and managerCount "0".
        int allCount = 0;
        String manaCount = "0";
        if (mPostReplyList != null) {
            try {
                allCount = Integer.parseInt(mPostReplyList.getCount());
                manaCount = mPostReplyList.getManagerCount();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Bundle bundle = new Bundle();
        // In author mode allCount is left out of the bundle, so receivers cannot expect that key
        // then.
        if (!mIsLookAuthor) {
            bundle.putInt("allCount", allCount);
        }
        bundle.putString("managerCount", manaCount);
        bundle.putInt("type", type);
        bundle.putString("", mId);

        GubaEventMessage eventMessage = new GubaEventMessage(1);
        eventMessage.setData(bundle);
        // Posted on the default EventBus instead of being handed to the activity directly.
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    protected void postOnFakeAdd() {
        GubaEventMessage eventMessage = new GubaEventMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("", mId);
        // Code 4 carries the author-mode flag as is_manager. The visible comment count is not
        // changed here.
        bundle.putBoolean("is_manager", mIsLookAuthor);
        eventMessage.setData(bundle);
        EventBus.getDefault().post(eventMessage);
    }


    @Override
    protected boolean canAddFakeData() {
        // In author mode a local reply is allowed only when mUserId equals the signed-in user's
        // UID. Otherwise the base rule decides.
        if (mIsLookAuthor) {
            if (mUserId == null || !mUserId.equals(AccountManager.currentUser.getUID())) {
                return false;
            }
        }
        return super.canAddFakeData();
    }

    public void setUserId(String id) {
        mUserId = id;
    }

    public void setLookAuthor(boolean b) {
        // Changing the mode refreshes the list, but setUserId does not. When changing both, set
        // the user id first.
        mIsLookAuthor = b;
        refresh();
    }
}
