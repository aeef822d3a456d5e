/*
 * Turns a capture result into a JavaScript call string of the form
 * callbackName('id'[,'type'],'payload'). The id comes from a TradeH5CaInfo, and the type segment
 * is written only when its image type is not FACE. With no IdCardInfo, the raw result text is
 * escaped and becomes the payload. With an IdCardInfo, the result is parsed as JSON, its
 * data.imguri is copied into the IdCardInfo, and a serialized TradeH5CaResp wrapping that
 * IdCardInfo becomes the payload. Every script built past the early return is logged before it is
 * returned.
 */
package com.elveza.android.trade.h5.bean;

import com.elveza.android.kaihu.entity.IdCardInfo;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CaCallbackScriptBuilder {

    private static final String PREFIX = "TradeH5CaCallback";

    /**
     * Passes a null result and a null IdCardInfo, so the plain branch runs and escapeJsString
     * turns null into the text null; with callbackName cb and callbackId 5 on a FACE entry, the
     * script is cb('5','null').
     */
    public static String buildCallbackScript(TradeH5CaInfo tradeH5CaInfo , String callbackName) {
        return buildCallbackScriptWithData(tradeH5CaInfo, callbackName, null, null);
    }

    // Builds a JS call "callbackName('callbackId'[,'imageType'],'result')"
    public static String buildCallbackScriptWithData(TradeH5CaInfo tradeH5CaInfo , String callbackName, String result, IdCardInfo idCardInfo) {
        String callbackScript = "";
        // An empty callback name or missing info yields an empty string, and nothing is logged.
        if (StringUtils.isEmpty(callbackName) || tradeH5CaInfo == null ) {
            return callbackScript;
        }
        boolean isFace = TradeH5CaInfo.ImageType.FACE.equals(tradeH5CaInfo.getImageType());
        if (idCardInfo == null) {
            if (isFace) {
                callbackScript = callbackName +
                        "('" + tradeH5CaInfo.getCallbackId() + "','" + escapeJsString(result) + "')";
            } else {
                // The non-FACE branches call getImageType().getType(), so the image type must be
                // set; for IDCARD_EMBLEM with id 5 this gives cb('5','2','...').
                callbackScript = callbackName +
                        "('" + tradeH5CaInfo.getCallbackId() + "','" + tradeH5CaInfo.getImageType().getType() + "','" + escapeJsString(result) + "')";
            }
        } else {
            try{
                // With an IdCardInfo but an empty result, the payload argument is left out and the
                // call ends with a trailing comma.
                if (StringUtils.isEmpty(result)) {
                    if (isFace) {
                        callbackScript = callbackName +
                                "('" + tradeH5CaInfo.getCallbackId() + "',)";
                    } else {
                        callbackScript = callbackName +
                                "('" + tradeH5CaInfo.getCallbackId() + "','" + tradeH5CaInfo.getImageType().getType() + "',)";
                    }
                }else {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObjectResult = jsonObject.optJSONObject("data");
                    if(jsonObjectResult == null){
                        jsonObjectResult = new JSONObject();
                    }
                    String cloudUri = jsonObjectResult.optString("imguri");
                    // This writes into the caller's IdCardInfo, so the caller sees the imguri
                    // afterwards; a missing data object or key reads as an empty string.
                    idCardInfo.setImguri(cloudUri);
                    TradeH5CaResp tradeH5CaResp = new TradeH5CaResp();
                    tradeH5CaResp.setMessage(jsonObject.optString("message"));
                    tradeH5CaResp.setStatus(jsonObject.optInt("status"));
                    tradeH5CaResp.setData(idCardInfo);
                    if (isFace){
                        callbackScript = callbackName +
                                "('" + tradeH5CaInfo.getCallbackId() + "','" + escapeJsString(JsonUtil.toJson(tradeH5CaResp)) + "')";
                    }else {
                        callbackScript = callbackName +
                                "('" + tradeH5CaInfo.getCallbackId() + "','" + tradeH5CaInfo.getImageType().getType() + "','" + escapeJsString(JsonUtil.toJson(tradeH5CaResp)) + "')";
                    }
                }
            }catch (JSONException e){
                // A result that is not valid JSON falls back to the same payload-less call as the
                // empty-result case.
                if (isFace){
                    callbackScript = callbackName +
                            "('" + tradeH5CaInfo.getCallbackId() + "',)";
                }else{
                    callbackScript = callbackName +
                            "('" + tradeH5CaInfo.getCallbackId() + "','" + tradeH5CaInfo.getImageType().getType() + "',)";
                }
                e.printStackTrace();
            }
        }
        Logger.log(PREFIX + callbackScript);
        return callbackScript;
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
