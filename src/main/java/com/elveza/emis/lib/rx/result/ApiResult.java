/*
 * Contract for API responses whose success flag, code and message BusinessResultTransformers
 * inspects.
 */
package com.elveza.emis.lib.rx.result;

/**
 *
 * Api 请求，返回接口接口
 */

public interface ApiResult {


    boolean isSuccess();

    String getErrorMessage();

    int getErrorCode();

}
