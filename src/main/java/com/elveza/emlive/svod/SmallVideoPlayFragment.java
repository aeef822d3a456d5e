/*
 * Builds the short-video page body around one record. newInstance packs the record and display
 * flags into arguments, onCreateView gives an empty FrameLayout with a fixed id, and onViewCreated
 * places a SocialDetailFragment in it with a copy of those arguments. Touches from the hosting
 * page go to the detail fragment once it is added, and back closes the whole activity.
 */
package com.elveza.emlive.svod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * The body of the short-video page: shows the post's detail page (video, text, comments) for the
 * record handed in, and passes the page's touches and back presses on to it.
 */
public class SmallVideoPlayFragment extends BaseFragment {

    /**
     * Keys for the display flags; they travel with the record to the detail fragment, because its
     * arguments are a copy of this fragment's.
     */
    private static final String K_SHOW_SHARE = "show_share";
    private static final String K_NOT_SCROLL = "is_not_scroll";
    private static final String K_DATA_TYPE = "extra_data_type";
    private static final String K_SHOW_ACTION = "extra_is_show_action";

    private ResizeOptions resizeOptions;
    private SocialDetailFragment detailFragment;

    public static SmallVideoPlayFragment newInstance(RecordEntity record, boolean showShare, boolean notScroll,
            int dataType, boolean showAction, int seekValue) {
        Bundle args = new Bundle();
        // The record is stored whole through putSerializable, next to its id as text and its type;
        // an id of 42 is stored as "42".
        args.putSerializable("channel", record);
        args.putString("social_id", String.valueOf(record.getId()));
        args.putInt("social_type", record.getType());
        args.putInt("seek_value", seekValue);
        args.putBoolean("is_from_small_video_play", true);
        args.putBoolean(K_SHOW_SHARE, showShare);
        args.putBoolean(K_NOT_SCROLL, notScroll);
        args.putInt(K_DATA_TYPE, dataType);
        args.putBoolean(K_SHOW_ACTION, showAction);
        SmallVideoPlayFragment fragment = new SmallVideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The size covers are decoded at. */
    public void setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The fixed id is both the child's container and the key onViewCreated looks the child up
        // by, so a recreated view finds the detail fragment the child manager restored.
        root.setId(R.id.fragment_container);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a configuration change the child fragment manager has already restored the detail
        // fragment; reusing it avoids stacking a second one on top.
        Fragment existing = getChildFragmentManager().findFragmentById(view.getId());
        if (existing instanceof SocialDetailFragment) {
            detailFragment = (SocialDetailFragment) existing;
        } else {
            // The arguments are copied so the child owns its own bundle; commitNow adds it before
            // this method returns, so handleTouchEvent can reach it right away.
            detailFragment = SocialDetailFragment.newInstance(new Bundle(requireArguments()));
            getChildFragmentManager().beginTransaction().replace(view.getId(), detailFragment).commitNow();
        }
    }

    /** Touches outside the comment input close the input. */
    public void handleTouchEvent(MotionEvent event) {
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.onTouchOutside(event);
        }
    }

    /** Closes the page. */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
