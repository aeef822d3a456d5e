/*
 * Holds the message-center category tables and two UI helpers. The static arrays give icons,
 * titles and labels for a six-entry set, and a seven-entry set that adds an "others" icon at the
 * end. buildStockLinks rewrites stock references found by the class-wide pattern into short link
 * text and attaches a StockClickSpan to each one, taking a missing market from the local stock
 * database. bindActionButtons filters two optional buttons through ButtonContainer and shows none,
 * one or both of them in the banner.
 */
package com.elveza.android.message.messagecenetr.adapters;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.bridge.core.action.api.ActionLauncher;
import com.elveza.android.trade.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageCenterHelper {

    public final static int[] iconResIds = {
            R.drawable.ic_trade_message_center_trade_remind,
            R.drawable.ic_trade_message_center_money_change,
            R.drawable.ic_trade_message_center_nstock_prompt,
            R.drawable.ic_trade_message_center_lottery_prompt,
            R.drawable.ic_trade_message_center_system_prompt,
            R.drawable.ic_trade_message_center_market_prompt
    };
    public final static int[] emptyResIds = {
    };

    public final static String[] titles = {
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
    };

    public final static String[] labels = {

            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", "")
    };

    /**
     * Holds the same six icons in the same order followed by the "others" icon, so its seven
     * entries line up with titlesWithOthers and labelsWithOthers.
     */
    public final static int[] iconResIdsWithOthers = {
            R.drawable.ic_trade_message_center_trade_remind,
            R.drawable.ic_trade_message_center_money_change,
            R.drawable.ic_trade_message_center_nstock_prompt,
            R.drawable.ic_trade_message_center_lottery_prompt,
            R.drawable.ic_trade_message_center_system_prompt,
            R.drawable.ic_trade_message_center_market_prompt,
            R.drawable.ic_trade_message_center_others
    };
    public final static int[] emptyResIdsExtra = {
    };
    public final static String[] titlesWithOthers = {
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", "")
    };

    public final static String[] labelsWithOthers = {

            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", "")
    };

    /**
     * Public and mutable, so the value it holds when buildStockLinks runs decides what is matched.
     */
    public static String pattern = "";


    /**
     * Works in two passes: each match is first rewritten in the text, with its link text and span
     * stored at the same index in two parallel lists. A SpannableString is then built from the
     * final text. Positions are looked up only after all replacements, because each replacement
     * changes the text length; the matcher keeps scanning the original string even though text is
     * reassigned.
     */
    public static CharSequence buildStockLinks(String text) {
        Matcher matcher = Pattern.compile(MessageCenterHelper.pattern).matcher(text);
        final List<String> linkNames = new ArrayList<>();
        final List<ClickableSpan> clickableSpans = new ArrayList<>();
        while (matcher.find()) {
            String matchedResult = matcher.group();
            String[] split = matchedResult.split("");
            // The match is split into pieces with the code at index 1, the suffix at 2 and the
            // market at 3; a match giving fewer than four pieces stays unchanged and gets no span.
            if (split.length > 3) {
                String code = split[1].trim();
                String suffix = split[2].trim();
                String market = split[3].trim();
                // For the suffix value checked here, the market from the match is replaced by one
                // looked up by code in the stock database.
                if ("".equalsIgnoreCase(suffix)) {
                    //按代码查库，优先取名称出现在文本中的记录
                    StockDataBaseHelper stockDBHelper = StockDataBaseHelper.getInstance();
                    List<StockDataBaseHelper.StockRecord> codeList = stockDBHelper.fuzzyQueryUSAStockByCode(code, "");
                    StockDataBaseHelper.StockRecord mathStockBean = null;
                    // The loop does not stop at the first hit, so when several record names appear
                    // in the text, the last such record wins.
                    for (StockDataBaseHelper.StockRecord stockRecord : codeList) {
                        if (text.contains(stockRecord.name)) {
                            mathStockBean = stockRecord;
                        }
                    }
                    // With no name match the first record is used; with no records at all, the
                    // market from the match is kept.
                    if (mathStockBean == null) {
                        //数据库里面没有找到准确的匹配，先取数据库里面的第一条数据
                        if (codeList.size() > 0) {
                            mathStockBean = codeList.get(0);
                        }
                    }
                    if (mathStockBean != null) {
                        market = mathStockBean.market;
                    }
                }
                // Each branch gives a recognised market its own suffix; a market matching none of
                // them keeps the suffix taken from the match.
                if (TextUtils.equals(market, "")) {
                    suffix = "";
                } else if (TextUtils.equals(market, "")) {
                    suffix = "";
                } else if (TextUtils.equals(market, "")) {
                    suffix = "";
                } else if (TextUtils.equals(market, "")
                        || TextUtils.equals(market, "")
                        || TextUtils.equals(market, "")
                        || TextUtils.equals(market, "")) {
                    suffix = "";
                }
                String linkText = code + "" + suffix.toUpperCase();
                linkText = linkText.trim();
                text = text.replace(matchedResult, linkText);
                linkNames.add(linkText);
                // The span gets the suffix before upper-casing along with the resolved market.
                clickableSpans.add(new StockClickSpan(code, suffix, market));
            }
        }

        SpannableString spannableString = new SpannableString(text);
        // Each span covers the first occurrence of its link text in the rewritten text, found by
        // indexOf searching from the start.
        for (int i = 0, size = linkNames.size(); i < size; i++) {
            String linkName = linkNames.get(i);
            spannableString.setSpan(clickableSpans.get(i),
                    text.indexOf(linkName),
                    text.indexOf(linkName) + linkName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * All three views are set to GONE first, so only buttons that pass ButtonContainer's filter
     * become visible, whatever the views showed before. For example, with a blank cancelText and a
     * valid edit text and launcher, only the edit entry survives and the banner shows one button.
     */
    public static void bindActionButtons(LinearLayout banContainer, Button btnCancel, Button btnEdit, String cancelText, String editText,
            ActionLauncher cancelListener, ActionLauncher editListener) {
        //初始化ui
        banContainer.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnEdit.setVisibility(View.GONE);

        //构建按钮容器
        ButtonContainer container = new ButtonContainer.Builder().setContainer(banContainer)
                .addButton(btnCancel, cancelText, cancelListener)
                .addButton(btnEdit, editText, editListener)
                .build();

        List<ButtonContainer.ActionButton> buttons = container.getButtons();

        // At most two entries can be present, one for each addButton call, so the default branch
        // always handles exactly two.
        switch (buttons.size()) {
            case 0:
                banContainer.setVisibility(View.GONE);
                break;
            // A single surviving entry is always shown on btnEdit, whichever button it came from:
            // if only the cancel entry passed, btnEdit shows the cancel text and runs the cancel
            // launcher, and btnCancel stays hidden.
            case 1:
                final ButtonContainer.ActionButton button1 = buttons.get(0);
                banContainer.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnEdit.setVisibility(View.VISIBLE);
                btnEdit.setText(button1.getText());
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionLauncher listener = button1.getListener();
                        if (listener != null) {
                            // The launcher receives the application context from AppContextHolder,
                            // not the context of the clicked view.
                            listener.launch(AppContextHolder.getContext());
                        }
                    }
                });
                break;
            default:
                banContainer.setVisibility(View.VISIBLE);
                // Each entry is shown on its own view with its own text and launcher.
                for (ButtonContainer.ActionButton actionButton : buttons) {
                    Button button = actionButton.getButton();
                    button.setVisibility(View.VISIBLE);
                    button.setText(actionButton.getText());

                    final ActionLauncher launcher = actionButton.getListener();
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (launcher != null) {
                                launcher.launch(AppContextHolder.getContext());
                            }
                        }
                    });
                }
                break;
        }
    }
}
