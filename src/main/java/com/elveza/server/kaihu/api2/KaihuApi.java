package com.elveza.server.kaihu.api2;

import com.elveza.core.intl.text.LocaleResources;

/**
 * 业务参数
 *
 */
public class KaihuApi {
	public static final String emptyString = LocaleResources.getString("");
	/** 令牌 */
	public static String token = "";
	/** 端口号 */
	public static int port = 8906;
	/** 请求处理重试次数 */
	public static int retryCount = 5;

	public static int timeoutSeconds = 15;

	/** 开户服务地址（以 / 结尾），各请求路径接在其后 */
	public static String baseUrl = "https://openapp.example/";

	/** 测试环境 */
	public static String testResultUrl="http://203.0.113.10:8060/Regist/GotoAccountResult";
	/** 线上环境 */
	public static String resultUrl = "https://openapp.example/Regist/GotoAccountResult";

	/** 动态码页面：测试环境 */
	public static String testDynamicCodeUrl = "https://openapptest.example/Regist/DynamicCode";
	/** 动态码页面：线上环境 */
	public static String dynamicCodeUrl = "https://openapp.example/Regist/DynamicCode";

	/** 视频、照片、签名的上传地址，由 H5 页面下发 */
	public static String videoUploadUrl = "";
	public static String photoUploadUrl = "";
	public static String signatureUploadUrl = "";

	public static String appId = "";
	public static String channel = "";
	public static String signKey = "";
}
