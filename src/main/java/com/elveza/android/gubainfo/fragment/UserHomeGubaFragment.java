/*
 * Hosts two child lists on a user's home page and switches between them from a popup opened by
 * tapping the label. Slot 0 holds the user's posts and slot 1 holds MyCommentFragment. onAttach
 * picks the label pair from the uid. onActivityCreated then hands those labels to
 * changeFragmentManager, and lazyLoadData shows slot 0 once the fragment is visible and has a
 * view. Refresh requests go down to the current child, and each child's completion is passed up to
 * mUserHomeParent. A count callback published under $receiverCount lets the post list update
 * tvCount.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elveza.android.data.DataKey;
import com.elveza.android.display.DisplayFragmentUtil;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.UserHomeGubaPopWindow;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.SkinManager;

public class UserHomeGubaFragment extends BaseFragment implements Refreshable, RefreshCompletedListener {


    /**
     * Argument key for the viewed user's uid; the children receive the same literal "uid" in
     * getFragment.
     */
    public static final String ARG_UID = "uid";
    private View mRoot;
    private TextView tvCount;
    private TextView tvLabel;
    private String mUid;
    /**
     * Set on the first successful lazyLoadData so later visibility changes do not replace the
     * child again.
     */
    private boolean mHasLoadedOnce;

    /**
     * Set through onSetRefreshParent; onRefreshCompleted forwards child results to it.
     */
    private RefreshCompletedListener mUserHomeParent;

    /**
     * Labels for the two child slots when the home belongs to the current user; index 0 and 1
     * match the item numbers in getFragment.
     */
    private String[] TAG_NAMES_ME = {
            LocaleResources.getString(""),
            LocaleResources.getString("")};

    private String[] TAG_NAMES_OTHERS = {
            LocaleResources.getString(""),
            LocaleResources.getString("")};

    /**
     * Assigned in onAttach, so it is set before onActivityCreated passes it to the manager and
     * before lazyLoadData or showPop index into it.
     */
    private String[] fragTagNames;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments mUid stays null, and isMe then decides with that null.
            mUid = arguments.getString(ARG_UID);
        }
        if (UserHomeHelper.isMe(mUid)) {
            fragTagNames = TAG_NAMES_ME;
        } else {
            fragTagNames = TAG_NAMES_OTHERS;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once and reused when the view is recreated, so initView's listeners
        // and the count observer are registered only once.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.guba_fragment_user_home_guba, container, false);
            initView();
        }
        // A reused root can still be attached to the previous container, and Android throws if a
        // view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }

        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before lazyLoadData, because replaceFragment needs the child FragmentManager,
        // the labels and the vg_content container set here.
        changeFragmentManager.init(getChildFragmentManager(), fragTagNames, R.id.vg_content);
        lazyLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible hint can arrive before the view exists; lazyLoadData's getView check covers
        // that case and onActivityCreated retries later.
        if (isVisibleToUser) {
            lazyLoadData();
        }
    }

    protected void lazyLoadData() {
        // Whichever of onActivityCreated or setUserVisibleHint comes last with the fragment
        // visible and its view created does the single load.
        if (mHasLoadedOnce || !getUserVisibleHint() || getView() == null) {
            return;
        }
        mHasLoadedOnce = true;
        changeFragmentManager.replaceFragment(0);
        tvLabel.setText(fragTagNames[0]);
    }

    private void initView() {
        tvCount = (TextView) mRoot.findViewById(R.id.tv_count);
        tvLabel = (TextView) mRoot.findViewById(R.id.tv_label);
        setArrow(false);
        tvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(v);
            }
        });

        // Registers the callback that UserHomePostListFragment looks up through
        // dataOf(parent).get($receiverCount) and calls with its parsed post total.
        DisplayFragmentUtil.dataOf(this).observe($receiverCount, new ReceiverCount() {
            @Override
            public void onReceiverCount(int count) {
                tvCount.setText(String.format(
                        LocaleResources.getString("", ""),
                        NumberFormatter.formatCount(count)));
            }
        });
    }

    /**
     * Shows the up arrow while the popup is open and the down arrow otherwise.
     * setCompoundDrawables does not size the drawable itself, so bounds are set from its intrinsic
     * size first. The skin colour is applied with SRC_ATOP.
     */
    private void setArrow(boolean isUp) {
        Drawable drawable;
        if (isUp) {
            drawable = SkinManager.getInstance().getDrawable(R.drawable.guba_user_home_arrow_up);
        } else {
            drawable = SkinManager.getInstance().getDrawable(R.drawable.guba_user_home_arrow_down);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setColorFilter(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1), PorterDuff.Mode.SRC_ATOP);
        tvLabel.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Each choice in the popup dismisses it, swaps the child slot, updates the label and resets
     * the count until the new child reports. Dismissing by any route restores the down arrow.
     */
    private void showPop(View v) {
        final UserHomeGubaPopWindow popWindow = new UserHomeGubaPopWindow(getContext());
        popWindow.getTxtPost().setText(fragTagNames[0]);
        popWindow.getTxtReply().setText(fragTagNames[1]);
        popWindow.setPostOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, UserHomeHelper.isMe(mUid) ? "" : "");
                popWindow.dismiss();
                changeFragmentManager.replaceFragment(0);
                tvLabel.setText(fragTagNames[0]);
                resetTvCount();
            }
        });
        popWindow.setReplyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, UserHomeHelper.isMe(mUid) ? "" : "");
                popWindow.dismiss();
                changeFragmentManager.replaceFragment(1);
                tvLabel.setText(fragTagNames[1]);
                resetTvCount();
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrow(false);
            }
        });
        // Passes whether slot 0 is currently shown; the arrow is flipped only after the popup is
        // shown.
        popWindow.show(v, changeFragmentManager.getmCurrent() == 0);
        setArrow(true);
    }

    private void resetTvCount() {
        // Replaces the count with a fixed resource string rather than a number.
        tvCount.setText(LocaleResources.getString(""));
    }

    /////////////////////////////////////////////////////
    // fragment manager
    ChangeFragmentManager changeFragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int item) {
            // Each call builds a new child, registers this fragment as its refresh parent and
            // passes mUid under "uid". Any item other than 0 or 1 yields null.
            switch (item) {
                case 0:
                    Refreshable fragment = new UserHomePostListFragment();
                    fragment.onSetRefreshParent(UserHomeGubaFragment.this);
                    Fragment fragment1 = fragment.getFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", mUid);
                    fragment1.setArguments(bundle);
                    return fragment1;
                case 1:
                    Refreshable comment = new MyCommentFragment();
                    comment.onSetRefreshParent(UserHomeGubaFragment.this);
                    Fragment fragment2 = comment.getFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("uid", mUid);
                    fragment2.setArguments(bundle1);
                    return fragment2;
            }
            return null;
        }
    };

    @Override
    public void onRefresh() {
        // Refresh reaches only the child currently added; if that child is absent or not
        // Refreshable, nothing happens.
        Fragment fragment = changeFragmentManager.getFragmentHasAdd(changeFragmentManager.getmCurrent());
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).onRefresh();
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onSetRefreshParent(RefreshCompletedListener listener) {
        mUserHomeParent = listener;
    }

    @Override
    public void onRefreshCompleted(Refreshable target, boolean hasData) {
        // Reports this fragment as the target rather than the child, so the parent only sees this
        // level.
        if (mUserHomeParent != null) {
            mUserHomeParent.onRefreshCompleted(this, hasData);
        }
    }

    // callback to get count
    public static final DataKey<ReceiverCount> $receiverCount = DataKey.of("");

    /**
     * Callback stored under $receiverCount; the post list calls it with the total parsed from its
     * post count string.
     */
    public interface ReceiverCount {
        void onReceiverCount(int count);
    }
}
