/*
 * Shows the paged reply list for one post. On attach it reads the post id, numeric type and two
 * display counts from the fragment arguments, and it shows those counts once the view exists. Each
 * page comes from the full reply list, or from the author-only list when the look-author switch is
 * on; that switch and the user id arrive through invoke. Like, unlike, conversation and reply
 * clicks read ids from view tags, then call the API or open screens. A locally added reply bumps
 * the shown comment count.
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
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.api2.TypeConverter;
import com.elveza.service.guba.api.channel.ChannelKeys;

public class PostReplyList4GubaFragment extends AbsPostReplyListFragment<AbsPostReplyListViewHolder> {

    /**
     * Set through invoke. It picks the author-only fetch in getRequest and limits local fake
     * replies in canAddFakeData.
     */
    private boolean mIsLookAuthor;

    private String mUserId;

    private String mId;
    private int mType;
    private String mCommentCount;
    private String mForwardCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Read on attach, so the counts used in onViewCreated are already set. With no arguments
        // the fields stay null and 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString("mainpostid");
            String str = bundle.getString("type");
            try {
                // A null or non-numeric type makes parseInt throw NumberFormatException, which is
                // only logged, so mType stays 0.
                mType = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            mCommentCount = bundle.getString("commen_tcount");
            mForwardCount = bundle.getString("forward_count");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCountData(mCommentCount, mForwardCount);
    }

    /**
     * 获取唯一键：类型 + s + 帖子id
     */
    @Override
    protected String getKey(String s) {
        // This is int plus String concatenation: type 3, s "list" and id "88" give "3list88". A
        // null mId appends "null".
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
                };
            }
        };
    }

    @Override
    protected int getRequest(int pageIndex, int pageSize) {
        // The author fetch also passes mUserId, while the normal fetch passes false and null as
        // its last two arguments. Only the request id of the call is returned.
        if (mIsLookAuthor) {
            return GubaApiImpl.getInstance()
                    .fetchAuthorReplyList(mId, mType, null, mSort, pageSize, pageIndex, mUserId).requestId;
        } else {
            return GubaApiImpl.getInstance()
                    .fetchReplyList(mId, mType, mSort, pageSize, pageIndex, false, null).requestId;
        }
    }

    @Override
    protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType type, View view, int position) {
        switch (type) {
            case LIKE: {
                // The reply id is read from the clicked view's tag. Returning true marks the click
                // as handled, so the base class is not consulted.
                String comment_id = (String) view.getTag(R.id.guba_comment_list_replyid);
                GubaApiImpl.getInstance().likeReply(comment_id, mId, mType);
                return true;
            }
            case CANCEL_LIKE: {
                String comment_id = (String) view.getTag(R.id.guba_comment_list_replyid);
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
                // Opens the reply dialog for this reply with request code 100. It passes the draft
                // stored on the view and true as the last flag.
                String replyid = (String) view.getTag(R.id.guba_comment_list_replyid);
                DraftsData draftsData = (DraftsData) view
                        .getTag(R.id.guba_comment_list_drafdata);
                String replyusername = (String) view.getTag(R.id.guba_comment_list_reply_username);
                //start Activity reply dialog
                Intent intent = StartActivityUtils
                        .getStartReplyDialogIntent(mActivity, mId, mType, replyid,
                                replyusername, draftsData, true);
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
        // Channels are matched by identity. The bool channel switches author-only mode and
        // refreshes, while the string channel only stores the user id without refreshing. Handled
        // channels return null; any other channel goes to the base class.
        if (it == ChannelKeys.boolChannel) {
            setLookAuthor(ChannelKeys.boolChannel.castInput(x));
        } else if (it == ChannelKeys.stringChannel) {
            setUserId(ChannelKeys.stringChannel.castInput(x));
        } else {
            return super.invoke(it, x);
        }
        return null;
    }

    @Override
    protected void postOnFakeAdd() {
        // Replaces the shown comment count with the value incCount returns on the loaded list.
        setCommentCount(mPostReplyList.incCount());
    }



    @Override
    protected boolean canAddFakeData() {
        // In author-only mode a local reply is shown only if mUserId equals the signed-in user's
        // UID, so a null mUserId blocks it. Otherwise the base rule decides.
        if (mIsLookAuthor) {
            if (mUserId == null || !mUserId.equals(AccountManager.currentUser.getUID())) {
                return false;
            }
        }
        return super.canAddFakeData();
    }

    private void setUserId(String id) {
        mUserId = id;
    }

    private void setLookAuthor(boolean b) {
        mIsLookAuthor = b;
        refresh();
    }
}
