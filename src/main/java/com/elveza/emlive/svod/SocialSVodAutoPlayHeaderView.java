package com.elveza.emlive.svod;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The video on top of a short-video post's page: plays the post's video from a given position and
 * follows the page's pause, resume and close.
 */
public class SocialSVodAutoPlayHeaderView extends AutoPlayVideoView {

    private Activity activity;
    private RecordEntity record;

    public SocialSVodAutoPlayHeaderView(Context context) {
        this(context, null);
    }

    public SocialSVodAutoPlayHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The parts AutoPlayVideoView looks up when inflation finishes.
        addPart(new EMLiveVideoView2(context), R.id.simple_vertical_video);
        addPart(new SimpleDraweeView(context), R.id.simple_vertical);
        addPart(new SimpleDraweeView(context), R.id.cover_full);
        addPart(new View(context), R.id.iv_social_live_play);
        View progress = new View(context);
        progress.setVisibility(GONE);
        addPart(progress, R.id.small_video_progress_wheel);
    }

    private void addPart(View view, int id) {
        view.setId(id);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Plays the post's video from seek (ms), unless the page is already closing. */
    public void setData(RecordEntity record, int seek) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (this.record != null && this.record != record) {
            stopPlay(this.record);
        }
        this.record = record;
        startPlay(record, seek, -1);
    }

    /** Goes back to seek (ms) when the given record is the one playing. */
    public void reStartPlaySeek(int recordId, int seek) {
        if (record != null && record.getId() == recordId) {
            seek(seek);
        }
    }

    public void stopPlay() {
        if (record != null) {
            stopPlay(record);
        }
    }
}
