/*
 * Models the tab list response. parse turns raw JSON into a SpecialResp holding status, message
 * and a Result, which carries an optional Schedule and a list of SpecialItem subclasses chosen by
 * each tab's "code". Schedule, HiddenStockItem and NewStockItem are the nested payloads,
 * deserialized through JsonUtil; the stock lists live inside the ap and dxg tab classes. Every
 * model here is Parcelable and writes its fields in a fixed sequence that its Parcel constructor
 * mirrors, so a whole Result can be passed as one Parcel.
 */
package com.elveza.sdk.home.bean.special;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.bean.CommonResp;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialResp extends CommonResp<SpecialResp.Result> {

	/**
	 * Payload of a successful response. Both fields stay null when the JSON lacks them, and parse
	 * fills them directly rather than through the setters.
	 */
	public static class Result implements Parcelable {
		/**
		 * 下次触发配置
		 */
		@SerializedName("timeTrigger")
		private Schedule schedule;

		/**
		 * 聚合列表
		 */
		@SerializedName("tabs")
		private List<SpecialItem> dataList;

		public Result() {
		}

		public Schedule getSchedule() {
			return schedule;
		}

		public void setSchedule(Schedule schedule) {
			this.schedule = schedule;
		}

		public List<SpecialItem> getDataList() {
			return dataList;
		}

		public void setDataList(List<SpecialItem> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Schedule is written as a Parcelable and tabs as a list that names each tab's class;
			// sssr and gmyx tabs, which have no creator of their own, come back as ap and sczp
			// tabs. The Parcel constructor reads them back in this order.
			dest.writeParcelable(this.schedule, flags);
			dest.writeList(this.dataList);
		}

		/**
		 * readArrayList returns a new list, or null when a null list was written, so dataList
		 * keeps its null state across a round trip; each element is rebuilt by the CREATOR of the
		 * class recorded for it.
		 */
		protected Result(Parcel in) {
			this.schedule = in.readParcelable(Schedule.class.getClassLoader());
			this.dataList = in.readArrayList(SpecialItem.class.getClassLoader());
		}

		public static final Creator<Result> CREATOR = new Creator<Result>() {
			@Override
			public Result createFromParcel(Parcel source) {
				return new Result(source);
			}

			@Override
			public Result[] newArray(int size) {
				return new Result[size];
			}
		};
	}

	/**
	 * Next trigger configuration from "timeTrigger": a time string and an action string, both kept
	 * as text without parsing.
	 */
	public static class Schedule implements Parcelable {

		/**
		 * 下次触发时间
		 */
		@SerializedName("lastedScheduleTime")
		private String nextTime;

		/**
		 * 下次触发所走action
		 */
		private String androidInvoke;

		public void setNextTime(String nextTime) {
			this.nextTime = nextTime;
		}

		public void setAndroidInvoke(String androidInvoke) {
			this.androidInvoke = androidInvoke;
		}

		public String getNextTime() {
			return nextTime;
		}

		public String getAndroidInvoke() {
			return androidInvoke;
		}

		@Override public int describeContents() {
			return 0;
		}

		/**
		 * Writes nextTime and then androidInvoke, the order in which the Parcel constructor reads
		 * them.
		 */
		@Override public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.nextTime);
			dest.writeString(this.androidInvoke);
		}

		public Schedule() {
		}

		protected Schedule(Parcel in) {
			this.nextTime = in.readString();
			this.androidInvoke = in.readString();
		}

		public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
			@Override public Schedule createFromParcel(Parcel source) {
				return new Schedule(source);
			}

			@Override public Schedule[] newArray(int size) {
				return new Schedule[size];
			}
		};
	}

	/**
	 * One stock in an ap tab. The first six fields map to JSON keys, while the rest, including the
	 * price fields, carry no SerializedName. Apart from the Parcel constructor,
	 * changeLastSaleValue is set only through setChangeLastSaleFlag.
	 */
	public static class HiddenStockItem implements Parcelable {
		@SerializedName("stockCode")
		private String code;
		@SerializedName("stockName")
		private String name;
		@SerializedName("area")
		private String marketFlag;
		@SerializedName("stockLogo")
		private String portraitUrl;
		@SerializedName("entranceFee")
		private String pay;
		@SerializedName("moneyType")
		private String currency;
		/**
		 * 携带市场的code
		 */
		private String codeWithMarket;

		private int parentChg;

		private long lastPrice;

		private int priceScale;

		private int displayDecimal;

		/**
		 * 相对 lastPrice 的变动方向：1 上涨，-1 下跌，0 不变或无价格
		 */
		private int changeLastSaleValue;

		/**
		 * Compares a new price with the stored lastPrice as doubles. With lastPrice 1000, a
		 * temPrice of 1005.0 gives 1, 995.0 gives -1 and 1000.0 gives 0, and a temPrice of exactly
		 * 0 gives 0 whatever lastPrice is. lastPrice itself is not updated here, so later
		 * comparisons against the new price need a separate setLastPrice call.
		 */
		public void setChangeLastSaleFlag(double temPrice){
			if (temPrice == 0){
				changeLastSaleValue = 0;
			} else {
				changeLastSaleValue = temPrice > lastPrice ? 1 : (temPrice < lastPrice ? -1 : 0);
			}
		}

		public int getChangeLastSaleValue() {
			return changeLastSaleValue;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setMarketFlag(String marketFlag) {
			this.marketFlag = marketFlag;
		}

		public String getMarketFlag() {
			return marketFlag;
		}

		public String getPortraitUrl() {
			return portraitUrl;
		}

		public String getPay() {
			return pay;
		}

		public String getCurrency() {
			return currency;
		}

		public void setPortraitUrl(String portraitUrl) {
			this.portraitUrl = portraitUrl;
		}

		public void setPay(String pay) {
			this.pay = pay;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public String getCodeWithMarket() {
			return codeWithMarket;
		}

		public void setCodeWithMarket(String codeWithMarket) {
			this.codeWithMarket = codeWithMarket;
		}

		public int getParentChg() {
			return parentChg;
		}

		public void setParentChg(int parentChg) {
			this.parentChg = parentChg;
		}

		public long getLastPrice() {
			return lastPrice;
		}

		public void setLastPrice(long lastPrice) {
			this.lastPrice = lastPrice;
		}

		public int getPriceScale() {
			return priceScale;
		}

		public void setPriceScale(int priceScale) {
			this.priceScale = priceScale;
		}

		public int getDisplayDecimal() {
			return displayDecimal;
		}

		public void setDisplayDecimal(int displayDecimal) {
			this.displayDecimal = displayDecimal;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes all twelve fields in the order the Parcel constructor reads them, including
		 * changeLastSaleValue, so a computed direction survives the trip.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.code);
			dest.writeString(this.name);
			dest.writeString(this.marketFlag);
			dest.writeString(this.portraitUrl);
			dest.writeString(this.pay);
			dest.writeString(this.currency);
			dest.writeString(this.codeWithMarket);
			dest.writeInt(this.parentChg);
			dest.writeLong(this.lastPrice);
			dest.writeInt(this.priceScale);
			dest.writeInt(this.displayDecimal);
			dest.writeInt(this.changeLastSaleValue);
		}

		public HiddenStockItem() {
		}

		protected HiddenStockItem(Parcel in) {
			this.code = in.readString();
			this.name = in.readString();
			this.marketFlag = in.readString();
			this.portraitUrl = in.readString();
			this.pay = in.readString();
			this.currency = in.readString();
			this.codeWithMarket = in.readString();
			this.parentChg = in.readInt();
			this.lastPrice = in.readLong();
			this.priceScale = in.readInt();
			this.displayDecimal = in.readInt();
			this.changeLastSaleValue = in.readInt();
		}

		public static final Creator<HiddenStockItem> CREATOR = new Creator<HiddenStockItem>() {
			@Override
			public HiddenStockItem createFromParcel(Parcel source) {
				return new HiddenStockItem(source);
			}

			@Override
			public HiddenStockItem[] newArray(int size) {
				return new HiddenStockItem[size];
			}
		};
	}

	/**
	 * One stock in a dxg tab. It is like HiddenStockItem but has no price fields and adds a list
	 * of text labels from "labels".
	 */
	public static class NewStockItem implements Parcelable{
		@SerializedName("stockCode")
		private String code;
		@SerializedName("stockName")
		private String name;
		@SerializedName("area")
		private String marketFlag;
		@SerializedName("stockLogo")
		private String portraitUrl;
		@SerializedName("entranceFee")
		private String pay;
		@SerializedName("moneyType")
		private String currency;
		@SerializedName("labels")
		private List<String> label;;

		public void setCode(String code) {
			this.code = code;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setMarketFlag(String marketFlag) {
			this.marketFlag = marketFlag;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String getMarketFlag() {
			return marketFlag;
		}

		public void setPortraitUrl(String portraitUrl) {
			this.portraitUrl = portraitUrl;
		}

		public String getPortraitUrl() {
			return portraitUrl;
		}

		public String getPay() {
			return pay;
		}

		public String getCurrency() {
			return currency;
		}

		public void setPay(String pay) {
			this.pay = pay;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public List<String> getLabel() {
			return label;
		}

		public void setLabel(List<String> label) {
			this.label = label;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.code);
			dest.writeString(this.name);
			dest.writeString(this.marketFlag);
			dest.writeString(this.portraitUrl);
			dest.writeString(this.pay);
			dest.writeString(this.currency);
			// A null label list is written as a length of -1, and createStringArrayList in the
			// Parcel constructor turns it back into null.
			dest.writeStringList(this.label);
		}

		public NewStockItem() {
		}

		protected NewStockItem(Parcel in) {
			this.code = in.readString();
			this.name = in.readString();
			this.marketFlag = in.readString();
			this.portraitUrl = in.readString();
			this.pay = in.readString();
			this.currency = in.readString();
			this.label = in.createStringArrayList();
		}

		public static final Creator<NewStockItem> CREATOR = new Creator<NewStockItem>() {
			@Override
			public NewStockItem createFromParcel(Parcel source) {
				return new NewStockItem(source);
			}

			@Override
			public NewStockItem[] newArray(int size) {
				return new NewStockItem[size];
			}
		};
	}

	/**
	 * Returns null when responseStr is not valid JSON, because the exception is caught and
	 * printed. Otherwise status defaults to -1 when absent, and a missing "data" object throws
	 * inside the try, leaving a response that has status and message but no data. When isSuccess
	 * is true, a Result is attached before its contents are filled, so a failure part way through
	 * still returns the partly built result.
	 */
	public static SpecialResp parse(String responseStr) {
		SpecialResp resp = null;
		try {
			JSONObject json = new JSONObject(responseStr);
			resp = new SpecialResp();
			resp.setStatus(json.optInt("status", -1));
			resp.setMessage(json.optString("message"));
			JSONObject jobj = json.getJSONObject("data");
			if (resp.isSuccess() && jobj != null) {
				Result result = new Result();
				resp.setData(result);
				JSONObject timeTrigger = jobj.optJSONObject("timeTrigger");
				if (timeTrigger != null) {
					result.schedule = JsonUtil.fromJson(timeTrigger.toString(), Schedule.class);
				}

				// A missing or non-array "tabs" value returns the result with a null dataList
				// rather than an empty list.
				JSONArray dataArray = jobj.optJSONArray("tabs");
				if (dataArray == null) {
					return resp;
				}


				int dataSize = dataArray.length();
				// The list is attached before the loop, so if a tab element is not a JSON object,
				// getJSONObject throws and the tabs already added are kept in the returned
				// response.
				List<SpecialItem> dataList = new ArrayList<>(dataSize);
				result.dataList = dataList;
				JSONObject tamp;
				for (int i = 0; i < dataSize; i++) {
					tamp = dataArray.getJSONObject(i);
					SpecialItem item = null;
					// 按词条类型解析为对应子类，未知类型跳过
					switch (tamp.optString("code")) {
						case SpecialItem.TEMPLATE_TYPE_DXG:
							// Each branch re-serializes the tab object and passes it to JsonUtil
							// with the chosen subclass, so the subclass's own fields are read from
							// the same object as the base fields.
							item = JsonUtil.fromJson(tamp.toString(), SpecialDxgItem.class);
							break;
						case SpecialItem.TEMPLATE_TYPE_SCZP:
							item = JsonUtil.fromJson(tamp.toString(), SpecialSczpItem.class);
							break;
						case SpecialItem.TEMPLATE_TYPE_SSSR:
							item = JsonUtil.fromJson(tamp.toString(), SpecialSssrItem.class);
							break;
						case SpecialItem.TEMPLATE_TYPE_GMYX:
							item = JsonUtil.fromJson(tamp.toString(), SpecialGmyxItem.class);
							break;
						case SpecialItem.TEMPLATE_TYPE_AP:
							item = JsonUtil.fromJson(tamp.toString(), SpecialApItem.class);
							break;
						case SpecialItem.TEMPLATE_TYPE_RMHD:
							item = JsonUtil.fromJson(tamp.toString(), SpecialRmhdItem.class);
							break;
						default:
							break;
					}
					// A tab whose code matches no case leaves item null and is dropped, so
					// dataList can be shorter than the tabs array; for example, three tabs with
					// codes dxg, xyz and ap give a list of two.
					if (item != null) {
						dataList.add(item);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}
}
