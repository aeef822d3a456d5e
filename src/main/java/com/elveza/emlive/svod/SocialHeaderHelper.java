package com.elveza.emlive.svod;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared pieces of the social post headers: the labels a post's title carries as #label# and
 * opening the post's page.
 */
public class SocialHeaderHelper {

    private static final Pattern LABEL = Pattern.compile("#([^#\\s][^#]*)#");

    private final Context context;

    public SocialHeaderHelper(Context context) {
        this.context = context;
    }

    /** The labels of the post's title, in order, without the # marks; empty when none. */
    public List<String> getLabelText(RecordEntity record) {
        List<String> labels = new ArrayList<>();
        String title = record == null ? null : record.getTitle();
        if (!TextUtils.isEmpty(title)) {
            Matcher matcher = LABEL.matcher(title);
            while (matcher.find()) {
                labels.add(matcher.group(1).trim());
            }
        }
        return labels;
    }


    /** Hands the post to the post page, which reads it when it starts. */
    public void openRecord(RecordEntity record) {
        SmallVideoPlayActivity.currentRecord = record;
    }

    /** Opens the post page; a recommended post may scroll on to the next ones. */
    public void openRecord(RecordEntity record, boolean isRecommend) {
        Navigator.openRecord(context, record, !isRecommend);
    }
}
