/*
 * Declares the account, passport and privacy-policy settings as static ConfigurableItem fields
 * grouped under one ConfigDomain, each an anonymous subclass whose define() fills in a display
 * name, a default value and, for some, a test-environment value. The items that carry passport
 * request domains also override updateCurrentConfig: they let the base class record the new value
 * first and then forward it to the PassportDynConfigManager singleton. The remaining items hold
 * plain values such as display switches, numeric modes, privacy dialog text and one-key login
 * endpoints, and are not pushed anywhere by this class.
 */
package com.elveza.config;

import com.elveza.android.util.StringUtils;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.home.bean.AssistanceConfig;
import com.elveza.passport.PassportDynConfigManager;

/**
 * 账户相关定制项
 */
@ConfigDomain(value = "账户配置")
public class AccountConfig {

    /**
     * Boolean switch choosing between the default and test passport configuration addresses; its
     * default is false and its test value is true.
     */
    public static ConfigurableItem<Boolean> isPCAddressTest = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = " 通行证配置信息地址是否为测试地址";
            defaultConfig =  false;
            testConfig = true;
        }

        @Override
        public void updateCurrentConfig(Boolean value, boolean isUpdate, boolean isForce) {
            // The base class handles the value first, and the reload then receives the same
            // Boolean directly as an argument rather than reading the item back.
            super.updateCurrentConfig(value, isUpdate, isForce);
            PassportDynConfigManager.getInstance().reloadConfig(value);
        }
    };

    /**
     * The two alternative request prefixes have no updateCurrentConfig override, so changing them
     * is not forwarded to PassportDynConfigManager here.
     */
    public static ConfigurableItem<String> passportConfig1 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取通行证配置请求地址前缀1";
            defaultConfig =  "https://cfgpassport2.stockapp.example/main/api/app";
            testConfig = "http://cfgpassportuat2.stockapp.example:19888/main/api/app";
        }
    };
    public static ConfigurableItem<String> passportConfig2 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取通行证配置请求地址前缀2";
            defaultConfig =  "https://cfgpassport4.stockapp.example/main/api/app";
            testConfig = "http://cfgpassportuat4.stockapp.example:19888/main/api/app";
        }
    };


    /**
     * Holds the appPassport host, which is forwarded to the manager through its own setter rather
     * than through setDefaultDomain.
     */
    public static ConfigurableItem<String> appPassport = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "appPassport前缀";
            defaultConfig = "https://apppassport2.stockapp.example";
            testConfig = "http://apppassportuat2.stockapp.example";
        }

        @Override
        public void updateCurrentConfig(String newConfig, boolean isOnline, boolean show) {
            super.updateCurrentConfig(newConfig, isOnline, show);
            // When StringUtils.isEmpty reports the value empty, the base class has already
            // recorded it but the manager keeps its previous appPassport domain; for example, an
            // update with "" changes the stored item and leaves the manager untouched.
            if (StringUtils.isEmpty(newConfig)) {return;}
            PassportDynConfigManager.getInstance().setAppPassportDomain(newConfig, isOnline);
        }
    };


    public static ConfigurableItem<String> mAccount = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "mAccount前缀";
            defaultConfig = "https://maccount.stockapp.example";
            testConfig = "http://maccountuat2.stockapp.example";
        }

        @Override
        public void updateCurrentConfig(String newConfig, boolean isOnline, boolean show) {
            super.updateCurrentConfig(newConfig, isOnline, show);
            // Unlike appPassport there is no emptiness check, so whatever value arrives, empty
            // included, is passed to setMAccountDomain together with the isOnline flag.
            PassportDynConfigManager.getInstance().setMAccountDomain(newConfig, isOnline);
        }
    };


    public static ConfigurableItem<String> addV = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "加V前缀";
            defaultConfig = "https://v.stockapp.example";
            testConfig = "https://account2.stockapp.example";
        }

        @Override
        public void updateCurrentConfig(String newConfig, boolean isOnline, boolean show) {
            super.updateCurrentConfig(newConfig, isOnline, show);
            // Four items in this class forward through setDefaultDomain and differ only in the key
            // string, so each passes its own key: "AddV" here, then "VCode", "UploadAvatar" and
            // "AvatarImg".
            PassportDynConfigManager.getInstance().setDefaultDomain("AddV", newConfig, isOnline);
        }
    };

    public static ConfigurableItem<String> verifyCode = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取通行证图片验证码前缀";
            defaultConfig = "https://ycode.stockapp.example";
            testConfig = "https://ycode2.stockapp.example";
        }

        @Override
        public void updateCurrentConfig(String newConfig, boolean isOnline, boolean show) {
            super.updateCurrentConfig(newConfig, isOnline, show);
            PassportDynConfigManager.getInstance().setDefaultDomain("VCode", newConfig, isOnline);
        }
    };

    public static ConfigurableItem<String> avatarUpdate = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "上传用户头像前缀";
            defaultConfig = "https://myavatar2.stockapp.example";
            // Default and test values are identical, so switching to the test configuration leaves
            // this prefix unchanged.
            testConfig = "https://myavatar2.stockapp.example";
        }

        @Override
        public void updateCurrentConfig(String newConfig, boolean isOnline, boolean show) {
            super.updateCurrentConfig(newConfig, isOnline, show);
            PassportDynConfigManager.getInstance().setDefaultDomain("UploadAvatar", newConfig, isOnline);
        }
    };

    public static ConfigurableItem<String> avatarGet = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取用户头像前缀";
            // Only a default is assigned in this define(); testConfig is never set for this item.
            defaultConfig = "http://avator.stockapp.example";
        }

        @Override
        public void updateCurrentConfig(String newConfig, boolean isOnline, boolean show) {
            super.updateCurrentConfig(newConfig, isOnline, show);
            PassportDynConfigManager.getInstance().setDefaultDomain("AvatarImg", newConfig, isOnline);
        }
    };

    /**
     * No override, so this URL is only stored by the base class and read by whoever consults the
     * item.
     */
    public static ConfigurableItem<String> bindAccount = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "账号绑定URL（实盘组合使用）";
            defaultConfig = "https://bdymwg.stockapp.example/External/bindaccount";
            testConfig = "http://203.0.113.10:7162/External/BindAccount";
        }
    };

    public static ConfigurableItem<String> changePhone = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "手机换绑定中转页面";
            defaultConfig = "https://emuserh5.stockapp.example/MobileBind";
            testConfig = "http://203.0.113.20:9012/MobileBind";
        }
    };

    public static ConfigurableItem<String> bindTradeAccount = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "绑定证券账户URL";
            defaultConfig = "https://emuserh5.stockapp.example/AccountBind";
            testConfig = "http://203.0.113.20:9012/AccountBind";
        }
    };

    public static ConfigurableItem<String> bindTradeAccountForSociety = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "社交绑定证券账户URL";
            defaultConfig = "https://bdymwg.stockapp.example/Bind/Bind";
            testConfig = "http://10.10.81.108:8082/Bind/Bind";
        }
    };

    /**
     * Display switch that starts enabled; with no testConfig set in this define(), the test
     * environment gets no value of its own from this class.
     */
    public static ConfigurableItem<Boolean> isShowbindTradeAccount = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "是否显示绑定证券账户";
            defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isShowBindMobile = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "是否显示绑定手机号";
            defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> userResetSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = " 个人中心及搜索功能非实名新用户配置，0为不重置信息,1为重置信息";
            defaultConfig = true;
        }
    };

    /**
     * Integer mode whose name lists 0 as no prompt, 1 as a skippable prompt and 2 as a prompt that
     * cannot be skipped; it defaults to 1, the skippable prompt.
     */
    public static ConfigurableItem<Integer> newUserRealNameTipOpt = new ConfigurableItem<Integer>() {

        @Override
        protected void define() {
            name = "新用户登录实名提示，0为不提示，1为可跳过，2为不可跳过";
            defaultConfig = 1;
        }
    };

    /**
     * 非实名用户修改昵称头像简介开关，0为关，1为跳过版本，2为取消版本，3为后置版本
     */
    public static ConfigurableItem<Integer> changeNickNameOrIntroRealNameOptType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "非实名用户修改昵称头像简介开关，0为关，1为跳过版本，2为取消版本，3为后置版本";
            // Defaults to 0, the off state among the four codes listed above.
            defaultConfig = 0;
        }
    };

    /**
     * Together with modifiedAvatarTiggerTime this describes a locally modified avatar image;
     * nothing in this class writes either item, so both keep their defaults, an empty path and 0L,
     * unless callers update them.
     */
    public static ConfigurableItem<String> modifiedAvatarPath = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "本地修改后的图片的存储路径";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<Long> modifiedAvatarTiggerTime = new ConfigurableItem<Long>() {
        @Override
        protected void define() {
            name = "本地修改后的图片的时间点";
            defaultConfig = 0L;
        }
    };

    /**
     * Quick phone-number login starts enabled by default but is switched off in the test
     * configuration.
     */
    public static ConfigurableItem<Boolean> openPassportActiveCodeLogin = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "app登录手机号快捷登录开关，1为开0为关";
            defaultConfig = true;
            testConfig = false;
        }

    };

    /**
     * 是否展示隐私政策
     */
    public static ConfigurableItem<Boolean> isShowPrivacyPolicy = new ConfigurableItem<Boolean>() {

        // Master switch for the privacy-policy dialog; the following items supply its title, body,
        // link texts, link URLs and confirmation text.
        @Override
        protected void define() {
            name = "是否展示隐私政策";
            defaultConfig = true;
        }

    };

    /**
     * 隐私政策更新上线时间
     */
    public static ConfigurableItem<String> privacyPolicyUpdateTime = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "隐私政策更新上线时间";
            defaultConfig = "2019-01-29 00:00";
        }

    };

    /**
     * 隐私政策标题
     */
    public static ConfigurableItem<String> privacyPolicyTitle = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "隐私政策标题";
            defaultConfig = "用户服务及隐私政策";
        }

    };

    /**
     * 隐私政策内容
     */
    public static ConfigurableItem<String> privacyPolicyContent = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "隐私政策内容";
            // The default body contains the same bracketed titles as the defaults of
            // privacyPolicyJumpText1 and privacyPolicyJumpText2, so the link texts appear verbatim
            // inside the content.
            defaultConfig = "感谢您信任并使用蓝鲸理财！\n" +
                    "个人信息的保护一直都是我们工作的重中之重，我们将采取互联网业内的标准技术措施和数据安全保障措施，全力保护您的个人信息安全。\n" +
                    "请您仔细阅读并充分理解使用软件过程中我们如何收集、使用、存储及共享您的个人信息，其中的重点内容标注如下：\n" +
                    "·为了防止您的账号被盗，我们可能会收集或使用您的硬件设备信息；\n" +
                    "·为了您更方便地搜索股票或文章，我们可能会收集或使用您的搜索历史、浏览记录等信息；\n" +
                    "·未经您同意，我们不会向任何第三方提供您的信息；\n" +
                    "更详细的隐私信息政策，请参见《云帆服务协议》及《隐私政策》，再次感谢您的信任。";
        }

    };

    /**
     * 隐私政策跳转文案-服务协议
     */
    public static ConfigurableItem<String> privacyPolicyJumpText1 = new ConfigurableItem<String>() {

        // Link text paired with privacyPolicyJumpUrl1; the numeric suffix is the only thing tying
        // each text to its URL.
        @Override
        protected void define() {
            name = "云帆服务协议";
            defaultConfig = "《云帆服务协议》";
        }

    };

    /**
     * 隐私政策点击跳转地址-服务协议
     */
    public static ConfigurableItem<String> privacyPolicyJumpUrl1 = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "云帆服务协议点击跳转地址";
            defaultConfig = "https://emisyy.stockapp.example/yunying/fwxy/index.html";
        }

    };

    /**
     * 隐私政策跳转文案-隐私政策
     */
    public static ConfigurableItem<String> privacyPolicyJumpText2 = new ConfigurableItem<String>() {

        // Link text paired with privacyPolicyJumpUrl2, the second of the two text and URL pairs.
        @Override
        protected void define() {
            name = "云帆隐私政策";
            defaultConfig = "《隐私政策》";
        }

    };

    /**
     * 隐私政策点击跳转地址-隐私政策
     */
    public static ConfigurableItem<String> privacyPolicyJumpUrl2 = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "云帆隐私政策点击跳转地址";
            defaultConfig = "https://emisyy.stockapp.example/yunying/ysxy/index.html";
        }

    };

    /**
     * 隐私政策确认内容
     */
    public static ConfigurableItem<String> privacyPolicyPopupText = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "云帆隐私政策确认内容";
            // Confirmation text that also repeats both bracketed link titles, matching the
            // jump-text defaults.
            defaultConfig = "蓝鲸理财采用互联网业内的标准技术措施和数据安全措施保护您的个人信息安全。\n" +
                    "如您同意《云帆服务协议》及《隐私政策》，请点击[同意并继续]，进入蓝鲸理财并正常使用。\n" +
                    "您也可以选择[仅浏览]进入浏览模式，但将无法使用发帖、自选股同步、证券开户、证券交易等功能。";
        }
    };

    /**
     * 问卷版本号
     */
    public static ConfigurableItem<String> privacyVersion = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问卷版本号";
            // Version marker stored as a String with default "0.0"; nothing in this class parses
            // or compares it.
            defaultConfig = "0.0";
        }
    };

    /**
     * 老用户是否重新签署
     */
    public static ConfigurableItem<String> reconfirmSwitch = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "老用户是否重新签署";
            // The re-sign switch is a String rather than a Boolean, with "0" as its default.
            defaultConfig = "0";
        }
    };

    /**
     * 重新签署标题
     */
    public static ConfigurableItem<String> reconfirmTitle = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "重新签署标题";
            // Title and content for re-signing both start empty, so their defaults supply no text
            // of their own.
            defaultConfig = "";
        }
    };

    /**
     * 重新签署内容：支持换行，支持复用跳转文本逻辑
     */
    public static ConfigurableItem<String> reconfirmContent = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "重新签署内容：支持换行，支持复用跳转文本逻辑";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<AssistanceConfig> assistanceConfig = new ConfigurableItem<AssistanceConfig>() {

        @Override
        protected void define() {
            name = "运营商免密登录配置数据";
            // The factory is called once for defaultConfig and again for testConfig, so both
            // environments start from the same default configuration.
            defaultConfig = AssistanceConfig.getDefaultConfig();
            testConfig = AssistanceConfig.getDefaultConfig();
        }
    };

    /**
     * The three carrier one-key login endpoints use the same host as appPassport's default but are
     * separate literals, so updating appPassport through its override does not change them.
     */
    public static ConfigurableItem<String> assistanceLoginCMConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "一键登录-中国移动";
            defaultConfig = "https://apppassport2.stockapp.example/core/api/MPassport/LoginWithCMAssistance";
        }
    };

    /**
     * Second carrier endpoint; it differs from the first only in the final path segment.
     */
    public static ConfigurableItem<String> assistanceLoginCUConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "一键登录-中国联通";
            defaultConfig = "https://apppassport2.stockapp.example/core/api/MPassport/LoginWithCUAssistance";
        }
    };

    /**
     * Third carrier endpoint, also with no testConfig, so all three carrier items get only a
     * default from this class.
     */
    public static ConfigurableItem<String> assistanceLoginCTConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "一键登录-中国电信";
            defaultConfig = "https://apppassport2.stockapp.example/core/api/MPassport/LoginWithCTAssistance";
        }
    };
}
