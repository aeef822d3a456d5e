/*
 * Provides a reusable transformer that turns unsuccessful ApiResult emissions into stream errors.
 */
package com.elveza.emis.lib.rx.result;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 *
 * 业务错误，转变为错误
 */

public class BusinessResultTransformers {

    public static <T extends ApiResult> ObservableTransformer<T, T> create() {
        return new ObservableTransformer<T, T>() {
            @Override public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.doOnNext(new Consumer<T>() {
                    @Override public void accept(T result) throws Exception {
                        checkResult(result);
                    }

                    public void checkResult(T result) throws Exception {
                        // Throwing inside doOnNext makes RxJava emit the BusinessError through
                        // onError and end the stream. Successful results pass downstream
                        // unchanged, and the failed result stays reachable through
                        // BusinessError.getResult.
                        if (!result.isSuccess()) {
                            throw new BusinessError(result,result.getErrorCode(), result.getErrorMessage());
                        }
                    }
                });
            }
        };
    }
}
