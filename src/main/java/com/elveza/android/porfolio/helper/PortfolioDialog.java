/*
 * Static entry points build a one-shot AlertDialog around a content view, configure it through
 * private chained setters, and call show last. With no caller view, pf_layout_dialog is inflated
 * and its title, message, choice, cancel and confirm views are looked up; each setter reveals only
 * the parts it fills. The dialog field is assigned only inside show, and the click handlers that
 * dismiss it work because they can only run after show. The cancel flags are stored and applied to
 * the dialog at show time.
 */
package com.elveza.android.porfolio.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

public class PortfolioDialog {

	/**
	 * Either the inflated default layout or the view a caller passed in; handed to the builder and
	 * to OnShowListener.
	 */
	private View contentView;
	private AlertDialog.Builder builder;
	/**
	 * Null until show runs; every dismissing click handler reads it.
	 */
	private AlertDialog dialog;

	private TextView titleView;
	private View titleDivider;
	private TextView choice1View;
	private View choice1Divider;

	private View verticalDivider;
	private TextView choice2View;
	private View choice2Divider;
	private TextView messageView;
	private TextView cancelView;
	private TextView confirmView;

	/**
	 * Defaults are that Back cancels and an outside touch does not, unless a setter changes them
	 * before show.
	 */
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside = false;
	/**
	 * Set only on the showWithView path.
	 */
	private OnShowListener onShowListener;

