/*
 * Converts raw post, reply and Q&A text into styled CharSequences whose markup is shown as labels,
 * images or clickable regions. Each single-purpose method matches one pattern with
 * SpannedHelper.setSpan and, for every match, attaches spans over the whole matched range, usually
 * a ClickableSpan plus a span that renders a label in place of the raw markup. The composite
 * methods chain these steps, feeding each result into the next, and differ only in which steps
 * they run and in what order. Every tap goes to the one static lSpanableStringListener, a
 * MySpanableStringListener set up when the class loads.
 */
package com.elveza.android.gubainfo.text;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;

import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.text.span.ImgReplySpan;
import com.elveza.android.gubainfo.text.span.MultiReplyUserSpan;
import com.elveza.android.gubainfo.text.span.MultiReplyUserTagSpan;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubainfo.text.span.StockReplaceSpan;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

public class SpannableUtil {
    public static final String CHARSET_NAME = "UTF-8";
    /**
     * Base64 output with these flags has no trailing '=' padding and no line breaks.
     */
    public static final int BASE64_FLAGS = Base64.NO_PADDING |
            Base64.NO_WRAP;
    public static final String ACCOUNT_ID_START_SEPARATE = "_start_separate";
    public static final String ACCOUNT_ID_MID_SEPARATE = "_mid_separate";
    public static final SpanableStringListener lSpanableStringListener;
    static {
        // Created once when the class loads and shared by every span this class builds, so all
        // taps are handled by the same listener.
        lSpanableStringListener = new MySpanableStringListener();
    }

