/*
 * Builds the envelope for home flow service calls. Fixed defaults set the client, the method
 * homePage, version 1 and reserve "1", while args holds one of the nested argument objects, and
 * randomCode, timestamp and clientVersion are set per request. Each nested argument class except
 * ConceptIndustryArg captures a device ID through getDeviceId when built, which tries the tracking
 * library first and DeviceInfo second. FetchRecommendArg takes fund account data from a FlowAdArgs
 * builder through setAdArgs, and DeleteRecommendArg.make flattens an item's selected
 * recommendation tags into codes.
 */
package com.elveza.sdk.home.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.device.DeviceInfo;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * service api 各个参数的包装类
 *
 */
public class FlowRequestBody {

    /**
     * These defaults are sent unless a setter changes them; clientType has no setter.
     */
    String client = "android";
    /**
     * AppInfo is read each time a body is created, not once per class.
     */
    @NonNull
    String clientType = AppInfo.getAppName();
    String reserve = "1";
    String method = "homePage";
    int version = 1;
    /**
     * Typed as Object so that any of the nested argument classes, such as FetchRecommendArg or
     * DeleteRecommendArg, can be sent as the body's args.
     */
    @Nullable
    Object args;
    @Nullable
    String randomCode; //请求码
    /**
     * Not filled automatically; it stays 0 until setTimestamp is called.
     */
    long timestamp; //请求时间戳
    @Nullable
    String clientVersion; //版本号

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Replaces the homePage default when the body is used for another call.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    public void setArgs(@Nullable Object args) {
        this.args = args;
    }

    public void setRandomCode(@Nullable String randomCode) {
        this.randomCode = randomCode;
    }

