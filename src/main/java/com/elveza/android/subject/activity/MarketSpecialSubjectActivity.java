/*
 * Looks up the subject by its keycode in the home page configuration and finishes at once when
 * none matches. Otherwise it builds a scroll view holding two stacked containers with fixed ids,
 * then adds the index bar fragment to the first and the sector list fragment to the second, each
 * given the keycode. The containers are rebuilt on every creation, but the fragments are added
 * only on a fresh start.
 */
package com.elveza.android.subject.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.subject.fragment.MarketSpecialSubjectBKListFragment;
import com.elveza.android.subject.fragment.MarketSpecialSubjectTripleIndexBarFragment;
import com.elveza.android.util.log.Logger;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.home.config.HomePageConfigManager;

/**
 * A market special subject page, chosen by the "keycode" extra among the configured subjects: its
 * title, its three index bar and its sector lists.
 */
public class MarketSpecialSubjectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which skips the lookup and ends in the same finish path as
        // an unknown keycode.
        String keyCode = getIntent().getStringExtra("keycode");
        HomeSpecialSubject subject = keyCode == null ? null
                : HomePageConfigManager.getInstance().getFullZqMap().get(keyCode);
        if (subject == null) {
            Logger.e("MarketSpecialSubjectActivity", "no subject for " + keyCode);
            finish();
            // Returning after finish keeps the layout code from running on a closing activity.
            return;
        }
        setTitle(subject.getPagetitle());

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
        // The call order sets the screen order: the index bar sits above the sector lists.
        addContainer(content, R.id.fl_index_container);
        addContainer(content, R.id.fragment_container);
        // On re-creation the fragment manager restores the saved fragments into containers with
        // these same ids, so adding them again would show each section twice.
        if (savedInstanceState != null) {
            return;
        }

        Bundle indexArgs = new Bundle();
        indexArgs.putParcelable("bk_zhishu", subject.getBk_zhishu());
        indexArgs.putString("keycode", keyCode);
        addSection(R.id.fl_index_container, new MarketSpecialSubjectTripleIndexBarFragment(), indexArgs);

        Bundle listArgs = new Bundle();
        listArgs.putParcelableArray("bk_list", subject.getBk_list());
        listArgs.putString("keycode", keyCode);
        addSection(R.id.fragment_container, new MarketSpecialSubjectBKListFragment(), listArgs);
    }

    private void addContainer(LinearLayout content, int id) {
        FrameLayout container = new FrameLayout(this);
        // The fixed id is how both the add transaction and a later restore find this container.
        container.setId(id);
        content.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addSection(int containerId, Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        // commit is asynchronous, so the fragment attaches after onCreate returns, not during this
        // call.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }
}
