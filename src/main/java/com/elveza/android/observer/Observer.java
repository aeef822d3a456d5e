package com.elveza.android.observer;

/**
 * 需要和类ObserverList一起使用
 */
public interface Observer<T> {
    /**
     * 逻辑开始
     * @param t
     */
    void onStart2(T t);

    /**
     * 逻辑结束
     * @param t
     */
    void onEnd(T t);
}
