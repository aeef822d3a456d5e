/*
 * Contract for a page hosted by a PlusHost. The page supplies its Fragment and receives the host
 * through setContainer. It is forwarded activity lifecycle, back-press, result and intent events,
 * plus its active state.
 */
package com.elveza.plus;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public interface PlusPage {

    Fragment getFragment();

    boolean onBackPressed();

    void onActivityDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityCreated();

    void setContainer(PlusHost plusHost);

    boolean handleHomeUrl(String url);

    boolean useLightStatusBarMode();

    Uri parseIntentOnCreate(Intent intent);

    Uri parseIntentOnResume(Intent intent);

    void setActive(boolean isSelected);
}
