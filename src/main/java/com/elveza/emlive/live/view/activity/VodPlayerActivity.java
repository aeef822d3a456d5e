package com.elveza.emlive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elveza.emlive.live.view.fragment.VodPlayFragment;

/**
 * The replay page: hosts a VodPlayFragment, which gets the page's extras (a channel id, or a
 * record entity with the record play type) as its arguments, and hands it every touch (for the
 * clear gesture), the back key and the results of the pages it opens.
 */
public class VodPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState == null) {
            VodPlayFragment fragment = new VodPlayFragment();
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            // Launchers pass the channel as "channelId"; the fragment reads "extra_channel_id".
            if (!args.containsKey("extra_channel_id")) {
                args.putInt("extra_channel_id", args.getInt("channelId"));
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        VodPlayFragment fragment = vodFragment();
        if (fragment != null) {
            fragment.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        VodPlayFragment fragment = vodFragment();
        if (fragment != null) {
            fragment.close();
        } else {
            super.onBackPressed();
        }
    }

    private VodPlayFragment vodFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment instanceof VodPlayFragment ? (VodPlayFragment) fragment : null;
    }
}
