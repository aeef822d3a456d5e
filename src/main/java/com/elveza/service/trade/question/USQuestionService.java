/*
 * Singleton entry point that hands out the client's question-status stream after composing it with
 * the transformer from BusinessResultTransformers.create().
 */
package com.elveza.service.trade.question;

import com.elveza.emis.lib.rx.result.BusinessResultTransformers;
import com.elveza.service.market.bean.ipo.CommonResp;
import com.elveza.service.trade.bean.USQuestionResp;

import io.reactivex.Observable;

public class USQuestionService {

    private USQuestionService() {
    }

    private static class InstanceHolder {
        private static USQuestionService INSTANCE = new USQuestionService();
    }

    public static USQuestionService getInstance() {
        return USQuestionService.InstanceHolder.INSTANCE;
    }

    public Observable<CommonResp<USQuestionResp>> getQuestionStatus() {
        // compose only wraps the stream, so no request is sent until a subscriber attaches.
        return USQuestionClient.getInstance().getQuestionStatus().compose(BusinessResultTransformers.create());
    }
}
