/*
 * Shows one post above its replies. onCreate reads the post id and type, and onCreateView builds
 * the title, author and text views over an empty container. onActivityCreated puts the reply list
 * into that container and sends the post request. The answer comes back through onHandleGubaEvent,
 * which matches it by event type and request id, parses it and hands it to showPost on the UI
 * thread. The post shown is kept in mPost, and the share handler reports nothing until it is set.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.ArticleContentPost;
import com.elveza.android.gubainfo.network.util.ArticleContentPostUtils;
import com.elveza.android.gubainfo.replylist.PostReplyList4GubaFragment;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * One guba post: its title, author and text, loaded by the post id ("mainpostid") and type
 * ("posttype"/"type") of the arguments, above the post's reply list.
 */
public class GubaContentFragment extends ParentFragment {

    /**
     * Event type of the post content answer; onHandleGubaEvent ignores events of any other type.
     */
    private static final int EVENT_ARTICLE_CONTENT = 11;

    private String mPostId;
    private String mType;
    /**
     * Id of the post request, -1 until one is sent.
     */
    private int mReqId = -1;
    /**
     * Set only once a post is shown; while it is null, share events are not reported.
     */
    private ArticleContentPost mPost;
    private TextView mTxtTitle;
    private TextView mTxtAuthor;
    private TextView mTxtContent;
    private int mContainerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPostId = bundle.getString("mainpostid");
            // "posttype" wins over "type"; if neither is given, the type defaults to "0".
            mType = bundle.getString("posttype");
            if (mType == null) {
                mType = bundle.getString("type");
            }
        }
        if (mType == null) {
            mType = "0";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Each text view gets 12 dp on the left and right, and half of that in pixels at the top
        // and bottom.
        int padding = DensityUtil.dpToPx(12.0f);
        mTxtTitle = new TextView(inflater.getContext());
        mTxtTitle.setTextSize(18);
        mTxtAuthor = new TextView(inflater.getContext());
        mTxtContent = new TextView(inflater.getContext());
        for (TextView view : new TextView[]{mTxtTitle, mTxtAuthor, mTxtContent}) {
            view.setPadding(padding, padding / 2, padding, padding / 2);
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout replies = new FrameLayout(inflater.getContext());
        // A generated id lets the child fragment manager find this container for the reply list.
        mContainerId = View.generateViewId();
        replies.setId(mContainerId);
        // Height 0 with weight 1 gives the reply list all the height left under the three text
        // views.
        root.addView(replies, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a restore the child fragment manager brings back the reply list it had, so adding one
        // here again would stack a second list.
        if (savedInstanceState == null) {
            PostReplyList4GubaFragment replyList = new PostReplyList4GubaFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mainpostid", mPostId);
            // The reply list always gets the type under "type", whichever argument key it came
            // from.
            bundle.putString("type", mType);
            replyList.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(mContainerId, replyList).commit();
        }
        // Without a post id no request is sent, and only the reply list shows.
        if (!TextUtils.isEmpty(mPostId)) {
            mReqId = GubaApiImpl.getInstance().load(mPostId, mType).requestId;
        }
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        if (event.type != EVENT_ARTICLE_CONTENT || event.requestId != mReqId) {
            return;
        }
        ArticleContentPost post = null;
        // A failed answer, a non-string payload or any parse error leaves post null, and showPost
        // then leaves the views as they are.
        if (event.success && event.data instanceof String) {
            try {
                post = ArticleContentPost.parseData(new JSONObject((String) event.data).optJSONObject("post"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final ArticleContentPost result = post;
        // Views may only be changed on the UI thread, so the result is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPost(result);
            }
        });
    }

    private void showPost(ArticleContentPost post) {
        // mTxtTitle is null until onCreateView has run, so an answer that arrives before the views
        // exist is dropped.
        if (post == null || mTxtTitle == null) {
            return;
        }
        mPost = post;
        mTxtTitle.setText(post.getPost_title());
        mTxtTitle.setVisibility(TextUtils.isEmpty(post.getPost_title()) ? View.GONE : View.VISIBLE);
        // The publish time, if present, follows the user name after two spaces.
        mTxtAuthor.setText(ArticleContentPostUtils.getPostUserNameFormat(post)
                + (post.getPost_publish_time() == null ? "" : "  " + post.getPost_publish_time()));
        // Post content is rendered as HTML; missing content clears the text.
        mTxtContent.setText(post.getPost_content() == null ? "" : Html.fromHtml(post.getPost_content()));
    }

    /**
     * Tells the server where the shown post was shared to.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareBusEvent event) {
        // Only events of type 0 are reported, and only after a post has been shown.
        if (event == null || event.getType() != 0 || mPost == null) {
            return;
        }
        int shareType;
        // Platforms 1 to 4 each map to a share type for the report; any other platform returns
        // without reporting.
        switch (event.getPlatform()) {
            case 1:
                shareType = 3;
                break;
            case 2:
                shareType = 2;
                break;
            case 3:
                shareType = 41;
                break;
            case 4:
                shareType = 15;
                break;
            default:
                return;
        }
        GubaApiImpl.getInstance().reportShare(mPost.getPost_id(), "0", mPost.getPost_title(), shareType);
    }
}
