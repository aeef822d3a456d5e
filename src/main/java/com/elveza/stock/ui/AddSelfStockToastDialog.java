package com.elveza.stock.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.display.DensityUtil;

/**
 * A DialogFragment styled as a toast. It sits near the bottom of the screen and closes itself
 * three seconds after it comes on screen.
 */
public class AddSelfStockToastDialog extends DialogFragment {

	public AddSelfStockToastDialog() {
	}

	public AddSelfStockToastDialog(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	private FragmentManager fragmentManager;
	private View.OnClickListener clickListener;
	private final Handler dismissHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.toast_add_self, container, false);
		TextView textView = contentView.findViewById(R.id.edit_group);
		// The listener applies only if it is set before the view is created.
		if (clickListener != null) {
			textView.setOnClickListener(clickListener);
		}

		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		// The banner sits 57dp above the bottom, with no dimming and a transparent background.
		wlp.gravity = Gravity.BOTTOM;
		wlp.y = DensityUtil.dpToPx(57f);
		wlp.dimAmount = 0;
		wlp.windowAnimations = R.style.ToastAnimation;
		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Each start replaces any earlier timer, so only the latest showing is closed, a restored
		// one too.
		dismissHandler.removeCallbacksAndMessages(null);
		dismissHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismiss();
			}
		}, 3000);
	}

	@Override
	public void onStop() {
		// The timer stops with the toast, so it never dismisses an instance that has left its host.
		dismissHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	public void showToast(String tag) {
		if (isAdded()) {
			// Showing a fragment that is already added throws, so any earlier instance is removed
			// first.
			fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
		}
		super.show(fragmentManager, tag);
	}
	
	@Override
	public void dismiss() {
		// Allowing state loss keeps the delayed dismiss from throwing after the host has saved its
		// state.
		super.dismissAllowingStateLoss();
	}
	
	
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	// Deliberately saves no state
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
