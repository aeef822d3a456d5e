/*
 * Turns home-feed JSON into BaseFlowItem objects. A lazily created singleton holds an ordered list
 * of ItemParser instances. Each card's infoType is matched against the @ItemTypes annotation on
 * each parser class, and the first match in registration order parses the card's itemData.
 * parseResult unwraps the response envelope, parseItems(JSONArray) and parseItemList walk item
 * arrays, and parseItem copies the card-level fields (infoType, infoCode, top flag, tags, order,
 * bold) onto every item the parser returns. A card that fails to parse is logged and skipped, and
 * the rest of the array is still read.
 */
package com.elveza.sdk.home;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.bean.AskDongMiItem;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.BlogStyleItem;
import com.elveza.sdk.home.bean.CFHRecommendItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.ContestCardListItem;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.sdk.home.bean.FundFlowCardListItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.HotTopicCardListItem;
import com.elveza.sdk.home.bean.IpoStyleItem;
import com.elveza.sdk.home.bean.MarketPerformanceCardItem;
import com.elveza.sdk.home.bean.NewsAdStyleItem;
import com.elveza.sdk.home.bean.NewsGroupParser;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.PortfolioListStyleItem;
import com.elveza.sdk.home.bean.PortfolioStyleItem;
import com.elveza.sdk.home.bean.PortraitStyleItem;
import com.elveza.sdk.home.bean.QaItem;
import com.elveza.sdk.home.bean.RecommendTag;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;
import com.elveza.sdk.home.bean.StockContestStyleItem;
import com.elveza.sdk.home.bean.TodayChanceCardListItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.elveza.sdk.home.bean.old.RollingNewsItemList;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表项解析
 * itemData 的 infoType 统一使用该字段与 styleType 进行对应
 */

public class FlowItemParser {

    /**
     * Double-checked locking on a volatile field builds the instance only once, even when several
     * threads call at the same time.
     */
    private static volatile FlowItemParser instance;
    /**
     * Order matters: if two parser classes list the same type, the one added first wins.
     */
    private volatile List<ItemParser> parsers = new ArrayList<>();

    public static FlowItemParser getInstance() {
        if (instance == null) {
            synchronized (FlowItemParser.class) {
                if (instance == null) {
                    instance = new FlowItemParser();
                }
            }
        }
        return instance;
    }

    private FlowItemParser() {
        parsers.add(new NewsStyleItem());
        parsers.add(new GongGaoItem.OneToOne());
        parsers.add(new GongGaoItem.OneToMany());
        parsers.add(new GongGaoItem.ManyToMany());
        parsers.add(new IpoStyleItem());
        parsers.add(new NewsGroupParser());
        parsers.add(new PortfolioListStyleItem());
        parsers.add(new StockContestStyleItem());
        parsers.add(new PortfolioStyleItem());
        parsers.add(new SingleImageAdStyleItem());
        parsers.add(new NewsAdStyleItem());
        parsers.add(new YanBaoStyleItem());
        parsers.add(new BlogStyleItem());
        parsers.add(new CFHStyleItem());
        parsers.add(new QaItem());
        parsers.add(new GubaItem());
        parsers.add(new TodayChanceCardListItem());
        parsers.add(new MarketPerformanceCardItem());
        parsers.add(new HotTopicCardListItem());
        parsers.add(new FundFlowCardListItem());
        parsers.add(new ContestCardListItem());
        parsers.add(new PortraitStyleItem());

        parsers.add(new RollingNewsItemList());
        parsers.add(new AskDongMiItem());

        parsers.add(new CFHRecommendItem());
    }

    /**
     * Returns null when no registered parser lists infoType. Exceptions thrown by the chosen
     * parser reach the caller.
     */
    public BaseFlowItem[] parseItems(@NonNull JSONObject jsonObject, int infoType) {
        for (ItemParser parser : parsers) {
            ItemTypes itemTypes = getStyle(parser.getClass());
            if (itemTypes == null) {
                continue;
            }
            // A non-empty types() wins over value(). For example, @ItemTypes({3, 4}) leaves
            // types() empty, so 3 and 4 come from value().
            int[] types = itemTypes.types().length > 0 ? itemTypes.types() : itemTypes.value();
            for (int type : types) {
                if (type == infoType) {
                    return parser.parseItem(jsonObject);
                }
            }
        }
        return null;
    }

