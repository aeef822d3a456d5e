/*
 * Stand-in for the skin library's BaseSkinFragment (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base fragment of the skin library: its {@link BaseSkinActivity} calls {@link #reSkin} on a theme
 * change, which sets the skinned view attributes registered with it again and passes the theme on
 * to its skin child fragments.
 */
public abstract class BaseSkinFragment extends Fragment implements SkinChangeable {

    private final Map<View, List<? extends SkinAttr>> skinViews = new LinkedHashMap<>();

    /** Registers {@code attrs} of {@code view} to be set again from each new theme. */
    public void addSkinView(View view, List<? extends SkinAttr> attrs) {
        skinViews.put(view, attrs);
    }

    @Override
    public void onDestroyView() {
        skinViews.clear();
        super.onDestroyView();
    }

    @Override
    public void reSkin(SkinTheme theme) {
        for (Map.Entry<View, List<? extends SkinAttr>> entry : skinViews.entrySet()) {
            for (SkinAttr attr : entry.getValue()) {
                attr.apply(entry.getKey(), theme);
            }
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseSkinFragment) {
                    ((BaseSkinFragment) child).reSkin(theme);
                }
            }
        }
    }
}
