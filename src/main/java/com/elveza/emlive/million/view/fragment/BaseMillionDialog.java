package com.elveza.emlive.million.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elveza.emlive.sdk.million.model.MillionUserState;

/**
 * Base of the quiz room's pop-up dialogs: inflates getResId(), then lets the subclass find its
 * views and fill them.
 */
public abstract class BaseMillionDialog extends DialogFragment {

    /** The user's quiz state the dialog shows, when it shows one. */
    protected MillionUserState mUserState;

    protected abstract int getResId();

    protected abstract void findView(View parentView);

    protected abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getResId(), container, false);
        findView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
}
