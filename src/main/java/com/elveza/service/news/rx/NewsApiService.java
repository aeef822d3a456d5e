/*
 * Declares the single endpoint NewsApi uses: a POST to the unencoded address, with caller-supplied
 * headers and a map body, returning an Observable.
 */
package com.elveza.service.news.rx;

import com.elveza.service.news.bean.TabColumnNewsResp;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NewsApiService {
	@POST("{address}")
	Observable<TabColumnNewsResp> postNews(@Path(value = "address", encoded = true) String address, @HeaderMap Map<String, String> headers, @Body Map<String, Object> params);
}
