package com.elveza.android.gubainfo.ui.quicklySelectBar;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.GubaUserDataList;

import java.util.Comparator;

/**
 * Orders users for the letter side bar by the first letter of their name's spelling (A to Z),
 * names not starting with a letter last, then by the whole spelling.
 */
public class QuicklyBarComparator implements Comparator<GubaUserDataList> {

    private static String key(GubaUserDataList user) {
        String name = user == null ? null : user.uFirstEnName;
        return TextUtils.isEmpty(name) ? "" : name.toUpperCase();
    }

    private static boolean startsWithLetter(String key) {
        return key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z';
    }

    @Override
    public int compare(GubaUserDataList a, GubaUserDataList b) {
        String ka = key(a);
        String kb = key(b);
        boolean la = startsWithLetter(ka);
        boolean lb = startsWithLetter(kb);
        if (la != lb) {
            return la ? -1 : 1;
        }
        return ka.compareTo(kb);
    }
}
