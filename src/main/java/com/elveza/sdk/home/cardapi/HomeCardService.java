/*
 * Issues the three HomeCardApi requests from one lazily created instance. Each public call reads
 * its endpoint from HomeConfig, attaches AccountParams headers and sends the map from
 * buildCommonParams, which holds the accountCode entry. The popup call sends that map as its POST
 * body and the other two as query parameters.
 */
package com.elveza.sdk.home.cardapi;

import com.elveza.account.util.AccountParams;
import com.elveza.android.network.connect.http.retrofit.RetrofitServiceFactory;
import com.elveza.android.util.codec.ByteCodec;
import com.elveza.config.HomeConfig;
import com.elveza.sdk.home.bean.card.CardResp;
import com.elveza.sdk.home.bean.special.HKOpenWithoutGoldenStatus;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.security.DesUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class HomeCardService {

  /**
   * The holder class is initialized on the first getInstance call, and JVM class initialization
   * builds the instance once without explicit locking.
   */
  private static class SingletonHolder {

    private static HomeCardService instance = new HomeCardService();
  }

  private final HomeCardApi api;

  private HomeCardService() {
    api = RetrofitServiceFactory.Holder.INSTANCE.create(HomeCardApi.class);
  }

  public static HomeCardService getInstance() {
    return SingletonHolder.instance;
  }

  public Observable<CardResp> getPopupCard() {
    String url = HomeConfig.getPopupCardUrl();

    Map<String, Object> headerParams = buildCommonParams();
    return api.postPopupCard(url, AccountParams.getHeaders(), headerParams);
  }

  public Observable<String> getSpecial(){
    String url = HomeConfig.getSpecialUrl();

    Map<String, Object> headerParams = buildCommonParams();
    return api.getSpecial(url, AccountParams.getHeaders(), headerParams);
  }

  public Observable<HKOpenWithoutGoldenStatus> getHkOpenWithoutGoldenStatus(){
    String url = HomeConfig.getHKOpenWithoutGoldenStatus();

    Map<String, Object> headerParams = buildCommonParams();
    return api.getHkOpenWithoutGoldenStatus(url, AccountParams.getHeaders(), headerParams);
  }

  /**
   * accountCode is the current fund id as UTF-8 bytes, DES-encrypted with the default key and then
   * passed through ByteCodec.DigestUtils.encode. With no current fund id, or when any step throws,
   * accountCode stays null and is still handed to putParam.
   */
  private static Map<String, Object> buildCommonParams() {
    final Map<String, Object> headerParams = new HashMap<>();
    String accountCode = null;

    try {
      String userName = HkTradeAccountManager.getInstance().getCurrentFundId();
      accountCode = userName == null ? null :
          ByteCodec.DigestUtils.encode(DesUtils.encryptDes(userName.getBytes("UTF-8"), DesUtils.getDefaultKey()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    AccountParams.putParam(headerParams, "accountCode", accountCode);
    return headerParams;
  }
}
