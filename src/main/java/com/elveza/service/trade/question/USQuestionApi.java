package com.elveza.service.trade.question;

import com.elveza.service.market.bean.ipo.CommonResp;
import com.elveza.service.trade.bean.USQuestionResp;

import io.reactivex.q;

import java.util.Map;

import retrofit2.b.j;
import retrofit2.b.o;
import retrofit2.b.s;

public interface USQuestionApi {
    @o(a = "{address}")
    q<CommonResp<USQuestionResp>> fetchQuestionStatus(@s(a = "address", b = true) String address,
                                                      @j Map<String, Object> header,
                                                      @retrofit2.b.a_2 Map<String, Object> params);
}
