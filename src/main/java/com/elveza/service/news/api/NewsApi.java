package com.elveza.service.news.api;

/**
 * The news service API that {@link NewsApiImpl} implements: the requests of {@link NewsCache},
 * whose results are posted as {@link com.elveza.service.news.events.NewsEvents} under the request
 * id, and the cache reads and writes.
 */
public interface NewsApi extends NewsCache {
}
