/*
 * Declares a set of request entry points, each taking a URL and returning a ConnectRequest handle.
 * Most also take a parameter map; request adds an int method, and postForm adds a key and a JSON
 * string alongside the map.
 */
package com.elveza.service.trade.api;

import com.elveza.android.network.connect.ConnectRequest;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;

public interface TradeApi {

	public ConnectRequest get(String url);

	public ConnectRequest post(String url, Map<String, Object> params);

	public ConnectRequest postForm(String url, String key, String jsonData, @Body Map<String, Object> params);

	/**
	 * Takes a HashMap, not a Map, so a caller holding another Map type must copy it first.
	 */
	public ConnectRequest postJson(String url, HashMap<String, Object> params);

	public ConnectRequest request(int method, String url, HashMap<String, Object> params);


	/**
	 * requestB through requestT share one signature, so the compiler cannot catch a call to the
	 * wrong one; callers tell them apart only by name.
	 */
	public ConnectRequest requestB(String url, Map<String, Object> params);

	public ConnectRequest requestC(String url, Map<String, Object> params);

	public ConnectRequest requestD(String url, Map<String, Object> params);

	public ConnectRequest requestE(String url, Map<String, Object> params);

	public ConnectRequest requestF(String url, Map<String, Object> params);

	public ConnectRequest requestG(String url, Map<String, Object> params);

	public ConnectRequest requestH(String url, Map<String, Object> params);

	public ConnectRequest requestI(String url, Map<String, Object> params);

	public ConnectRequest requestJ(String url, Map<String, Object> params);

	public ConnectRequest requestK(String url, Map<String, Object> params);

	public ConnectRequest requestL(String url, Map<String, Object> params);

	public ConnectRequest requestM(String url, Map<String, Object> params);

	public ConnectRequest requestN(String url, Map<String, Object> params);

	public ConnectRequest requestO(String url, Map<String, Object> params);

	public ConnectRequest requestP(String url, Map<String, Object> params);

	public ConnectRequest requestQ(String url, Map<String, Object> params);

	public ConnectRequest requestR(String url, Map<String, Object> params);

	public ConnectRequest requestS(String url, Map<String, Object> params);

	public ConnectRequest requestT(String url, Map<String, Object> params);

}
