/*
 * Builds one AlertDialog whose body is the inflated pop_content layout and caches it for later
 * calls. createDialog inflates the view through createContentView, which calls initViews to bind
 * the list, progress bar and error text. It then adds a positive button wired to dismissListener.
 * Subclasses supply the list adapter through createAdapter, which runs during that first
 * inflation, so any state the adapter needs must exist before createDialog is first called.
 */
package com.elveza.android.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.stock.R;
import com.elveza.android.ui.ContentView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;

public abstract class BaseDialog {
    protected AlertDialog dialog;
    protected ContentView contentView;
    protected ProgressBar progressBar;
    protected TextView errorText;

    protected DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Clicking when the dialog was never built or is already hidden does nothing.
            if (BaseDialog.this.dialog != null && BaseDialog.this.dialog.isShowing()) {
                BaseDialog.this.dialog.dismiss();
            }
        }
    };

    public AlertDialog createDialog(Activity activity) {
        // Only the first call builds the dialog; later calls return the same instance and its
        // views.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).setView(createContentView()).create();
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, LocaleResources.getString(""), dismissListener);
        }
        return dialog;
    }

    protected View createContentView() {
        LayoutInflater inflater = (LayoutInflater) AppContextHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent because the AlertDialog attaches it through
        // setView.
        View content = inflater.inflate(R.layout.pop_content, null);
        initViews(content);
        return content;
    }

    protected void initViews(View view) {
        contentView = view.findViewById(R.id.contentview);
        contentView.setAdapter(createAdapter());
        progressBar = view.findViewById(R.id.pg_loading);
        errorText = view.findViewById(R.id.tv_error);
    }

    protected abstract ListAdapter createAdapter();
}