    public void setClientVersion(@Nullable String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    /**
     * 获取推荐文章信息流请求
     * <p>
     * homePage 首页推荐文章资讯信息流 （包含自选股的信息流）
     */
    public static class FetchRecommendArg {

        @Nullable
        protected String uid;

        @NonNull
        protected String condition;

        String deviceId;

        int pageSize;

        String labelCodes;

        protected Boolean isOnlyLabel;

        String fundId;
        boolean fundLogin;

        String hkFundId;
        boolean hkFundLogin;


        /**
         * @param uid       用户uid
         * @param pageSize  请求条数
         * @param condition 去重条件，为 null 时传空字符串
         * @param label     标签
         */
        public FetchRecommendArg(String uid, int pageSize, String condition, String label) {
            this.uid = uid;
            // A null condition becomes the empty string, so the field keeps to its @NonNull mark.
            this.condition = condition == null ? "" : condition;
            this.pageSize = pageSize;
            this.labelCodes = label;
            // The device ID is resolved once, when the argument is built.
            this.deviceId = getDeviceId();
            // Every constructed argument starts with isOnlyLabel set to true; nothing in this
            // class changes it afterwards.
            isOnlyLabel = true;
        }

        /**
         * Copies the four fund fields from the builder and returns this for chaining; a null
         * builder leaves the fields unchanged.
         */
        public FetchRecommendArg setAdArgs(FlowAdArgs adArgs) {
            if (adArgs == null) return this;
            this.fundId = adArgs.fundId;
            this.fundLogin = adArgs.fundLogin;
            this.hkFundId = adArgs.hkFundId;
            this.hkFundLogin = adArgs.hkFundLogin;
            return this;
        }
    }

    /**
     * 信息流请求附带的基金账户参数
     */
    public static class FlowAdArgs {

        String fundId;

        /**
         * These fluent setters each store one value and return this, for example new
         * FlowAdArgs().fundId(id).fundLogin(true).hkFundId(hk).hkLogin(false).
         */
        public FlowAdArgs fundId(String fundId) {
            this.fundId = fundId;
            return this;
        }

        boolean fundLogin;

        public FlowAdArgs fundLogin(boolean isLogined) {
            this.fundLogin = isLogined;
            return this;
        }

        String hkFundId;

        public FlowAdArgs hkFundId(String fundId) {
            this.hkFundId = fundId;

            return this;
        }

        boolean hkFundLogin;

        public FlowAdArgs hkLogin(boolean isLogined) {
            this.hkFundLogin = isLogined;
            return this;
        }

        public String getFundId() {
            return fundId;
        }

        public boolean isFundLogin() {
            return fundLogin;
        }

        public String getHkFundId() {
            return hkFundId;
        }

        public boolean isHkFundLogin() {
            return hkFundLogin;
        }
    }

    /**
     * 推荐自选股
     */
    public static class RecommendSelfStock {

        @NonNull
        protected String uid;

        @NonNull
        protected String deviceId;

        @NonNull
        protected String codes;

        public RecommendSelfStock(@NonNull String uid, @NonNull String codes) {
            this.uid = uid;
            this.deviceId = getDeviceId();
            this.codes = codes;
        }
    }

    public static class ConceptIndustryArg {
        @Nullable
        String type;

        /**
         * The constructor is private, so instances come from make, which accepts a null type.
         */
        private ConceptIndustryArg(String type) {
            this.type = type;
        }

        public static ConceptIndustryArg make(@Nullable String type) {
            return new ConceptIndustryArg(type);
        }
    }

    /**
     * 智能推荐上报用户画像请求体
     */
    public static class ReportPortraitArg {
        String uid; //用户id
        List<String> codes;
        String deviceId;

        /**
         * The codes list is stored as given, not copied, so later changes to the caller's list
         * also appear in this argument.
         */
        private ReportPortraitArg(String uid, List<String> codes) {
            this.uid = uid;
            this.codes = codes;
            this.deviceId = getDeviceId();
        }

        public static ReportPortraitArg make(String uid, List<String> codes) {
            return new ReportPortraitArg(uid, codes);
        }
    }

    /**
     * 删除推荐信息流接口请求体
     */
    public static class DeleteRecommendArg {
        String uid;
        String deviceId;
        String infoCode;
        int infoType;
        List<String> codes;

        public void setCodes(List<String> codes) {
            this.codes = codes;
        }

        public void setInfoCode(String infoCode) {
            this.infoCode = infoCode;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Always sets deviceId and uid. The info fields and codes are filled only for a non-null
         * item, so a null item leaves infoType 0 and infoCode and codes null.
         */
        public static DeleteRecommendArg make(String uid, BaseFlowItem baseFlowItem) {
            DeleteRecommendArg arg = new DeleteRecommendArg();
            arg.deviceId = getDeviceId();
            arg.setUid(uid);
            if (baseFlowItem != null) {
                arg.setInfoCode(baseFlowItem.getInfoCode());
                arg.setInfoType(baseFlowItem.getInfoType());

                List<RecommendTag> recommendTags = baseFlowItem.getRecommendTags();
                List<String> codes = new ArrayList<>();
                // Each selected tag becomes "tagCode|tagType"; for example, code 12 with type A
                // gives "12|A". Unselected tags are skipped.
                for (RecommendTag tag : recommendTags) {
                    if (tag.isSelected()) {
                        codes.add(tag.getTagCode() + "|" + tag.getTagType());
                    }
                }
                //codes默认 101|S00
                if (codes.isEmpty()) {
                    // Applies whenever no tag is selected, including an item with no tags, since
                    // getRecommendTags returns an empty list rather than null.
                    codes.add("101|S00");
                }
                arg.setCodes(codes);
            }
            return arg;
        }
    }

    // 优先取埋点库的设备id，为空时退回设备信息
    private static String getDeviceId() {
        // The tracking library's ID is preferred; DeviceInfo is queried only when that ID is
        // missing, and its result is returned without a further check.
        String deviceId = TrackManager.getDeviceId();
        // TextUtils.isEmpty treats null and "" alike, so both fall back to DeviceInfo.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        }
        return deviceId;
    }
}