    public static CharSequence handText(String text){
        //将 &nbsp; 替换为空格, <br> 替换为换行
        if(text != null){
            // Only literal &nbsp; and <br> are converted; other entities stay as they are. Null
            // text skips this step.
            text = text.replaceAll("&nbsp;", " ").replaceAll("<br>","\n");
        }
        // Runs in the order links, stock-quote links, @-mentions, face tokens; each step receives
        // the spanned result of the previous one.
        CharSequence charSequence = handUrl(text);
        charSequence = handStockQuote(charSequence);
        charSequence = AtUserTextHandler.handAt(charSequence);
        charSequence = handFace(charSequence);
        return charSequence;
    }
    public static CharSequence handFace(CharSequence text) {
        // Matches a bracketed word such as "[abc]"; a token with no drawable in FaceDataManager is
        // left as plain text.
        return SpannedHelper.setSpan(text, "\\[\\w+\\]", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String value, int start, int end) {
                //获取图片信息
                Drawable d = FaceDataManager.getDrawableFromText(value);
                if (d != null){
                    GubaImageSpan ispan = new GubaImageSpan(d, 1);
                    spannable.setSpan( ispan,
                            start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }

    public static CharSequence handStockQuote(CharSequence text) {
        // Matches an anchor whose stockQuote call carries stockcode= and stockname= separated by
        // whitespace, with link text made only of word characters; a label containing spaces does
        // not match and stays raw.
        return SpannedHelper.setSpan(text,
                "<a(\\s)+href=\"EastMoneyApp:stockQuote\\(stockcode=(\\S)+(\\s)+stockname=(\\S)+\\)\">\\w+</a>",
                new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(final Spannable spannable, String value, final int start, final int end) {
                // Worked example: for "...stockQuote(stockcode=S1 stockname=N1)">N1</a>" the label
                // is "N1", stockcode is the text after the 10-character "stockcode=" up to
                // "stockname=", trimmed to "S1", and stockname runs from after "stockname=" to the
                // first ')"', giving "N1".
                String result = value.substring(value.indexOf("\">") + 2,value.indexOf("</a>")).trim();
                final String stockcode = value.substring(value.indexOf("stockcode=")+ 10,value.indexOf("stockname=")).trim();
                final String stockname = value.substring(value.indexOf("stockname=")+ 10,value.indexOf(")\"")).trim();
                Logger.log("stockcode" + stockcode + stockname);
                //点击回调
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(lSpanableStringListener != null){
                            lSpanableStringListener.onStockQuoteListener(stockcode, stockname);
                        }
                    }
                };
                spannable.setSpan( clickableSpan,
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The replacement span covers the same range as the ClickableSpan, so the
                // displayed label and the tap target coincide.
                spannable.setSpan(new MyReplaceSpan(result), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    public static CharSequence handUrl(CharSequence text) {
        // Same scheme as handStockQuote but for url( links, and the label may be any
        // non-whitespace run rather than only word characters.
        return SpannedHelper.setSpan(text, "<a(\\s)+href=\"EastMoneyApp:url\\(url=(\\S)+\\)\">\\S+</a>",
                new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String value, int start, int end) {
                String result = value.substring(value.indexOf("\">") + 2,value.indexOf("</a>")).trim();
                // Example: for "...url(url=u1)">T</a>" the label is "T" and url is "u1"; the first
                // "url=" is the one inside the call, because the scheme's own "url(" has no '='.
                final String url = value.substring(value.indexOf("url=") + 4,value.indexOf(")\"")).trim();
                Logger.log("url" + url);
                //点击回调
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(lSpanableStringListener != null){
                            lSpanableStringListener.onUrlListener(url);
                        }
                    }
                };
                spannable.setSpan( clickableSpan,
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.setSpan(new MyReplaceSpan(result), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    public static CharSequence handPostText(String text) {
        CharSequence charSequence = TopicTextHandler.handTopic(text);
        charSequence = AtUserTextHandler.handAtUser(charSequence);
        charSequence = handFace(charSequence);
        return charSequence;
    }

    public static CharSequence handQAText(String text){
        // Q&A text converts @-users first, then faces, then $...$ stock tokens; handPrivateQAText
        // runs the same steps without the @-user one.
        CharSequence charSequence = AtUserTextHandler.handQAAtUser(text);
        charSequence = handQAEmoji(charSequence);
        charSequence = handQAStockQuote(charSequence);
        return charSequence;
    }

    public static CharSequence handPrivateQAText(String text){
        CharSequence charSequence = handQAEmoji(text);
        charSequence = handQAStockQuote(charSequence);
        return charSequence;
    }

    public static CharSequence handQAEmoji(CharSequence text) {
        return handFace(text);
    }

    public static CharSequence handQAStockQuote(CharSequence text) {
        // Matches tokens such as "$Foo(A_1|B2)$": a word, optional spaces, and a parenthesised run
        // of letters, digits, underscores and bars between dollar signs. The whole token goes to
        // StockReplaceSpan and no ClickableSpan is attached.
        return SpannedHelper.setSpan(text, "\\$\\s*\\w+\\s*\\([_a-zA-Z0-9\\|]+\\)\\$", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String value, int start, int end) {
                spannable.setSpan(new StockReplaceSpan(AppContextHolder.getContext(), value), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    public static CharSequence handImgReply(CharSequence text, final boolean defaultThemeBgIsWhite){
        return SpannedHelper.setSpan(text, "<ReplyImg>[A-Za-z0-9_/\\+\\-=]*</ReplyImg>", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String value, int start, int end) {
                // The payload is everything between the first '>' and the last '<', so an empty
                // tag yields an empty string before MultiReplyUtil decodes it as Base64.
                final String dataUrl = value.substring(value.indexOf(">") + 1,value.lastIndexOf("<"));
                final String imgUrl =  MultiReplyUtil.decodeBase64(dataUrl);
                //点击回调
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(lSpanableStringListener != null){
                            lSpanableStringListener.onReplyImgListener(imgUrl);
                        }
                    }
                };
                spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The whole tag is drawn as a fixed label; tapping it sends the decoded address to
                // onReplyImgListener.
                spannable.setSpan(new ImgReplySpan(AppContextHolder.getContext(), " 查看图片  ", defaultThemeBgIsWhite), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }
    public static CharSequence handPostReplyText(String text, boolean defaultThemeBgIsWhite) {
        // Unlike handText, faces are converted first here, and the reply steps then run in this
        // fixed order, each working on the previous result.
        CharSequence charSequence = handFace(text);
        charSequence = AtUserTextHandler.handReplyAt(charSequence);
        charSequence = handImgReply(charSequence, defaultThemeBgIsWhite);
        charSequence = handMultiChildTagAuthor(charSequence, defaultThemeBgIsWhite);
        charSequence = handMultiChildReplyAuthor(charSequence, defaultThemeBgIsWhite);
        charSequence = AtUserTextHandler.handPostQAAt(charSequence, defaultThemeBgIsWhite);
        return charSequence;
    }

    public static CharSequence handMultiChildReplyAuthor(CharSequence text, final boolean defaultThemeBgIsWhite) {
        return SpannedHelper.setSpan(text, "<ReplyUid=\\d+>[A-Za-z0-9_/\\+\\-=]*</ReplyUid>", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String value, int start, int end) {
                // For "<ReplyUid=42>QUJD</ReplyUid>" uid is "42", because the first '=' and the
                // first '>' both belong to the opening tag even when the Base64 payload carries
                // '=' padding; the payload "QUJD" is decoded for display.
                final String uid = value.substring(value.indexOf("=") + 1,value.indexOf(">"));
                String context = MultiReplyUtil.decodeBase64(value.substring(value.indexOf(">") + 1,value.lastIndexOf("<")));
                //子评论具体用户点击回调
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(lSpanableStringListener != null){
                            lSpanableStringListener.onMultiReplyUserListener(uid);
                        }
                    }
                };

                // Tapping the name sends only the uid to onMultiReplyUserListener; the decoded
                // text is used only for drawing.
                spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.setSpan(new MultiReplyUserSpan(AppContextHolder.getContext(),
                        context, defaultThemeBgIsWhite), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    public static CharSequence handMultiChildTagAuthor(CharSequence text, final boolean defaultThemeBgIsWhite) {
        return SpannedHelper.setSpan(text, "<TagAuthor>\\S+</TagAuthor>", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String value, int start, int end) {
                // The author text between the first '>' and the last '<' is shown as-is, without
                // decoding, and gets no click handler.
                String context = value.substring(value.indexOf(">") + 1,value.lastIndexOf("<"));

                spannable.setSpan(new MultiReplyUserTagSpan(AppContextHolder.getContext(), context, defaultThemeBgIsWhite), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    /**
     * One callback per tappable kind; the spans built in this class call only the URL, stock
     * quote, reply image and multi-reply user callbacks.
     */
    public static interface SpanableStringListener {
        void onUrlListener(String url);
        void onGubaListener(String marketCode, String stockCode);
        void onAtListener(String uid);
        void onStockQuoteListener(String stockCode, String stockName);
        void onQAAtListener(String uid, String userName);
        void onReplyImgListener(String replyImg);
        void onMultiReplyUserListener(String commentUid);
    }

}
