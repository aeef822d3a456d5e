package com.elveza.home.api;

import io.reactivex.q;

import java.util.Map;

import retrofit2.Call;
import retrofit2.b.f;
import retrofit2.b.s;
import retrofit2.b.u;

/**
 * Both methods take the full address as the path value, and the second also sends the params map.
 */
interface HomeApi {
    @f(a = "{address}")
    q<String> fetchAddress(@s(a = "address", b = true) String address);

    @f(a = "{address}")
    Call<String> fetchAddressWithParams(@s(a = "address", b = true) String address, @u Map<String, Object> params);
}