    /**
     * Reading the annotation at run time works because ItemTypes has RUNTIME retention.
     */
    private ItemTypes getStyle(Class parser) {
        if (parser.isAnnotationPresent(ItemTypes.class)) {
            return (ItemTypes) parser.getAnnotation(ItemTypes.class);
        }
        return null;
    }

    /**
     * Returns null for empty text, a "code" other than 0 (a missing code reads as -1), a missing
     * "data" object, or any exception while parsing.
     */
    public FlowResult parseResult(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject json2 = json.optJSONObject("data");
            if (json2 == null) {
                return null;
            }
            FlowResult result = new FlowResult();
            result.setCondition(json2.optString("condition", ""));
            // The count is -1 when "itemCount" is absent.
            result.setCount(json2.optInt("itemCount", -1));
            result.setHasPortrait(json2.optBoolean("isHavePortrait"));
            result.setData(parseItems(json2.optJSONArray("items")));
            result.setReplaceFixedOldData(json2.optBoolean("isReplaceFixedOldData", false));
            // The raw fixed-items text is kept only when the array exists. Without the array,
            // parseItems gets null and fixItems is set to null.
            JSONArray fixedItems = json2.optJSONArray("fixedItems");
            if (fixedItems != null) {
                result.setOriginFixItems(fixedItems.toString());
            }
            result.setFixItems(parseItems(fixedItems));
            result.setFixedItemCount(json2.optInt("fixedItemCount"));
            // An absent "deletedInfoList" reaches JsonUtil as an empty string from optString.
            List<String> list = JsonUtil.fromJson(json2.optString("deletedInfoList"), new TypeToken<List<String>>() {});
            result.setDeletedInfoList(list);
            result.setOriginResponse(response);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    public List<BaseFlowItem> parseItems(JSONArray jsonArr) {
        if (jsonArr == null) {
            return null;
        }
        List<BaseFlowItem> items = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            try {
                parseItem(items, jsonArr.getJSONObject(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Reads the card-level fields once, then applies them to every item the matching parser
     * returns for this card.
     */
    private void parseItem(List<BaseFlowItem> items, JSONObject cardListInfo) throws JSONException {
        int infoType = cardListInfo.optInt("infoType");
        String infoCode = cardListInfo.optString("infoCode");
        boolean isTop = cardListInfo.optBoolean("isTop");
        long recommendTime = cardListInfo.optLong("recommendTime");
        int orderNumber = cardListInfo.optInt("orderNumber", -1);
        JSONArray tags = cardListInfo.optJSONArray("tags");
        List<RecommendTag> recommendTags = new ArrayList<>();
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                // A tag entry that is not an object throws a JSONException here, and the whole
                // card is then dropped by the caller's catch.
                JSONObject tag = tags.getJSONObject(i);
                recommendTags.add(new RecommendTag(
                        tag.optString("tagCode"),
                        tag.optString("tagName"),
                        tag.optString("tagType")));
            }
        }
        // A card without an itemData object adds nothing.
        JSONObject itemData = cardListInfo.optJSONObject("itemData");
        if (itemData == null) {
            return;
        }
        BaseFlowItem[] baseItems;
        try {
            baseItems = parseItems(itemData, infoType);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (baseItems != null && baseItems.length > 0) {
            for (BaseFlowItem item : baseItems) {
                if (item != null) {
                    item.setInfoType(infoType);
                    // The item's own infoCode is kept, and the card's infoCode only fills it when
                    // it is empty.
                    if (TextUtils.isEmpty(item.getInfoCode())) {
                        item.setInfoCode(infoCode);
                    }
                    item.setTop(isTop);
                    item.setRecommendTime(recommendTime);
                    // Every item from one card shares the same recommendTags list instance.
                    item.setRecommendTags(recommendTags);
                    item.setOrderNumber(orderNumber - 1);
                    item.setBold(cardListInfo.optBoolean("isBold"));

                    items.add(item);
                }
            }
        }
    }

    /**
     * Expects a top-level JSON array of cards and re-parses each element from its string form.
     * Returns null for empty or non-array text; a bad element is skipped.
     */
    @Nullable
    public List<BaseFlowItem> parseItemList(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(response);
            List<BaseFlowItem> flowItems = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject data = new JSONObject(array.get(i).toString());
                    parseItem(flowItems, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return flowItems;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