	private PortfolioDialog(Context context, View view) {
		builder = new AlertDialog.Builder(context);
		// Child view fields are filled only on this branch; with a caller view they stay null.
		if (view == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.pf_layout_dialog, null);
			initViews(contentView);
		}
		else {
			contentView = view;
		}
		builder.setView(contentView);
	}

	private static PortfolioDialog create(Context context) {
		return createWithView(context, null);
	}

	private static PortfolioDialog createWithView(Context context, View view) {
		return new PortfolioDialog(context, view);
	}

	/**
	 * Configures only the message and a confirm button that just dismisses.
	 */
	public static void showMessage(Context context, CharSequence message) {
		create(context).setMessage(message).setConfirmDismiss().show();
	}

	/**
	 * Each choice button dismisses the dialog before running its listener, and the confirm button
	 * gets caller text and a listener.
	 */
	public static void showThreeButtons(Context context, CharSequence msg, boolean cancelable,
										CharSequence choice1, final View.OnClickListener l1,
										CharSequence choice2, final View.OnClickListener l2,
										CharSequence confirm, final View.OnClickListener l) {
		create(context).setMessage(msg)
				.setCancelable(cancelable)
				.setChoice1(choice1, l1)
				.setChoice2(choice2, l2)
				.setConfirmText(confirm, l)
				.show();
	}

	public static void showTwoButtons(final Context context, CharSequence msg, boolean cancelable,
									  CharSequence choice1, final View.OnClickListener l1,
									  final CharSequence confirm, final View.OnClickListener l) {
		create(context).setMessage(msg)
				.setCancelable(cancelable)
				.setChoice1(choice1, l1)
				.setConfirmText(confirm, l)
				.show();
	}

	/**
	 * The cancel button only dismisses; confirm keeps the layout's text, dismisses, then runs c.
	 */
	public static void showTitleMessageWithCancel(Context context, CharSequence title, CharSequence msg, final View.OnClickListener c) {
		create(context).setTitle(title).setMessage(msg).setCancelDismiss().setConfirmListener(c).show();
	}

	/**
	 * The flag controls only touch-outside cancelling; Back still follows the default cancelable
	 * value of true.
	 */
	public static void showCancelable(Context context, boolean cancelable, CharSequence title, CharSequence msg) {
		create(context).setCanceledOnTouchOutside(cancelable).setTitle(title).setMessage(msg).setConfirmDismiss().show();
	}

	public static void showTwoChoices(Context context, CharSequence title, CharSequence msg, CharSequence cancel, final View.OnClickListener cc,
									  final CharSequence confirm, final View.OnClickListener cn) {
		create(context).setTitle(title).setMessage(msg).setCancelText(cancel, cc).setConfirmText(confirm, cn).show();
	}

	public static void showMessageWithConfirm(Context context, CharSequence msg, final View.OnClickListener c) {
		create(context).setMessage(msg).setConfirmListener(c).show();
	}

	public static void showTitleMessageWithButton(Context context, CharSequence title, CharSequence msg, CharSequence confirm, final View.OnClickListener c) {
		create(context).setTitle(title).setMessage(msg).setConfirmText(confirm, c).show();
	}

	public static void showWithCancel(Context context, CharSequence msg, final View.OnClickListener c) {
		create(context).setMessage(msg).setCancelDismiss().setConfirmListener(c).show();
	}

	/**
	 * Setters that touch child views are not used here because those fields stay null for a caller
	 * view; the listener wires the caller's own views instead.
	 */
	public static void showWithView(Context context, View view, OnShowListener onShowListener) {
		createWithView(context, view).setOnShowListener(onShowListener).show();
	}

	private PortfolioDialog setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		titleDivider.setVisibility(View.VISIBLE);
		return this;
	}

	private PortfolioDialog setMessage(CharSequence msg) {
		messageView.setText(msg);
		// Left alignment applies only if setTitle ran earlier in the chain, so title must be set
		// before message, as the callers here do.
		if (titleView.getVisibility() == View.VISIBLE) {
			messageView.setGravity(Gravity.LEFT);
		}
		return this;
	}

	/**
	 * Shows the cancel button with its divider; clicking only dismisses.
	 */
	private PortfolioDialog setCancelDismiss() {
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancelView.setVisibility(View.VISIBLE);
		verticalDivider.setVisibility(View.VISIBLE);
		return this;
	}

	private PortfolioDialog setChoice1(CharSequence text, final View.OnClickListener l) {
		choice1View.setText(text);
		choice1View.setVisibility(View.VISIBLE);
		choice1Divider.setVisibility(View.VISIBLE);
		// Dismisses first, so the dialog is already closing when the caller's listener runs; a
		// null listener just dismisses.
		choice1View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (l != null) {
					l.onClick(v);
				}
			}
		});
		return this;
	}

	private PortfolioDialog setChoice2(CharSequence text, final View.OnClickListener l) {
		choice2View.setText(text);
		choice2View.setVisibility(View.VISIBLE);
		choice2Divider.setVisibility(View.VISIBLE);
		choice2View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (l != null) {
					l.onClick(v);
				}
			}
		});
		return this;
	}

	private PortfolioDialog setCancelText(CharSequence text, final View.OnClickListener l) {
		cancelView.setText(text);
		return setCancelListener(l);
	}

	/**
	 * Like setCancelDismiss, but also runs l1 after dismissing.
	 */
	private PortfolioDialog setCancelListener(final View.OnClickListener l1) {
		cancelView.setVisibility(View.VISIBLE);
		verticalDivider.setVisibility(View.VISIBLE);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (l1 != null) {
					l1.onClick(v);
				}
			}
		});
		return this;
	}

	private PortfolioDialog setConfirmText(CharSequence text, final View.OnClickListener l) {
		confirmView.setText(text);
		return setConfirmListener(l);
	}

	/**
	 * Confirm visibility is not changed here, so the confirm button shows as the layout defines
	 * it.
	 */
	private PortfolioDialog setConfirmListener(final View.OnClickListener l) {
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (l != null) {
					l.onClick(v);
				}
			}
		});
		return this;
	}

	private PortfolioDialog setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	private PortfolioDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		return this;
	}

	/**
	 * A view holds one click listener, so this replaces any confirm listener set earlier in the
	 * chain.
	 */
	private PortfolioDialog setConfirmDismiss() {
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * create builds a new dialog from the builder each call. OnShowListener runs after creation
	 * but before the dialog is shown, and the stored flags are applied last, so they take effect
	 * whatever the listener did.
	 */
	private PortfolioDialog show() {
		dialog = builder.create();
		if (onShowListener != null) {
			onShowListener.onShow(dialog, contentView);
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
		return this;
	}

	private PortfolioDialog setOnShowListener(OnShowListener onShowListener) {
		this.onShowListener = onShowListener;
		return this;
	}

	/**
	 * The divider fields are plain Views; the rest are cast to TextView.
	 */
	private void initViews(View v) {
		titleDivider = v.findViewById(R.id.v_title_divider);
		verticalDivider = v.findViewById(R.id.v_vertical_divider1);
		choice1Divider = v.findViewById(R.id.v_choice1_divider);
		choice2Divider = v.findViewById(R.id.v_choice2_divider);
		titleView = (TextView) v.findViewById(R.id.tv_title);
		choice1View = (TextView) v.findViewById(R.id.tv_choice1);
		choice2View = (TextView) v.findViewById(R.id.tv_choice2);
		messageView = (TextView) v.findViewById(R.id.tv_msg);
		cancelView = (TextView) v.findViewById(R.id.tv_cancel);
		confirmView = (TextView) v.findViewById(R.id.tv_confirm);
	}

	/**
	 * Receives the created dialog and its content view just before it is shown.
	 */
	public interface OnShowListener {
		void onShow(AlertDialog dialog, View contentView);
	}
}
