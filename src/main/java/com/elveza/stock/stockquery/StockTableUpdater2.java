/*
 * Fetches the server's latest increment ids, keeps them in three static volatile fields, then
 * triggers a local database update. sendStockDataRequest pushes one socket request under protocol
 * 5534 that asks for the stock and used-name ids. Its success callback stores them and calls
 * sendStockLangDataRequest, which fetches the language id over HTTP through Retrofit and then
 * calls StockDataBaseHelper.updateData. A failure at either step ends the chain without the
 * database update, and the fields keep their earlier values, which start at zero.
 */
package com.elveza.stock.stockquery;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.network.connect.http.retrofit.RetrofitServiceFactory;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.P5534.StockSyncData;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.log.Logger;
import com.elveza.config.StockLangDataConfig;
import com.elveza.stock.selfstock.request.AddressGetApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockTableUpdater2 {
	/**
	 * Written from the request callbacks and read through the class elsewhere; volatile makes each
	 * write visible across threads. A field is only overwritten when the server sends a value for
	 * it.
	 */
	public static volatile long serverStockIncrementId;
	public static volatile long serverUsedNameIncrementId;
	public static volatile long langIncrementId;

	private static int protocolId = 5534;
	/**
	 * Built once in the constructor and reused unchanged by every sendStockDataRequest call.
	 */
	private DataBundle requestData = new DataBundle();

	private AddressGetApi stockApi;

	public StockTableUpdater2() {
		requestData.put(StockSyncData.protocolId, protocolId);
		requestData.put(StockSyncData.pushType, PushType.PUSH_REQUEST);
		fillRequestParams();
		stockApi = RetrofitServiceFactory.Holder.INSTANCE.create(AddressGetApi.class);
	}

	private void fillRequestParams() {

		// These are the two fields whose values the server is asked to return; the array size
		// given to toArray matches the list's two entries.
		List<SocketField> fieldIdList = new ArrayList<SocketField>(2);
		fieldIdList.add(StockSyncData.stockIncrementId);
		fieldIdList.add(StockSyncData.usedNameIncrementId);

		requestData.put(StockSyncData.fieldIdList, fieldIdList.toArray(new com.elveza.android.lib.net.socket.field.ProtocolField[2]));
	}

	public void sendStockDataRequest() {
		Logger.debug("StockTableUpdater", " stock table sendUpdateStockDataRequest");

		StockSyncData stockSyncData = new StockSyncData();
		SocketJobBuilder.create(stockSyncData, "StockTableUpdater-" + "P" + protocolId)
				.request(requestData)
				.onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataBundle data = job.getResponse();
				// Ignore responses that belong to another protocol
				int protocolId = data.get(StockSyncData.protocolId);
				// The local protocolId shadows the static field, so the class name is needed to
				// compare against 5534.
				if (protocolId != StockTableUpdater2.protocolId) {
					return;
				}

				List<DataBundle> bundleList = data.get(StockSyncData.tableData);
				// Only a table with exactly one record is read; an empty or larger table leaves
				// all ids as they were and skips the language request.
				if (bundleList.size() != 1) {
					return;
				}

				DataBundle record = bundleList.get(0);
				Long serverStockID = record.get(StockSyncData.stockIncrementId);
				// A missing value keeps the previous id instead of resetting it.
				if (serverStockID != null) {
					serverStockIncrementId = serverStockID;
				}

				Long serverUsedNameID = record.get(StockSyncData.usedNameIncrementId);
				if (serverUsedNameID != null) {
					serverUsedNameIncrementId = serverUsedNameID;
				}

				Logger.debug("StockTableUpdater",
						"stock table " + "serverStockIncrementID:" + serverStockIncrementId
								+ " serverUsedNameIncrementID:" + serverUsedNameIncrementId);

				// The language request starts only after the socket ids are stored, so the
				// database update at its end follows both requests.
				sendStockLangDataRequest();
			}
		})
				.onFail(new JobCallback() {
					@Override
					public void run(Job job) {
						Logger.debug("StockTableUpdater", "stock table sendUpdateStockDataRequest onFail");
					}
				}).push().build().start();
	}

	public void sendStockLangDataRequest() {

		Map<String, Object> params = new HashMap<>();
		params.put("Sv", "0");
		params.put("Ld", "Lang:0|0");
		params.put("Fl", "-1");

		// The URL is read from StockLangDataConfig on each call, and the common map and the
		// request-specific map are passed as two separate parameter sets.
		Call<String> stockLangDataRequest = stockApi.requestIncrementId(StockLangDataConfig.stockIncrementIdUrl.get(), buildCommonParams(), params);
		stockLangDataRequest.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				String responseBody = response.body();
				// Retrofit gives a null body for unsuccessful HTTP responses, and in that case
				// updateData is not called.
				if (responseBody == null) {
					return;
				}
				try {
					JSONObject responseJson = new JSONObject(responseBody);
					int rc = responseJson.getInt("Rc");
					// A non-zero Rc, or a parse error caught below, leaves langIncrementId
					// unchanged, yet updateData still runs afterwards.
					if (rc == 0) {
						JSONObject dataJson = responseJson.getJSONObject("data");
						langIncrementId = dataJson.getLong("Lang");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				StockDataBaseHelper.getInstance().updateData();
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// A transport failure only logs; no database update follows.
				Logger.debug("StockTableUpdater", "stock table sendUpdateStockLangDataRequest onFail");
			}
		});
	}

	public static Map<String, String> buildCommonParams() {
		// A fresh map is built on each call, so a caller can add to it without affecting other
		// callers.
		Map<String, String> params = new HashMap<>();
		params.put("Ver", AppInfo.getVersionName());
		params.put("Cver", AppInfo.getVersionName());
		params.put("Cid", "2");
		params.put("Ut", "YOUR_UT_TOKEN");
		params.put("St", "");

		return params;
	}
}
