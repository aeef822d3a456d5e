package com.elveza.account.api;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.j;
import retrofit2.b.k;
import retrofit2.b.l;
import retrofit2.b.o;
import retrofit2.b.r;
import retrofit2.b.s;
import retrofit2.b.u;
import retrofit2.b_2;

/**
 * 放置与账户相关的API接口
 */
public interface AccountService {

    /**
     * GET 请求，返回原始字节
     *
     * @param endPoint end point URL
     * @param args     query arguments
     */
    @f(a = "{host}")
    b_2<byte[]> queryHost(@s(a = "host", b = true) String endPoint, @u Map<String, String> args);

    /**
     * 用于标准表单POST请求
     */
    @e
    @o(a = "{host}")
    b_2<String> postForm(@s(a = "host", b = true) String endPoint, @j Map<String, String> header,
                         @retrofit2.b.d Map<String, String> body);

    @k(a = {
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @o(a = "{host}")
    b_2<String> postJson(@s(a = "host", b = true) String endPoint, @j Map<String, String> header, @retrofit2.b.a_2 RequestBody body);

    @l
    @o(a = "{host}")
    b_2<String> uploadMultipart(@s(a = "host", b = true) String endPoint, @r Map<String, RequestBody> args);
}
