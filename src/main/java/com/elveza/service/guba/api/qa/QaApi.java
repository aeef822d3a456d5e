package com.elveza.service.guba.api.qa;

import com.elveza.android.network.connect.ConnectRequest;

/**
 * 财经问答
 */
public interface QaApi {

    /**
     * 获取金融问答列表(已废弃)
     */
    @Deprecated
    ConnectRequest getNativeList();

    /**
     * 获取金融问答热榜列表
     *
     * @param sort     排序
     * @param pageNo   页码
     * @param pageSize 每页数量
     */
    ConnectRequest getHotList(int sort, int pageNo, int pageSize);

    /**
     * 用户是否对嵌入数据点赞
     */
    ConnectRequest getDz(String id);

    /**
     * 搜索全部问答
     *
     * @param keyword  关键字
     * @param username 用户名
     * @param sort     排序
     * @param pageNo   页码
     * @param pageSize 每页数量
     */
    ConnectRequest searchHotQuestions(String keyword, String username, int sort, int pageNo, int pageSize);

    /**
     * 获取当前登录用户的问答列表
     */
    ConnectRequest getUserQuestions();

    /**
     * 获取我的问题列表
     *
     * @param keyword  关键字
     * @param username 用户名
     * @param sort     排序
     * @param pageNo   页码
     * @param pageSize 每页数量
     */
    ConnectRequest getMyQuestionList(String keyword, String username, int sort, int pageNo, int pageSize);

    /**
     * 获取我的提问列表
     *
     * @param keyword  关键字
     * @param username 用户名
     * @param sort     排序
     * @param pageNo   页码
     * @param pageSize 每页数量
     */
    ConnectRequest getQuestionList(String keyword, String username, int sort, int pageNo, int pageSize);
}
