package com.elveza.android.mvp;

/**
 * MVP模式下View的标记接口
 */
public interface MvpView {
}
