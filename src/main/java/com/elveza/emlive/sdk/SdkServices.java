/*
 * Static entry points to the SDK's services. Each getter asks the ServiceLocator singleton for a
 * service keyed by its implementation class and hands it back typed as the service interface.
 * Callers therefore depend only on the interfaces, while the choice of implementation stays in
 * this class. How instances are created or reused is up to the locator. Each lookup goes through
 * getLocator, so every getter uses the same locator instance.
 */
package com.elveza.emlive.sdk;

import com.elveza.emlive.sdk.account.service.AccountService;

public class SdkServices {

    /**
     * Protected so subclasses in other packages can use the same lookup.
     */
    protected static ServiceLocator getLocator() {
        return ServiceLocator.getInstance();
    }

    /**
     * 账户服务
     */
    public static AccountService getAccountService() {
        // The lookup key is the implementation class, while the caller sees only the
        // AccountService interface.
        return getLocator().getService(com.elveza.emlive.sdk.account.service.AccountServiceImpl.class);
    }

    /**
     * 直播频道服务
     */
    public static com.elveza.emlive.sdk.channel.service.ChannelService getChannelService() {
        // Same lookup as the other getters, keyed by ChannelServiceImpl.
        return getLocator().getService(com.elveza.emlive.sdk.channel.service.ChannelServiceImpl.class);
    }

    /**
     * 用户服务
     */
    public static com.elveza.emlive.sdk.user.service.UserService getUserService() {
        return getLocator().getService(com.elveza.emlive.sdk.user.service.UserServiceImpl.class);
    }

    /**
     * IM服务
     */
    public static com.elveza.emlive.sdk.im.service.ImService getImService() {
        return getLocator().getService(com.elveza.emlive.sdk.im.service.ImServiceImpl.class);
    }

    /**
     * 礼物服务
     */
    public static com.elveza.emlive.sdk.gift.service.GiftService getGiftService() {
        return getLocator().getService(com.elveza.emlive.sdk.gift.service.GiftServiceImpl.class);
    }

    /**
     * 支付服务
     */
    public static com.elveza.emlive.sdk.pay.service.PayService getPayService() {
        return getLocator().getService(com.elveza.emlive.sdk.pay.service.PayServiceImpl.class);
    }

    public static com.elveza.emlive.sdk.cash.service.CashService getCashService() {
        // The cash service uses the same implementation-class lookup as the services around it.
        return getLocator().getService(com.elveza.emlive.sdk.cash.service.CashServiceImpl.class);
    }

    /**
     * 配置服务
     */
    public static com.elveza.emlive.sdk.config.service.ConfigService getConfigService() {
        return getLocator().getService(com.elveza.emlive.sdk.config.service.ConfigServiceImpl.class);
    }

    /**
     * 统计服务
     */
    public static com.elveza.emlive.sdk.statistics.service.StatisticsService getStatisticsService() {
        return getLocator().getService(com.elveza.emlive.sdk.statistics.service.StatisticsServiceImpl.class);
    }

    /**
     * 红包服务
     */
    public static com.elveza.emlive.sdk.redpacket.service.RedPacketService getRedPacketService() {
        return getLocator().getService(com.elveza.emlive.sdk.redpacket.service.RedPacketServiceImpl.class);
    }

    /**
     * 杂项服务
     */
    public static com.elveza.emlive.sdk.misc.service.MiscService getMiscService() {
        return getLocator().getService(com.elveza.emlive.sdk.misc.service.MiscServiceImpl.class);
    }

    /**
     * 百万场次服务
     */
    public static com.elveza.emlive.sdk.million.service.MillionService getMillionService() {
        // The MillionService here is keyed by MillionServiceImpl, like every other getter.
        return getLocator().getService(com.elveza.emlive.sdk.million.service.MillionServiceImpl.class);
    }

    /**
     * 社区服务
     */
    public static com.elveza.emlive.sdk.social.service.SocialService getSocialService() {
        return getLocator().getService(com.elveza.emlive.sdk.social.service.SocialServiceImpl.class);
    }

    /**
     * 标签服务
     */
    public static com.elveza.emlive.sdk.label.service.LabelService getLabelService() {
        return getLocator().getService(com.elveza.emlive.sdk.label.service.LabelServiceImpl.class);
    }

    /**
     * 充值服务
     */
    public static com.elveza.emlive.sdk.charge.service.ChargeService getChargeService() {
        // The charge service is looked up by ChargeServiceImpl and returned as ChargeService.
        return getLocator().getService(com.elveza.emlive.sdk.charge.service.ChargeServiceImpl.class);
    }
}
