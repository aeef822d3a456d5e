/*
 * Shows the paged reply list for a news article and keeps the hosting activity informed of counts.
 * On attach it reads the post id, type, a preset share count and a padding flag from the
 * arguments, and it fixes the sort to 1. Once the view exists, it either shows the preset share
 * count or requests the article brief and fills in the count when the matching event arrives.
 * Reply totals, local reply additions and the fetched share count are packed into bundles with
 * codes 1, 4 and 6. They go to the activity when it implements NewsCountListener.
 */
package com.elveza.android.gubainfo.replylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.news.listener.NewsCountListener;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.guba.provider.PostReplyListView;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.ArticleBriefInfoRe;
import com.elveza.service.guba.event.NetworkEvent;

public class PostReplyList4NewsFragment extends AbsPostReplyListFragment<AbsPostReplyListViewHolder> implements
        PostReplyListView {

    private String mId;
    private int mType;
    private boolean mIsNoPadding;
    private String mShareCount;
    /**
     * Argument key for a share count the caller already knows. When it is present, the count
     * request is skipped.
     */
    public static final String BUNDLE_SHARE_COUNT = "sharecountfornews";
    public static final String BUNDLE_NO_PADDING = "no_padding";
    /**
     * Request id of the share-count fetch, matched against incoming events in onHandleGubaEvent.
     * It stays 0 when no fetch was sent.
     */
    private int mCountRequestId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString("mainpostid");
            String str = bundle.getString("type");
            try {
                mType = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            mShareCount = bundle.getString(BUNDLE_SHARE_COUNT);
            // Padding is removed unless the caller explicitly passes false, because the default
            // here is true.
            mIsNoPadding = bundle.getBoolean(BUNDLE_NO_PADDING, true);
        }

        // Set on every attach, whatever the arguments hold, and passed as the sort to
        // fetchReplyList.
        mSort = 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no preset count, the forward count is cleared and a fetch is sent. The response
        // arrives in onHandleGubaEvent, which fills the count in.
        if (TextUtils.isEmpty(mShareCount)) {
            sendCountRequest();
            setForwardCount("");
        } else {
            setForwardCount(LocaleResources.getString("") + mShareCount);
        }

        if (mIsNoPadding) {
            // The flag is applied to the list holder here and to each item holder in
            // createViewHolder, so the list and its items follow the same setting.
            mPostReplyListViewHolder.setNoPadding();
        }
    }

    private void sendCountRequest() {
        mCountRequestId = GubaApiImpl.getInstance().update(mId, mType).requestId;
    }

    @Override
    protected String getKey(String s) {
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
                        ItemCommentViewHolder holder = new ItemCommentViewHolder(context, parent);
                        if (mIsNoPadding) {
                            holder.setNoPadding();
                        }
                        return holder;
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
        // There is no author-only mode here. Every page uses fetchReplyList with false and null as
        // the last two arguments.
        return GubaApiImpl.getInstance().fetchReplyList(mId, mType, mSort, pageSize, pageIndex, false, null).requestId;
    }

    @Override
    protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType type, View view, int position) {
        switch (type) {
            case LIKE: {
                String comment_id = (String) view.getTag(R.id.guba_comment_list_replyid);
                // The reply id comes from the clicked view's tag, and true marks the click
                // handled.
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
                // Opens the reply dialog with request code 100, the draft stored on the view and
                // true as the last flag.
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
    protected void postCountEvent(int type) {
        // These defaults are sent when the list is missing or its count is not a number. If
        // parseInt throws, getManagerCount is never called, so a count of "12k" sends allCount 0
        // and managerCount "0". The visible comment count is still set from the raw count string.
        int allCount = 0;
        String manaCount = "0";
        if (mPostReplyList != null) {
            try {
                allCount = Integer.parseInt(mPostReplyList.getCount());
                manaCount = mPostReplyList.getManagerCount();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setCommentCount(NumberFormatter.formatCountString(mPostReplyList.getCount()));
        }

        Bundle bundle = new Bundle();
        bundle.putInt("allCount", allCount);
        bundle.putString("managerCount", manaCount);
        bundle.putInt("type", type);
        bundle.putString("", mId);

        // Code 1 sends the reply totals to the activity, with the int type argument forwarded
        // unchanged.
        notifyActivity(bundle, 1);
    }

    @Override
    protected void postOnFakeAdd() {
        Bundle bundle = new Bundle();
        bundle.putString("", mId);
        // Code 4 notifies the activity of a local reply. The visible count is then bumped through
        // incCount and formatted.
        notifyActivity(bundle, 4);

        setCommentCount(NumberFormatter.formatCountString(mPostReplyList.incCount()));
    }

    @Override
    public boolean addFakeData(Intent data) {
        return super.addFakeData(data);
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        // The base class handles the event first. This method only reacts to a successful response
        // to the request sent in sendCountRequest.
        super.onHandleGubaEvent(event);
        if (mCountRequestId == event.requestId && event.success && event.data instanceof ArticleBriefInfo) {
            ArticleBriefInfo articleBriefInfo = (ArticleBriefInfo) event.data;
            if (articleBriefInfo.getRe() != null && articleBriefInfo.getRe().size() > 0) {
                // Only the first entry of the brief list is used. An empty list or a null first
                // entry leaves the forward count as it was.
                ArticleBriefInfoRe re = articleBriefInfo.getRe().get(0);
                if (re == null) {
                    return;
                }
                setForwardCount(LocaleResources.getString("") + NumberFormatter.formatCount(re.getPostForwardCount()));
                // pass the share count on to the activity
                Bundle bundle = new Bundle();
                bundle.putInt("shareCount", re.getPostForwardCount());
                bundle.putString("", mId);
                // Code 6 hands the raw share count, not the formatted text, to the activity.
                notifyActivity(bundle, 6);
            }
        }
    }

    private void notifyActivity(Bundle bundle, int type) {
        FragmentActivity activity = getActivity();
        // Bundles are dropped when getActivity returns null or when the activity does not
        // implement NewsCountListener.
        if (activity instanceof NewsCountListener) {
            ((NewsCountListener) activity).setCountFromGuBa(bundle, type);
        }
    }

    @Override
    public void setShareCount(int shareCount) {
        // Lets a caller of the PostReplyListView interface overwrite the forward count with a
        // known share count. It is formatted the same way as the fetched count.
        setForwardCount(LocaleResources.getString("") + NumberFormatter.formatCount(shareCount));
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
