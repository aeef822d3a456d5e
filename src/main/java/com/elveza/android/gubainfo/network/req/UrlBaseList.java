/*
 * Builds paged list request URLs. Each overload puts the page size as "ps" and the page index as
 * "p" into a fresh map, adds its own extra keys (sort type, user id, bar code, type and list
 * flags), and hands the map to ReqPackage.createReqUrl. Key order in the result follows whatever
 * order the map and UrlParamsUtil produce, not the order of the put calls.
 */
package com.elveza.android.gubainfo.network.req;

import android.text.TextUtils;

import com.elveza.android.util.StringUtils;

import java.util.HashMap;

public final class UrlBaseList {

    /**
     * 根据参数生成最终基础地址
     * @param baseUrl 前缀
     * @param pageSize 每页条数
     * @param pageIndex 当前页数
     */
    public static String createPageUrl(String baseUrl,int pageSize,int pageIndex){
        // Numbers become decimal strings; e.g. pageSize 20 and pageIndex 1 produce the pairs ps=20
        // and p=1.
        String ps = ""+pageSize;
        String p = ""+pageIndex;
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("ps",ps);
        params.put("p",p);
        return ReqPackage.createReqUrl(baseUrl,params);
    }

    /**
     * 根据参数生成最终基础地址
     */
    public static String createPageUrl(String baseUrl,int pageSize,int pageIndex, int sortType){
        String ps = ""+pageSize;
        String p = ""+pageIndex;
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("ps",ps);
        params.put("p",p);
        params.put("sorttype",sortType + "");
        return ReqPackage.createReqUrl(baseUrl,params);
    }

    /**
     * 根据参数生成最终基础地址,含uid
     */
    public static String createPageUrl(String baseUrl,int pageSize,int pageIndex,String uid){
        String ps = ""+pageSize;
        String p = ""+pageIndex;
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("ps",ps);
        params.put("p",p);
        // An empty uid leaves the "uid" key out entirely instead of sending it blank.
        if(StringUtils.isNotEmpty(uid)) params.put("uid",uid);
        return ReqPackage.createReqUrl(baseUrl,params);
    }

    /**
     * 根据参数生成最终基础地址
     */
    public static String createPostListUrl(String baseUrl,String code,int type,int pageSize,int pageIndex){
        String ps = ""+pageSize;
        String p = ""+pageIndex;
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("ps",ps);
        params.put("p",p);
        params.put("code",code);
        // A type of 0 or below leaves the "type" key out instead of sending the number.
        if(type > 0){
            params.put("type",type + "");
        }
        return ReqPackage.createReqUrl(baseUrl,params);
    }

    /**
     * 根据参数生成最终基础地址, url增加排序类型
     */
    public static String createPostListUrl(String baseUrl,String code,int type,int pageSize,int pageIndex,int sortType){
        String ps = ""+pageSize;
        String p = ""+pageIndex;
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("ps",ps);
        params.put("p",p);
        params.put("code",code);
        if(type > 0){
            params.put("type",type + "");
        }
        // The sort type is sent for every call of this overload, including 0.
        params.put("sorttype",sortType + "");
        return ReqPackage.createReqUrl(baseUrl,params);
    }

    /**
     * 新增字段  isDealUser
     */
    public static String createPostListUrl(String baseUrl, String code, int type, int pageSize, int pageIndex, int sortType, int isDealUser, int firstPageSize, String cacheTag) {
        String ps = "" + pageSize;
        String p = "" + pageIndex;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ps", ps);
        params.put("p", p);
        params.put("code", code);
        if (type > 0) {
            params.put("type", type + "");
        }
        params.put("sorttype", sortType + "");
        // The deal-user flag is sent as its number on every call, without any range check.
        params.put("is_deal_user", isDealUser + "");

        // Any negative firstPageSize, e.g. -1, leaves "firstps" out; 0 is still sent.
        if (firstPageSize >= 0) {
            params.put("firstps", String.valueOf(firstPageSize));
        }
        // The cache tag is sent only on page 1 and only when non-empty; page 2 and later never
        // carry it.
        if (pageIndex == 1 && !TextUtils.isEmpty(cacheTag)) {
            params.put("cachetag", cacheTag);
        }
        return ReqPackage.createReqUrl(baseUrl, params);
    }


}
