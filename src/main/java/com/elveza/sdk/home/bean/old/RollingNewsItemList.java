/*
 * Flow item of type 2203 holding a list of news rows that are handed out one at a time. parseItem
 * builds a fresh instance from the JSON response and keeps it only when it has rows. randomNext
 * then walks that instance's rows in order through currentPos, wrapping back to the first row
 * after the last.
 */
package com.elveza.sdk.home.bean.old;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.MarksFlowItem;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.ItemTypes;

import java.util.List;

import org.json.JSONObject;

@ItemTypes(
		types = 2203)
public class RollingNewsItemList extends MarksFlowItem {

	@Nullable
	List<NewsStyleItem> rows;

	/**
	 * Index of the row randomNext returns next. It may run past the end and is reset there.
	 */
	int currentPos;
	
	String mark;

	/**
	 * Builds a new instance from the JSON text instead of filling this one. Returns a one-element
	 * array, or null when parsing yields null or no rows.
	 */
	@Override
	public BaseFlowItem[] parseItem(@NonNull JSONObject response) {
		RollingNewsItemList mRollingNewsItemList = JsonUtil.fromJson(response.toString(), RollingNewsItemList.class);
		if (mRollingNewsItemList != null && !CollectionUtils.isEmpty(mRollingNewsItemList.getRows())) {
			return new BaseFlowItem[]{ mRollingNewsItemList };
		} else {
			return null;
		}
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	@Nullable
	public List<NewsStyleItem> getRows() {
		return rows;
	}

	@Nullable
	public NewsStyleItem randomNext() {
		if (CollectionUtils.isEmpty(rows)) {
			return null;
		}
		// Resets when the index has passed the end, including when rows has shrunk. With 3 rows
		// and currentPos 3, it returns rows.get(0) and leaves currentPos at 1.
		if (currentPos > rows.size() - 1) {
			currentPos = 0;
		}
		NewsStyleItem item = rows.get(currentPos);
		currentPos++;
		return item;
	}

}
