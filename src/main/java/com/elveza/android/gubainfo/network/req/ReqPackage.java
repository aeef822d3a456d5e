/*
 * Splits a full URL at its first '?' into the base address and the query key/value pairs, and
 * joins a base address with a parameter map back into a URL. getEndUrl and getParams both go
 * through spitReqUrl. A URL with no '?' gives null from getEndUrl and an empty map from getParams.
 */
package com.elveza.android.gubainfo.network.req;

import android.text.TextUtils;

import com.elveza.android.util.UrlParamsUtil;

import java.util.HashMap;
import java.util.Map;

public class ReqPackage {

    /**
     * 获取经过封装的url与参数
     * @param completeUrl 为空时返回null
     * @return 只有有效的url与参数才返回最终url便于传给网络层
     */
    public static  String getEndUrl(String completeUrl){
    	if(completeUrl == null) return null;
        // Splitting with a limit of 2 keeps any later '?' inside the query part; e.g. "a?b=1?c"
        // gives ["a", "b=1?c"].
        String [] res = spitReqUrl(completeUrl);
        if(res != null && res.length == 2){
            return res[0];
        }
        return null;
    }
    /**
     * 获取经过封装的url与参数
     * @param completeUrl 为空时返回null
     * @return url中的参数键值对，无参数时为空Map
     */
    public static Map<String,Object> getParams(String completeUrl){
    	if(completeUrl == null) return null;
        Map<String,Object> finalParams = new HashMap<String,Object>();
        String [] res = spitReqUrl(completeUrl);
        if(res != null && res.length == 2){
            String pstr = res[1];//get params string
            String [] pairs = pstr.split("&");
            for(String pair : pairs){
                if(pair != null && pair.contains("=")){
                    // The limit of 2 keeps '=' inside values: "k=a=b" maps k to "a=b", and "k="
                    // maps k to "". Pairs with no '=' or an empty key are dropped, and a repeated
                    // key keeps its last value.
                    String pairRes [] = pair.split("=",2);
                    if(!TextUtils.isEmpty(pairRes[0])){
                        finalParams.put(pairRes[0],pairRes[1]);
                    }
                }
            }
        }
        return finalParams;
    }

    /**
     * 根据基础地址与url的参数部分生成请求地址
     * @param finalUrl 请求url地址
     * @param params url的参数部分
     * @return 生成后的请求url地址
     */
    public static String createReqUrl(String finalUrl,HashMap<String,String> params){
        String urlParams = UrlParamsUtil.toQueryString(params);
        // The '?' is appended unconditionally, so an empty map yields the base followed by a bare
        // '?'.
        return  new StringBuilder(finalUrl).append("?").append(urlParams).toString();
    }

    /**
     * 通过?，获取地址和参数列表
     * @return arr[0]:地址(参数前) arr[1]:参数部分地址
     */
    private static String[] spitReqUrl(String completeUrl){
    	if(completeUrl == null) return null;
        String url = completeUrl;
        String res[] = url.split("\\?",2);
        return res;
    }

}
