/*
 * Contract for collecting, cancelling a collection of, and reporting an article identified by a
 * news id and guba type. Outcomes come back through the ArticleCollectCallback passed to init.
 */
package com.elveza.guba.provider;

public interface ArticleCollectPresenter {
    public void init(ArticleCollectCallback articleCollectCallback);

    public void setNewsId(String newsId);

    public void setGubaType(String gubaType);

    public void doCollect();

    public void cancelCollect();

    public void doReport();

    public void destroy();

    public interface ArticleCollectCallback {
        public void onCollectResult(boolean isSuccess, String msg);

        public void onReportResult(boolean isSuccess, String msg);

        public void onCollectFinished();

        public void onCancelFinished();
    }
}
