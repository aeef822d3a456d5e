/*
 * Declares the request operations of this module, every one returning a ConnectRequest. Apart from
 * getStatus, which takes only a yybId, each method takes a requestId first and then its own
 * arguments, from a single value up to eight strings plus a flag.
 */
package com.elveza.server.kaihu.api;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;

import java.util.List;
import java.util.Map;

public interface KaihuApi {
  ConnectRequest getStatus(String yybId);

  /**
   * The identity data arrives as two model objects, IdentInfoModel and OCRInfoModel, rather than
   * loose strings.
   */
  ConnectRequest submitIdentInfo(String requestId, IdentInfoModel info, OCRInfoModel ocrInfo);

  ConnectRequest queryByCode(String requestId, String code);

  ConnectRequest queryByTwoCodes(String requestId, String code, String subCode);

  ConnectRequest queryFourFields(String requestId, String field1, String field2, String field3);

  /**
   * Every parameter is a String, so the compiler cannot catch swapped arguments; callers must keep
   * this order.
   */
  ConnectRequest submitBankInfo(String requestId, String bankCode, String bankAccount, String phone, String idCard);

  ConnectRequest submitContact(String requestId, String name, String phone, String address, String zipCode, String email);

  ConnectRequest submitFullInfo(String requestId, String field1, String field2, String field3, String field4, String field5, String field6);

  /**
   * submitWithParams and submitWithExtras differ by one positional field; both end with a Map of
   * extra string pairs.
   */
  ConnectRequest submitWithParams(String requestId, String field1, String field2, String field3, String field4, String field5, String field6, Map<String, String> extra);

  ConnectRequest submitWithExtras(String requestId, String field1, String field2, String field3, String field4, String field5, String field6, String field7, Map<String, String> extra);

  /**
   * Takes eight positional strings and a trailing boolean, the longest signature here.
   */
  ConnectRequest submitAccountOpen(String requestId, String field1, String field2, String field3, String field4, String field5, String field6, String field7, String field8, boolean flag);

  ConnectRequest queryWithFlag(String requestId, String code, boolean flag);

  ConnectRequest uploadList(String requestId, List<String> items);

  /**
   * Same items as uploadList plus an int page number.
   */
  ConnectRequest uploadListPaged(String requestId, List<String> items, int page);

  ConnectRequest setFlag(String requestId, boolean flag);

  ConnectRequest getDetail(String requestId);

  /**
   * fetchByPair takes one value and fetchByTriple two, beside the requestId.
   */
  ConnectRequest fetchByPair(String requestId, String value);

  ConnectRequest fetchByTriple(String requestId, String value1, String value2);

  ConnectRequest saveBankAccount(String requestId, String field1, String field2, String field3, String field4, String field5);

  ConnectRequest saveInfo(String requestId, String field1, String field2, String field3, String field4, String field5, String field6);

  ConnectRequest saveWithFlag(String requestId, String value, boolean flag);

  ConnectRequest saveList(String requestId, List<String> list);

  ConnectRequest getOption(String requestId);

  ConnectRequest getOptionPair(String requestId, String value);

  ConnectRequest getOptionFull(String requestId, String field1, String field2, String field3, String field4, String field5, String field6);

  ConnectRequest checkField(String requestId);

  ConnectRequest checkFieldPair(String requestId, String value);

  ConnectRequest verifyField(String requestId);

  ConnectRequest verifyFieldPair(String requestId, String value);

  ConnectRequest loadField(String requestId);

  ConnectRequest loadFieldPair(String requestId, String value);

  /**
   * From here to the end each method takes a requestId and a single string value.
   */
  ConnectRequest sendCode(String requestId, String value);

  ConnectRequest verifyCode(String requestId, String value);

  ConnectRequest resetPassword(String requestId, String value);

  ConnectRequest bindPhone(String requestId, String value);

  ConnectRequest unbindPhone(String requestId, String value);

  ConnectRequest uploadPhoto(String requestId, String value);

  ConnectRequest uploadVideo(String requestId, String value);

  ConnectRequest confirmAgreement(String requestId, String value);

  ConnectRequest cancelOrder(String requestId, String value);
}
