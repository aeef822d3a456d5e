/*
 * Contract for starting a search; the returned ConnectRequest identifies the call and results
 * arrive later through the handler.
 */
package com.elveza.service.search.api;

import androidx.annotation.NonNull;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.search.bean.SearchRequest;

public interface SearchService {
	public ConnectRequest request(@NonNull SearchRequest params,@NonNull SearchEventHandler handler);

}
