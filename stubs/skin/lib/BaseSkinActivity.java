/*
 * Stand-in for the skin library's BaseSkinActivity (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity of the skin library: registers with {@link SkinManager} while it lives and, on a
 * theme change, reskins the custom views and skinned view attributes registered with it and the
 * skin fragments it holds.
 */
public abstract class BaseSkinActivity extends AppCompatActivity implements SkinChangeable {

    private final List<SkinChangeable> customViews = new ArrayList<>();
    private final Map<View, List<? extends SkinAttr>> skinViews = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SkinManager.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        SkinManager.unregister(this);
        customViews.clear();
        skinViews.clear();
        super.onDestroy();
    }

    public void addCustomView(SkinChangeable view) {
        if (!customViews.contains(view)) {
            customViews.add(view);
        }
    }

    public void removeCustomView(SkinChangeable view) {
        customViews.remove(view);
    }

    /** Registers {@code attrs} of {@code view} to be set again from each new theme. */
    public void addSkinView(View view, List<? extends SkinAttr> attrs) {
        skinViews.put(view, attrs);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        for (Map.Entry<View, List<? extends SkinAttr>> entry : skinViews.entrySet()) {
            for (SkinAttr attr : entry.getValue()) {
                attr.apply(entry.getKey(), theme);
            }
        }
        for (SkinChangeable view : new ArrayList<>(customViews)) {
            view.reSkin(theme);
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseSkinFragment) {
                ((BaseSkinFragment) fragment).reSkin(theme);
            }
        }
    }
}
