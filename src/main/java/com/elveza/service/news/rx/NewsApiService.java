package com.elveza.service.news.rx;

import com.elveza.service.news.bean.TabColumnNewsResp;

import io.reactivex.q;

import java.util.Map;

import retrofit2.b.a_2;
import retrofit2.b.j;
import retrofit2.b.o;
import retrofit2.b.s;

public interface NewsApiService {
	/**
	 * The whole URL comes from the address argument, with no fixed path appended.
	 */
	@o(a = "{address}")
	q<TabColumnNewsResp> postNews(@s(a = "address", b = true) String address, @j Map<String, String> headers, @a_2 Map<String, Object> params);
}
