package com.elveza.android.tradefp.fragment.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elveza.android.tradefp.callback.PageCallback;

/**
 * A page of the fingerprint/gesture process that gets the back key before its activity: once
 * started it registers itself with the host, which asks {@link #onBackPressed()} first. It keeps
 * its arguments in bundle and its view in contentView.
 */
public abstract class BackHandledFragment extends Fragment {

    protected Bundle bundle;
    protected View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof PageCallback) {
            ((PageCallback) getActivity()).setBackHandledFragment(this);
        }
    }

    /**
     * @return true when the page has handled the back key itself.
     */
    public abstract boolean onBackPressed();
}
