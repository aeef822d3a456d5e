/*
 * Static helpers that build the styled texts of the live rooms and the quiz share cards. Names and
 * contents get a colour span, and addLevelName joins a level mark made by createLevelSpan to a
 * name. The two click helpers reuse the colour already on a name, so clickable names keep their
 * look. The rank and quiz texts are assembled piece by piece through appendHighlighted and
 * appendPlain.
 */
package com.elveza.emlive.live.widget.span;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elveza.emlive.LiveConfig;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.common.widget.RoundedTextBackGroundSpan;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elribex.android.util.ConfigPreference;

import java.util.Arrays;

/**
 * Builds the styled texts of the rooms: coloured names and contents, level marks, clickable user
 * names, and the result texts of the quiz show.
 */
public class SpannableUtil {

    /**
     * One colour per tier of ten levels; createLevelSpan caps the tier at the last entry.
     */
    private static final int[] LEVEL_COLORS = {Color.rgb(0x6C, 0xC5, 0x6C), Color.rgb(0x4A, 0x9B, 0xF5),
            Color.rgb(0xB3, 0x6B, 0xF2), Color.rgb(0xF5, 0x8A, 0x2E)};
    /**
     * Colour of the figures in the rank and quiz result texts.
     */
    private static final int HIGHLIGHT = Color.rgb(0xFF, 0xC8, 0x00);

    /** Setting that lists (comma separated) the ids of the group accounts whose sheets stay closed. */
    static final String KEY_GROUP_ACCOUNTS = "snh48_user_ids";

    public static SpannableString createContentSpan(String content, String color) {
        // Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException on
        // anything it cannot parse.
        return colored(content, Color.parseColor(color));
    }

    public static SpannableString createNameSpan(String name, String color) {
        return colored(name, Color.parseColor(color));
    }

    private static SpannableString colored(String text, int color) {
        // Null text becomes an empty span, so the colour span covers the range 0 to 0.
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** "Lv" and the level on a rounded mark in the colour of the level's tier. */
    public static SpannableString createLevelSpan(int level, Context context, int textSizeSp) {
        SpannableString span = new SpannableString("Lv" + level);
        // Levels 1 to 10 give tier 0 and 11 to 20 give tier 1. Level 25 gives 24 / 10 = 2, and
        // level 45 gives 4, capped to 3. Level 0 or below uses tier 0.
        int tier = level <= 0 ? 0 : Math.min(LEVEL_COLORS.length - 1, (level - 1) / 10);
        float radius = 4 * context.getResources().getDisplayMetrics().density;
        // The mark is 4sp smaller than the given size but at least 1sp: 14 gives 10, and 3 gives
        // 1.
        span.setSpan(new AbsoluteSizeSpan(Math.max(1, textSizeSp - 4), true), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RoundedTextBackGroundSpan(LEVEL_COLORS[tier], Color.WHITE, radius), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The level mark (for levels above 0) and a space before the name. */
    public static SpannableStringBuilder addLevelName(int level, SpannableString levelSpan, SpannableString nameSpan) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // At level 0 or below the mark and its space are left out, and only the name remains.
        if (level > 0) {
            builder.append(levelSpan).append(" ");
        }
        return builder.append(nameSpan);
    }

    public static void addNameClickAction(SpannableString nameSpan, NameClickSpan.UserClickParam param) {
        ForegroundColorSpan[] colors = nameSpan.getSpans(0, nameSpan.length(), ForegroundColorSpan.class);
        // Reuses the first colour already on the name so the NameClickSpan draws it unchanged; a
        // name with no colour span is drawn white.
        int color = colors.length > 0 ? colors[0].getForegroundColor() : Color.WHITE;
        nameSpan.setSpan(new NameClickSpan(param, color), 0, nameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Makes the name of a comment's author open the author's sheet. */
    public static void addCommentNameClickAction(SpannableString nameSpan, final Context context, final String uid,
                                                 final String nickname) {
        ForegroundColorSpan[] colors = nameSpan.getSpans(0, nameSpan.length(), ForegroundColorSpan.class);
        // Same lookup as addNameClickAction, but a name without a colour span is drawn black.
        final int color = colors.length > 0 ? colors[0].getForegroundColor() : Color.BLACK;
        nameSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The sheet needs a FragmentActivity's fragment manager and a user id; without
                // either the click does nothing.
                if (!(context instanceof FragmentActivity) || TextUtils.isEmpty(uid)) {
                    return;
                }
                FragmentActivity activity = (FragmentActivity) context;
                // After the state is saved, showing the dialog would throw, so the click is
                // dropped.
                if (activity.getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                // The sheet opens with no room: an empty anchor id, channel 0, and 0 for both
                // numbers of the header info.
                PersonSheetDialog.newInstance(uid, "", new UserHeadInfo(null, 0, 0, nickname), 0)
                        .show(activity.getSupportFragmentManager(), String.valueOf(LiveConfig.dialogTagIndex++));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, nameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** True for the group accounts listed in the setting KEY_GROUP_ACCOUNTS. */
    public static boolean isSNH48(String userId) {
        String ids = ConfigPreference.getString(KEY_GROUP_ACCOUNTS, null);
        // The setting is split on commas and each entry is compared exactly, so "a,b" matches "b"
        // but "a, b" does not. An empty id or a missing setting gives false.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(ids)
                && Arrays.asList(ids.split(",")).contains(userId);
    }

    /** The player's rank (its number highlighted) and the share of players it beat. */
    public static void createShareIntro(Context context, TextView textView, int rank, String rankPercent) {
        // Rank 12 with rankPercent "85%" gives "No.12  85%". A size of 0 leaves both figures at
        // the TextView's own size.
        SpannableStringBuilder builder = new SpannableStringBuilder("No.");
        appendHighlighted(builder, String.valueOf(rank), 0);
        builder.append("  ");
        appendHighlighted(builder, rankPercent, 0);
        textView.setText(builder);
    }

    /**
     * The quiz result: winners, the share of players who won and the prize, with the player's
     * own winnings when the player won; the figures highlighted at numberSizeSp, the rest at
     * textSizeSp.
     */
    public static void createMillionIntro(Context context, TextView textView, int winNum, String winPercent,
                                          String bonus, String winMoney, int numberSizeSp, int textSizeSp,
                                          boolean won) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // winNum 120, winPercent "3.5" and bonus "1000" read "120 · 3.5% · 1000"; a winner with a
        // non-empty winMoney gets one more " · " part.
        appendHighlighted(builder, String.valueOf(winNum), numberSizeSp);
        appendPlain(builder, " · ", textSizeSp);
        appendHighlighted(builder, winPercent + "%", numberSizeSp);
        appendPlain(builder, " · ", textSizeSp);
        appendHighlighted(builder, bonus, numberSizeSp);
        if (won && !TextUtils.isEmpty(winMoney)) {
            appendPlain(builder, " · ", textSizeSp);
            appendHighlighted(builder, winMoney, numberSizeSp);
        }
        textView.setText(builder);
    }

    private static void appendHighlighted(SpannableStringBuilder builder, String text, int sizeSp) {
        int start = builder.length();
        // Null text appends nothing, and the spans then cover an empty range.
        builder.append(text == null ? "" : text);
        builder.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A size of 0 or less keeps the surrounding text size.
        if (sizeSp > 0) {
            builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void appendPlain(SpannableStringBuilder builder, String text, int sizeSp) {
        int start = builder.length();
        // Separators get only a size span, so they keep the TextView's own colour.
        builder.append(text);
        builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
