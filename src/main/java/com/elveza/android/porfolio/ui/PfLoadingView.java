/*
 * A centred vertical box with three states: hidden, spinning progress bar, or hint text. load()
 * and the hint() overloads make the box visible and show exactly one of the two children. A tap on
 * the box calls the reload listener only while the progress bar is GONE, so reloads can start from
 * the hint state but not during loading.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 加载进度View，界面上可显示进度条或自定义文字，显示文字时点击重新加载
 */
public class PfLoadingView extends LinearLayout {

	private ProgressBar progressBar;
	private TextView hintView;

    /**
     * 点击重新加载的监听
     */
    private ReloadListener reloadListener;

	public PfLoadingView(Context context) {
		super(context);
		initView(context);
	}

	public PfLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PfLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化控件，并设置点击重新请求接口事件
	 * @param context 上下文环境
	 */
	private void initView(Context context){
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.pf_layout_loading, this, true);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		hintView = (TextView) findViewById(R.id.tv_hint);
		// The click is set on the whole box, so a tap anywhere on it, not just on the text, can
		// trigger a reload.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While load() is active the progress bar is VISIBLE, so taps are ignored and one
				// reload cannot start another.
				if (reloadListener != null && progressBar.getVisibility() == View.GONE) {
					reloadListener.onReload();
				}
			}
		});
	}

	/**
	 * 设置重新加载的监听
	 * @param listener
	 */
	public void setOnReloadListener(ReloadListener listener){
		reloadListener = listener;
	}

	/**
	 * 显示“加载中”
	 */
	public void load(){
		setVisibility(VISIBLE);
		progressBar.setVisibility(VISIBLE);
		hintView.setVisibility(GONE);
	}

	/**
	 * 显示默认提示文字
	 */
	public void hint(){
		// Delegates to hint(String) with the default text, the same text used as the fallback for
		// blank input.
		hint(LocaleResources.getString("", ""));
	}

    /**
     * 加载框消失
     */
    public void hide(){
        // Skips setVisibility when already gone, so repeated hide() calls request no extra layout.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

	/**
	 * 显示自定义提示文字，如果文字为空，则显示默认文字
	 * @param text 自定义文字
	 */
	public void hint(String text){
		setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
		hintView.setVisibility(VISIBLE);
		// Input that StringUtils.isBlank reports as blank falls back to the default text.
		hintView.setText(StringUtils.isBlank(text) ? LocaleResources.getString("", "") : text);
	}

	/**
	 * 重新加载事件的回调监听
	 */
	public interface ReloadListener{
		/**
		 * 重新加载
		 */
		void onReload();
	}

}
