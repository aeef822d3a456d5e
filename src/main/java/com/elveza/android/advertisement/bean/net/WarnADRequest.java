/*
 * Carries a list of pop-up ad items and a request mode as a CachedRequest. Its inner cache key is
 * always "general", so every instance shares one cache key. Each instance takes a serial id from a
 * shared AtomicLong that starts at 1, so concurrent constructions never get the same id.
 */
package com.elveza.android.advertisement.bean.net;

import com.elveza.android.advertisement.bean.WarnADItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class WarnADRequest extends CachedRequest {

    private static AtomicLong idGenerator = new AtomicLong(1);

    private long serialId = idGenerator.getAndIncrement();

    private int mode;//请求模式

    private List<WarnADItem> items;

    public WarnADRequest() {
    }

    public WarnADRequest(List<WarnADItem> items) {
        this();
        this.items = items;
    }

    /**
     * The constructors chain, so each instance takes exactly one serial id. Mode stays 0 when it
     * is not given.
     */
    public WarnADRequest(int mode, List<WarnADItem> items) {
        this(items);
        this.mode = mode;
    }

    @Override
    protected String generateInnerCacheKey() {
        return "general";
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setItems(List<WarnADItem> items) {
        this.items = items;
    }

    public List<WarnADItem> getItems() {
        return items;
    }

    public long getSerialId() {
        return serialId;
    }

    /**
     * @return 过滤器，默认为null
     */
    public WarnADFilter getParent(){return null;}


    /**
     * Tests one WarnADItem against a rule. getParent in this class supplies no filter and returns
     * null.
     */
    public interface WarnADFilter {
        /**
         * 是否符合过滤规则
         * @param warnADItem 被检验对象
         * @return true: 符合规则  false: 不符合
         */
        boolean matches(WarnADItem warnADItem);
    }
}
