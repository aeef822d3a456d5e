/*
 * Downloads used-name rows from the server page by page and hands them to StockDataBaseHelper in
 * one write. startUpdate reads the local increment id and row count, and sendUsedNameRequest
 * pushes a P5533 socket request that carries them. handleResponse buffers the returned rows in
 * pendingUsedNames, advances currentIncrementId and asks again until it reaches the server's id.
 * onUpdateCompleted ends each finished path: on success it writes the buffer and the final id, and
 * on failure it only clears the isUsedNameUpdating flag that startUpdate set.
 */
package com.elveza.stock.stockquery;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5533.UsedNameSyncData;
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.UsedNameInfo;
import com.elveza.android.util.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class UsedNameTableUpdater {
	/**
	 * The first attempt starts at 1, so a first-page failure retries at 2 and 3 and then stops.
	 * handleResponse resets it to 0, which allows three retries for each later page.
	 */
	private int retryCount = 1;
	/**
	 * Highest increment id buffered so far, sent as the point to resume from.
	 */
	private long currentIncrementId;
	/**
	 * Local row count plus the rows buffered in this run, sent with every request.
	 */
	private int dataCount;
	/**
	 * Never reset, so each instance clears and restarts at most once.
	 */
	private int clearRetryCount = 1;
	private List<com.elveza.android.sdk.net.socket.protocol.p5533.dto.UsedNameDto> pendingUsedNames = new LinkedList<>();
	private DataBundle requestData = new DataBundle();

	public void startUpdate() {
		try {
			pendingUsedNames.clear();
			StockDataBaseHelper dbHelper = StockDataBaseHelper.getInstance();
			currentIncrementId = dbHelper.queryUsedNameIncrementId();
			dbHelper.isUsedNameUpdating = true;

			// Id 0 requests the full table. A stored id with an empty table, for example id 500
			// with count 0, is also reset to 0 so that the server sends everything.
			if (currentIncrementId == 0) {
				dataCount = 0;
			} else {
				dataCount = dbHelper.queryUsedNameCount();
				if (dataCount == 0) {
					currentIncrementId = 0;
				}
			}
			Logger.debug("StockUsedNameTableDataUpdater", "stock table UsedName " + "currentIncrementId:" + currentIncrementId + " dataCount:" + dataCount);
			sendUsedNameRequest();
		} catch (Exception e) {
			Logger.error("StockUsedNameTableDataUpdater", "stock table UsedName startUpdate error", e);
			onUpdateCompleted(false);
		}
	}

	private void sendUsedNameRequest() {
		// Cleared first so that each request carries only the current id and count.
		requestData.clear();
		requestData.put(UsedNameSyncData.incrementId, currentIncrementId);
		requestData.put(UsedNameSyncData.dataCount, dataCount);
		UsedNameSyncData request = new UsedNameSyncData();
		SocketJobBuilder.create(request, "StockUsedNameTableDataUpdater-P5533")
				.request(requestData)
				.onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataBundle data = job.getResponse();
				handleResponse(data);
			}
		}).onFail(new JobCallback() {
			@Override
			public void run(Job job) {
				if (retryCount < 3) {
					retryCount++;
					Logger.debug("StockUsedNameTableDataUpdater", "stock table sendUpdateStockDataRequest onFail" + " $incrementID:" + currentIncrementId + " $stockTable:" + dataCount);
					sendUsedNameRequest();
				} else {
					onUpdateCompleted(true);
				}
			}
		}).build().start();
	}

	private void handleResponse(DataBundle data) {
		if (data == null) {
			return;
		}
		retryCount = 0;
		short resultFlag = data.get(UsedNameSyncData.resultFlag).toValue();
		long serviceIncrementID = data.get(UsedNameSyncData.incrementId);
		List<UsedNameInfo> usedNameList = data.get(UsedNameSyncData.usedNameList);

		Logger.debug("StockUsedNameTableDataUpdater", "stock table UsedName " + "dealResponse" + " resultFlag:" + resultFlag + " serviceIncrementID:" + serviceIncrementID + " currentIncrementId:" + currentIncrementId);
		if (resultFlag == 0) {
			// When the local id already equals or passes the server's, there is nothing to fetch
			// and the update completes with what is buffered.
			if (currentIncrementId < serviceIncrementID) {
				try {
					UsedNameInfo usedName;
					int count = usedNameList.size();
					for (int i = 0; i < count; i++) {
						usedName = usedNameList.get(i);
						// The running maximum keeps the id from going backwards. With current 100
						// and rows 110 then 105, both rows are kept and stored with id 110. A row
						// that lifts the id past serviceIncrementID, for example 125 against 120,
						// is dropped.
						currentIncrementId = Math.max(usedName.incrementId, currentIncrementId);
						if (currentIncrementId <= serviceIncrementID) {
							usedName.usedName = wrapWithBars(usedName.usedName);
							usedName.incrementId = currentIncrementId;
							pendingUsedNames.add(usedName);
							dataCount++;
						}
					}
				} catch (Exception e) {
					Logger.error("StockUsedNameTableDataUpdater", "stock table UsedName dealResponse error", e);
					onUpdateCompleted(false);
					return;
				}
				// The local id is still behind the server's, so the next page is fetched with the
				// advanced id and count.
				if (currentIncrementId < serviceIncrementID) {
					sendUsedNameRequest();
				} else {
					onUpdateCompleted(true);
				}
			} else {
				onUpdateCompleted(true);
			}
		} else if (resultFlag == 1 || resultFlag == 2) {
			// Local data is rejected by the server: clear it and start over, once
			if (clearRetryCount < 2) {
				// startUpdate clears the buffer and rereads the id and count from the now-cleared
				// database. Any other flag ends as a failed update.
				clearRetryCount++;
				if (StockDataBaseHelper.getInstance().clearUsedNameData()) {
					startUpdate();
				} else {
					onUpdateCompleted(false);
				}
			} else {
				onUpdateCompleted(false);
			}
		} else {
			onUpdateCompleted(false);
		}
	}

	private String wrapWithBars(String i) {
		// For example, "abc" becomes "|abc|", and null becomes "|null|".
		return "|" + i + "|";
	}

	public void onUpdateCompleted(boolean isSuccess) {
		Logger.debug("StockUsedNameTableDataUpdater", "stock table UsedName " + "dealCompleted" + " isSuccess:" + isSuccess);
		StockDataBaseHelper dbHelper = StockDataBaseHelper.getInstance();
		if (isSuccess) {
			// On success the flag is not cleared here; the buffer is handed over together with the
			// highest id reached.
			dbHelper.updateUsedNameData(pendingUsedNames, currentIncrementId);
		} else {
			dbHelper.isUsedNameUpdating = false;
		}
	}

}
