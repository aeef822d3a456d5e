package com.elveza.android.kaihu.api;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;

import java.util.List;
import java.util.Map;

/**
 * 开户模块的服务：开户页面的各项请求。每个请求在后台执行，完成后在 EventBus 上发出
 * {@link com.elveza.server.kaihu.response.KaihuResponse}，其 type/code 为下面注明的业务编号，
 * requestId 为返回的 {@link ConnectRequest} 的编号。baseUrl 为开户服务地址（以 / 结尾）。
 */
public interface KaihuService {

    /** 推广与广告信息（JSON 文本），10034 */
    ConnectRequest requestByAccountNo(String baseUrl, String accountNo);

    /** 服务站点列表 10002，以及当前版本的公告 10040 */
    ConnectRequest requestByVersion(String baseUrl, String version);

    /** 渠道的分享内容，10048 */
    ConnectRequest requestBySource(String baseUrl, String source);

    /** 是否需要图片验证码，10003 */
    ConnectRequest checkNeedImageCode(String baseUrl, String mobile);

    /** 发送短信验证码，10004 */
    ConnectRequest requestSmsCode(String baseUrl, String mobile, String sign, String channel, String source,
                                  String randKey, String imageCode);

    /** 发送语音验证码，10030 */
    ConnectRequest requestVoiceCode(String baseUrl, String mobile);

    /** 手机号加验证码登录，10005 */
    ConnectRequest login(String baseUrl, String mobile, String smsCode, String os, String deviceInfo,
                         String channel, String savedSmsCode, String referee, Map<String, String> extraParams);

    /** 用保存的登录信息登录，10041 */
    ConnectRequest loginByCookie(String baseUrl, String hashCode, String dynamicCode, String deviceInfo,
                                 String channel, String savedSmsCode, String referee, Map<String, String> extraParams);

    /** 开户各步骤状态：fromHome 为 true 时 14001（首页），否则 14002（完成页） */
    ConnectRequest queryStepStatus(String baseUrl, boolean fromHome);

    /** 开户账户状态，10019 */
    ConnectRequest queryAccountStatus(String baseUrl);

    /** 加开港股账户的页面地址，10035 */
    ConnectRequest queryHkAccountUrl(String baseUrl);

    /** 银行列表：fromHome 为 true 时 13001，否则 13002 */
    ConnectRequest queryBankList(String baseUrl, String version, boolean fromHome);

    /** 按卡号查银行名称，10017 */
    ConnectRequest queryBankByCardNo(String baseUrl, String cardNo);

    /** 绑定存管银行，10028（结果为是否还需视频） */
    ConnectRequest bindBankCard(String baseUrl, String bankCode, String bankName, String cardNo, String password,
                                String agent);

    /** 重新绑定存管银行，10029 */
    ConnectRequest rebindBankCard(String baseUrl, String bankCode, String bankName, String cardNo, String password);

    /** 绑定状态（1 成功，2 处理中），10031 */
    ConnectRequest queryBindStatus(String baseUrl);

    /** 读取已填写的资料（scene 2 回填 11000，3 风险评估 11001，4 存管 11002，1 证件 11003，6 回访 11005） */
    ConnectRequest queryUserInfo(String baseUrl, List<String> keys, int scene);

    /** 风险评估题目，10013 */
    ConnectRequest getRiskQuestions(String baseUrl, String version);

    /** 提交风险评估答案，10014（结果为评估结论） */
    ConnectRequest submitRiskAnswers(String baseUrl, List<String> answers);

    /** 回访问卷题目，10015 */
    ConnectRequest getRevisitQuestions(String baseUrl, String version);

    /** 提交回访答案，10016 */
    ConnectRequest submitRevisitAnswers(String baseUrl, List<String> answers);

    /** 营业部列表，10012 */
    ConnectRequest queryDepartments(String baseUrl, String version);

    /** 职业字典，10006 */
    ConnectRequest requestProfessions(String baseUrl, String version);

    /** 学历字典，10007 */
    ConnectRequest requestEducations(String baseUrl, String version);

    /** 开户协议：fromInfoPage 为 true 时 12001，否则 12002 */
    ConnectRequest requestProtocols(String baseUrl, String version, boolean fromInfoPage);

    /** 基金公司协议，10044 */
    ConnectRequest requestFundProtocols(String baseUrl, String txSN);

    /** 提交身份资料，10024 */
    ConnectRequest submitIdentInfo(String baseUrl, IdentInfoModel identInfo, OCRInfoModel ocrInfo);

    /** 提交证件识别结果，10008 */
    ConnectRequest submitIdCardInfo(String baseUrl, String hasError, String name, String idNo, String authority,
                                    String address, String people, String startDate, String endDate, boolean modified);

    /** 设置交易密码和资金密码，10025 */
    ConnectRequest submitTradePassword(String baseUrl, String password);

    /** 发送开户合同，10032 */
    ConnectRequest sendContract(String baseUrl);

    /** 开户报告，10026 */
    ConnectRequest queryAccountInfo(String baseUrl);

    /** 把开户报告发到邮箱，10027 */
    ConnectRequest sendReportEmail(String baseUrl, String email);

    /** 找回账号：发送短信验证码，22002 */
    ConnectRequest saveInfo(String baseUrl, String mobile, String sign, String channel, String source,
                            String randKey, String imageCode);

    /** 找回账号：是否需要图片验证码，22004 */
    ConnectRequest uploadVideo(String baseUrl, String mobile);

    /** 找回账号：查询资金账号，22003 */
    ConnectRequest saveBankAccount(String baseUrl, String mobile, String smsCode, String os, String deviceInfo,
                                   String channel);

    /** 找回账号：绑定交易手机号，22005 */
    ConnectRequest getOptionFull(String baseUrl, String mobile, String smsCode, String bindType, String os,
                                 String deviceInfo, String channel);

    /** 找回账号：语音验证码，22007 */
    ConnectRequest confirmAgreement(String baseUrl, String mobile);

    /** 找回账号：把资金账号发到手机，22006 */
    ConnectRequest sendAccountNo(String baseUrl, String mobile, String custName, String fundCode);
}
