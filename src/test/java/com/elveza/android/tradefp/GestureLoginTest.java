/*
 * Drives FingerprintGestureActivity through two flows: setting a gesture by drawing one pattern
 * twice, and gesture login failing after five wrong patterns. open builds the page with a process
 * extra that picks the flow, and draw feeds synthetic touches through the lock grid, then moves
 * the main-looper clock past the page's reset delay. The controller is kept in a field so close
 * destroys the page after each test.
 */
package com.elveza.android.tradefp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.tradefp.view.TipDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** A trade account's gesture: set up by drawing it twice, and five wrong tries at gesture login end in the failure dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class GestureLoginTest {

    private ActivityController<FingerprintGestureActivity> page;

    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    private FingerprintGestureActivity open(String process) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerprintGestureActivity.class)
                .putExtra("process", process).putExtra("fg_key_account", "70000001")
                // as the HK trade entry sends it (a hidden, blank flag)
                .putExtra("fg_key_flag", "");
        page = Robolectric.buildActivity(FingerprintGestureActivity.class, intent).setup();
        // Advancing the main looper 100 ms runs any tasks posted that far ahead during start-up
        // before the test touches the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page.get();
    }

    /** Draws a line through the given cells (row, column pairs) of the 3x3 grid, as a finger would. */
    private static void draw(View grid, int... cells) {
        // A cell is a third of the smaller padded side, and its centre is at padding + size *
        // (index + 0.5), column giving x and row giving y; on a 300 x 300 grid without padding,
        // cell (1, 2) is at x = 100 * 2.5 = 250, y = 100 * 1.5 = 150.
        float size = Math.min(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(),
                grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp; the first cell gets ACTION_DOWN, later cells
        // ACTION_MOVE, and an ACTION_UP at the last cell ends the stroke.
        for (int i = 0; i < cells.length; i += 2) {
            float x = grid.getPaddingLeft() + size * (cells[i + 1] + 0.5f);
            float y = grid.getPaddingTop() + size * (cells[i] + 0.5f);
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i + 2 == cells.length) {
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // the page clears a wrong drawing 800 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    @Test
    public void gestureIsSetUpByDrawingItTwice() {
        FingerprintGestureActivity setting = open("process_gesture_setting");
        View grid = setting.findViewById(R.id.lpv_lock);
        draw(grid, 0, 0, 0, 1, 0, 2, 1, 2);
        draw(grid, 0, 0, 0, 1, 0, 2, 1, 2);
        assertTrue("the gesture is saved", FingerprintGestureUtil.hasSavedGesture(setting));
    }

    @Test
    public void fiveWrongGesturesEndInTheFailureDialog() {
        // The saved pattern, the top row and then the middle row's right cell, differs from the
        // one drawn below, the bottom row and then that same middle cell, so every try is wrong.
        FingerprintGestureUtil.saveGesturePattern(RuntimeEnvironment.getApplication(), Arrays.asList(
                LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FingerprintGestureActivity auth = open("process_gesture_auth");
        // the privacy policy comes first: agreed
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only an AlertDialog that is still showing gets its positive button clicked; other
            // dialogs are left as they are.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View grid = auth.findViewById(R.id.lpv_lock);
        for (int i = 0; i < 5; i++) {
            draw(grid, 2, 0, 2, 1, 2, 2, 1, 2);
        }
        // getLatestDialog gives the most recently shown dialog, which must be the TipDialog and
        // still showing.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("the failure dialog shows", shown instanceof TipDialog && shown.isShowing());
    }
}
