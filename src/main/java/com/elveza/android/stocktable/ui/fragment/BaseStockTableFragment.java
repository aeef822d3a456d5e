/*
 * Base fragment for stock tables: it holds the state a subclass table needs (view, adapter,
 * styles, rows, socket field, data callback, sort order, paging counters and flags) and adds two
 * shared behaviours. Progress helpers post message 0 or 1 to uiHandler, which shows or hides a
 * refresh indicator on the title bar, so callers on any thread reach the view through the
 * handler's looper. openStockActivity opens the stock detail screen for a chosen stock.
 */
package com.elveza.android.stocktable.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.elveza.android.base.fragment.TitleBarFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataCallback;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.StringUtils;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 *表格fragment名称
 *
 */
public class BaseStockTableFragment extends TitleBarFragment {
	protected EMTitleBar titleBar;

	protected TableView tableView;

	protected TableAdapter tableAdapter;

	protected TableStyles tableModel;

	protected DataBundle stockData;

	protected ColumnSpecBuilder tableHeaderAdapter;

	protected List<DataBundle> dataList;

	protected TableData tableCallback;

	protected SocketField socketClient;

	protected DataCallback<Short> dataCallback;

	protected HeaderCell.SortType sortType;

	protected int pageCount;

	protected int loadedCount = 0;

	protected StringBuilder lastValue = new StringBuilder("0");

	protected String filterText = "";

	/**
	 * Volatile, so a value set on one thread is seen by isActive and by checks on other threads.
	 */
	protected volatile boolean active = true;

	protected boolean refreshing = false;

	/**
	 * Volatile for the same reason as active; readers on other threads see the latest pause state.
	 */
	protected volatile boolean paused = false;


	@Override
	public boolean isActive() {
		return active;
	}

	/**
	 * 异步显示 右侧ctv
	 */
	protected void postShowRightCtv() {
		// Message 0 is the show case in uiHandler; the view change runs on the handler's thread,
		// not the caller's.
		uiHandler.sendEmptyMessage(0);
	}

	/**
	 * 异步隐藏 右侧ctv
	 */
	protected void postHideRightCtv() {
		// Message 1 is the hide case in uiHandler.
		uiHandler.sendEmptyMessage(1);
	}

	/** The names the tables call the title bar's refresh animation by. */
	protected void showProgress() {
		postShowRightCtv();
	}

	protected void hideProgress() {
		postHideRightCtv();
	}

	protected void hideLoading() {
		postHideRightCtv();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * both messages are handled there.
	 */
	protected Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// titleBar may still be null when a message arrives; then the message is
					// dropped.
					if (titleBar != null) {
						AppCompatCheckedTextView secondCtv = titleBar.getRightSecondaryCtv();
						// With no secondary view the primary right view takes the indicator. With
						// one, the indicator only goes there if it is visible and has null or
						// empty text. A visible secondary view showing text gets nothing, and the
						// primary is left alone too.
						if (secondCtv == null) {
							showRightCtv(titleBar.getRightCtv());
						} else {
							if (secondCtv.getVisibility() == View.VISIBLE
								&& (secondCtv.getText() == null || secondCtv.getText().equals(""))) {
								showRightCtv(titleBar.getRightSecondaryCtv());
							}
						}
					}
					break;
				case 1:
					if (titleBar != null) {
						AppCompatCheckedTextView secondCtv = titleBar.getRightSecondaryCtv();
						// Same choice of target as the show case, so a hide always reaches the
						// view a show would have used.
						if (secondCtv == null) {
							hideRightCtv(titleBar.getRightCtv());
						} else {
							if (secondCtv.getVisibility() == View.VISIBLE
								&& (secondCtv.getText() == null || secondCtv.getText().equals(""))) {
								hideRightCtv(titleBar.getRightSecondaryCtv());
							}
						}
					}
					break;
			}
		}

	};


	/**
	 * 跳转到stockActivity
	 */
	protected void openStockActivity(NearStockManager manager, Stock stockInfo) {
		// A null stock, or one with an empty code or name, opens nothing.
		if (stockInfo == null || StringUtils.isEmpty(stockInfo.getCode()) || StringUtils.isEmpty(stockInfo.getStockName())) {
			return;
		}

		Intent intent = new Intent();
		// The target is named by a class-name string, so this module needs no compile-time link to
		// that activity.
		intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");

		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stockInfo);
		// The stock and the manager travel as Serializable extras under the keys "stock" and
		// "KEY_NEAR_STOCK_MANAGER".
		bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
