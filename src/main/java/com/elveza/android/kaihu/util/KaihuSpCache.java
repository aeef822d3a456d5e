/*
 * Stores lists of bean objects and single values in one private SharedPreferences file,
 * "Kaihu_SP_File", which every method here shares. Each list type is written as a Gson JSON string
 * under a *_content key, with a separate *_version string beside it, and each load method parses
 * that JSON back and never returns null. The other pairs store one string, long or boolean
 * directly. Every write goes through apply(), so later reads in the same process see the new value
 * at once while the disk write happens in the background.
 */
package com.elveza.android.kaihu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class KaihuSpCache {

    /**
     * All keys below live in this one file, so each key string must stay unique across the class
     * or two pairs would overwrite each other; MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Kaihu_SP_File", Context.MODE_PRIVATE);
    }

    /**
     * 风险评估
     */
    public static void saveRiskAssessment(Context context, List<QAEntity> qaEntityList) {
        // serializeNulls writes null fields as explicit JSON nulls; a null list becomes the text
        // "null", which loadRiskAssessment reads back as an empty list.
        String str = new GsonBuilder().serializeNulls().create().toJson(qaEntityList);
        // Content and version are saved by separate calls and separate apply() writes, so a stored
        // version does not prove that the matching content was stored.
        getPrefs(context).edit().putString("risk_assessment_content", str).apply();
    }

    /**
     * When nothing was saved, the default "" makes Gson return null, which is replaced by a new
     * empty ArrayList; text that is not valid JSON for the list type makes Gson throw, and that
     * exception is not caught here.
     */
    public static List<QAEntity> loadRiskAssessment(Context context) {
        String str = getPrefs(context).getString("risk_assessment_content", "");
        // The anonymous TypeToken subclass carries the generic element type, so Gson builds
        // QAEntity objects rather than untyped maps.
        List<QAEntity> result = new GsonBuilder().serializeNulls().create().fromJson(str, new com.google.gson.reflect.TypeToken<List<QAEntity>>() {
        }.getType());
        return result == null ? new ArrayList<QAEntity>() : result;
    }

    public static void saveRiskAssessmentVersion(Context context, String version) {
        getPrefs(context).edit().putString("risk_assessment_version", version).apply();
    }

    /**
     * Returns "-1" until saveRiskAssessmentVersion has run, so any real version a caller compares
     * against reads as different.
     */
    public static String getRiskAssessmentVersion(Context context) {
        return getPrefs(context).getString("risk_assessment_version", "-1");
    }


    /**
     * 回访
     */
    public static void saveRevisit(Context context, List<QAEntity> qaEntityList) {
        String str = new GsonBuilder().serializeNulls().create().toJson(qaEntityList);
        getPrefs(context).edit().putString("revisit_content", str).apply();
    }

    /**
     * Follows the same path as loadRiskAssessment but reads revisit_content, so the two QAEntity
     * lists never share storage.
     */
    public static List<QAEntity> loadRevisit(Context context) {
        String str = getPrefs(context).getString("revisit_content", "");
        List<QAEntity> result = new GsonBuilder().serializeNulls().create().fromJson(str, new com.google.gson.reflect.TypeToken<List<QAEntity>>() {
        }.getType());
        return result == null ? new ArrayList<QAEntity>() : result;
    }

    public static void saveRevisitVersion(Context context, String version) {
        getPrefs(context).edit().putString("revisit_version", version).apply();
    }

    public static String getRevisitVersion(Context context) {
        // Same "-1" default as the other version getters, keeping an unset version distinct from
        // any saved one.
        return getPrefs(context).getString("revisit_version", "-1");
    }


    /**
     * 职业
     */
    public static void saveProfessions(Context context, List<Dict> profession) {
        String str = new GsonBuilder().serializeNulls().create().toJson(profession);
        getPrefs(context).edit().putString("profession_content", str).apply();
    }

    /**
     * Professions and educations are both List<Dict> but use different keys, so saving one never
     * replaces the other.
     */
    public static List<Dict> loadProfessions(Context context) {
        String str = getPrefs(context).getString("profession_content", "");
        List<Dict> result = new GsonBuilder().serializeNulls().create().fromJson(str, new com.google.gson.reflect.TypeToken<List<Dict>>() {
        }.getType());
        return result == null ? new ArrayList<Dict>() : result;
    }

    public static void saveProfessionVersion(Context context, String version) {
        getPrefs(context).edit().putString("profession_version", version).apply();
    }

    public static String getProfessionVersion(Context context) {
        return getPrefs(context).getString("profession_version", "-1");
    }

    /**
     * 学历
     */
    public static void saveEducations(Context context, List<Dict> educations) {
        String str = new GsonBuilder().serializeNulls().create().toJson(educations);
        getPrefs(context).edit().putString("education_content", str).apply();
    }

    public static List<Dict> loadEducations(Context context) {
        String str = getPrefs(context).getString("education_content", "");
        List<Dict> result = new GsonBuilder().serializeNulls().create().fromJson(str, new com.google.gson.reflect.TypeToken<List<Dict>>() {
        }.getType());
        return result == null ? new ArrayList<Dict>() : result;
    }

    public static void saveEducationVersion(Context context, String version) {
        getPrefs(context).edit().putString("education_version", version).apply();
    }

    public static String getEducationVersion(Context context) {
        return getPrefs(context).getString("education_version", "-1");
    }

    /**
     * 协议
     */
    public static void saveProtocols(Context context, List<ProtocolInfo> protocols) {
        // Protocols and fund protocols share ProtocolInfo but are kept under protocol_content and
        // fund_protocol_content, each with its own version key.
        String str = new GsonBuilder().serializeNulls().create().toJson(protocols);
        getPrefs(context).edit().putString("protocol_content", str).apply();
    }

    public static List<ProtocolInfo> loadProtocols(Context context) {
        String str = getPrefs(context).getString("protocol_content", "");
        List<ProtocolInfo> result = new GsonBuilder().serializeNulls().create().fromJson(str, new com.google.gson.reflect.TypeToken<List<ProtocolInfo>>() {
        }.getType());
        return result == null ? new ArrayList<ProtocolInfo>() : result;
    }

    public static void saveProtocolVersion(Context context, String version) {
        getPrefs(context).edit().putString("protocol_version", version).apply();
    }

    public static String getProtocolVersion(Context context) {
        return getPrefs(context).getString("protocol_version", "-1");
    }


    /**
     * 基金协议
     */
    public static void saveFundProtocols(Context context, List<ProtocolInfo> protocols) {
        String str = new GsonBuilder().serializeNulls().create().toJson(protocols);
        getPrefs(context).edit().putString("fund_protocol_content", str).apply();
    }

    /**
     * An empty or never-written entry comes back as an empty list, so callers can iterate without
     * a null check.
     */
    public static List<ProtocolInfo> loadFundProtocols(Context context) {
        String str = getPrefs(context).getString("fund_protocol_content", "");
        List<ProtocolInfo> result = new GsonBuilder().serializeNulls().create().fromJson(str, new com.google.gson.reflect.TypeToken<List<ProtocolInfo>>() {
        }.getType());
        return result == null ? new ArrayList<ProtocolInfo>() : result;
    }

    public static void saveFundProtocolVersion(Context context, String version) {
        getPrefs(context).edit().putString("fund_protocol_version", version).apply();
    }

    public static String getFundProtocolVersion(Context context) {
        return getPrefs(context).getString("fund_protocol_version", "-1");
    }


    /**
     * 营业部
     */
    public static void saveDepartments(Context context, List<Department> departments) {
        String str = new GsonBuilder().serializeNulls().create().toJson(departments);
        getPrefs(context).edit().putString("department_content", str).apply();
    }

    public static List<Department> loadDepartments(Context context) {
        String str = getPrefs(context).getString("department_content", "");
        // Gson needs to be able to build Department objects from the stored JSON; a changed field
        // layout in Department affects what earlier saved text turns into.
        List<Department> result = new GsonBuilder().serializeNulls().create().fromJson(str, new com.google.gson.reflect.TypeToken<List<Department>>() {
        }.getType());
        return result == null ? new ArrayList<Department>() : result;
    }

    public static void saveDepartmentVersion(Context context, String version) {
        getPrefs(context).edit().putString("department_version", version).apply();
    }

    public static String getDepartmentVersion(Context context) {
        return getPrefs(context).getString("department_version", "-1");
    }

    /**
     * 银行列表
     */
    public static void saveBankList(Context context, List<Bank> bankList) {
        // Saving an empty list stores "[]", which loads back as an empty list just like a missing
        // entry.
        String str = new GsonBuilder().serializeNulls().create().toJson(bankList);
        getPrefs(context).edit().putString("bank_list_content", str).apply();
    }

    public static List<Bank> loadBankList(Context context) {
        String str = getPrefs(context).getString("bank_list_content", "");
        List<Bank> result = new GsonBuilder().serializeNulls().create().fromJson(str, new com.google.gson.reflect.TypeToken<List<Bank>>() {
        }.getType());
        return result == null ? new ArrayList<Bank>() : result;
    }

    public static void saveBankListVersion(Context context, String version) {
        getPrefs(context).edit().putString("bank_list_version", version).apply();
    }

    public static String getBankListVersion(Context context) {
        return getPrefs(context).getString("bank_list_version", "-1");
    }

    /**
     * 开户首页top链接
     */
    public static void saveHomeTopUrl(Context context, String url) {
        // Passing null to putString removes the key, so getHomeTopUrl then returns its "" default;
        // the same holds for every string setter here.
        getPrefs(context).edit().putString("home_top_url", url).apply();
    }

    public static String getHomeTopUrl(Context context) {
        return getPrefs(context).getString("home_top_url", "");
    }

    /**
     * 开户首页电话号码
     */
    public static void saveHomePhoneNum(Context context, String phoneNum) {
        getPrefs(context).edit().putString("home_phone_num", phoneNum).apply();
    }

    /**
     * Returns "" when no number has been stored.
     */
    public static String getHomePhoneNum(Context context) {
        return getPrefs(context).getString("home_phone_num", "");
    }

    /**
     * 最后一次登录的时间
     */
    public static void saveLastLoginTime(Context context, long time) {
        getPrefs(context).edit().putLong("last_login_time", time).apply();
    }

    public static long getLastLoginTime(Context context) {
        // Returns 0 when no time has been saved, which a caller cannot tell apart from a stored 0.
        return getPrefs(context).getLong("last_login_time", 0);
    }

    /**
     * 保存接口Cookie
     */
    public static void saveInterfaceCookie(Context context, String cookie) {
        // Kept as plain text in the same preferences file as every other value here;
        // getInterfaceCookie returns "" when none is stored.
        getPrefs(context).edit().putString("interface_cookie", cookie).apply();
    }

    public static String getInterfaceCookie(Context context) {
        return getPrefs(context).getString("interface_cookie", "");
    }

    /**
     * 保存动态码
     */
    public static void saveDynamicCode(Context context, String code) {
        getPrefs(context).edit().putString("dynamic_code", code).apply();
    }

    public static String getDynamicCode(Context context) {
        // Returns "" when no code has been saved or after a null was saved.
        return getPrefs(context).getString("dynamic_code", "");
    }

    /**
     * 开户功能是否第一次启动
     */
    public static void saveIsFirstOpen(Context context, boolean is) {
        getPrefs(context).edit().putBoolean("is_first_open_7_0", is).apply();
    }

    public static boolean isFirstOpen(Context context) {
        // The default is true, so this reports true after install and keeps doing so until some
        // caller stores false through saveIsFirstOpen.
        return getPrefs(context).getBoolean("is_first_open_7_0", true);
    }
}
