/*
 * Request body for a search, built through Builder and serialized by Gson with the listed names.
 * Each added operation puts its enum name into type and its parameters under the same key in
 * param; build fills the fixed client fields.
 */
package com.elveza.service.search.bean;

import com.elveza.android.util.AppInfo;
import com.elveza.android.util.log.Logger;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRequest {

    @SerializedName(value = "uid")
    private String uid;//用户id

    @SerializedName(value = "type")
    private List<String> type;//类型

    @SerializedName(value = "param")
    private Map<String, SearchParam> param;//type对应的查询参数

    @SerializedName(value = "client")
    private String client;//客户端类型 android

    @SerializedName(value = "clientVersion")
    private String clientVersion;//客户端版本

    @SerializedName(value = "clientType")
    private String clientType;//客户端类型 gjb

    public static class Builder {
        private String uid;
        private final List<String> types = new ArrayList<>();
        private final Map<String, SearchParam> params = new HashMap<>();

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * A null type or null params is logged and skipped, leaving the builder unchanged.
         */
        public Builder addOperation(OperationType type, SearchParam params) {
            if (type == null || params == null) {
                Logger.e("Builder", "wrong type data, type is " + type + "  and  params is " + params);
                return this;
            }
            types.add(type.name());
            // Adding the same type twice lists its name twice in type, but the map keeps only the
            // later params.
            this.params.put(type.name(), params);
            return this;
        }

        public SearchRequest build() {
            SearchRequest request = new SearchRequest();
            request.uid = uid;
            request.client = "android";
            request.clientVersion = AppInfo.getVersionName();
            request.clientType = "gjb";

            // With no operations, type and param stay null rather than empty.
            if (types.size() > 0) {
                // The builder's own list and map are handed over, so later addOperation calls on
                // this builder also change requests already built.
                request.type = types;
                request.param = params;
            }
            return request;
        }
    }

}
