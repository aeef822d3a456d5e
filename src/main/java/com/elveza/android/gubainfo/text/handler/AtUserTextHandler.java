/*
 * Converts @-user markup between stored, display and plain-text forms. Three stored formats
 * appear. The first is [at_name=<Base64 nickname>##at_id=<digits>], written by encode and read by
 * decode, handAtUser, atUser2Text and decodeUserId. The second is an anchor link carrying
 * accountid and nickname, read by handAt and handReplyAt. The third is [at=<id>]@nick[/at], read
 * by handPostQAAt. The span methods pass a regex and a callback to SpannedHelper.setSpan; the
 * callback gets the matched text with its start and end and attaches spans over that range. Click
 * handlers report through the static SpannableUtil.lSpanableStringListener and do nothing while it
 * is null.
 */
package com.elveza.android.gubainfo.text.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.SpannedHelper;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.lib.SkinManager;

/**
 * @Description: @用户处理器
 */
public class AtUserTextHandler {

    /**
     * Matches encode's output: the name part allows letters, digits and _ / + - =, which covers
     * the standard Base64 alphabet, and the id must be all digits.
     */
    public static String AT_REGEX = "\\[at_name=[A-Za-z0-9_/\\+\\-=]+##at_id=\\d+\\]";

    /**
     * Anchor form read by handReplyAt: accountid may hold word characters, dots and asterisks,
     * while nickname and the link text accept any non-space run, which is looser than the pattern
     * inlined in handAt.
     */
    public static String REPLY_AT_REGEX = "<a(\\s)+href=\"EastMoneyApp:at\\(accountid=[\\*.\\w]+(\\s)+nickname=[\\S]+\\)\">@[\\S]+</a>";

    /**
     * 将用户名(Base64)和用户ID编码为 @ 标记
     */
    public static String encode(String userName, String userId) {
        String name = userName;
        try {
            // NO_PADDING keeps '=' out of the encoded name, which the decoders rely on when they
            // split on '='. NO_WRAP keeps it on one line so AT_REGEX still matches. Example:
            // encode("ab", "12") gives [at_name=YWI##at_id=12]. If encoding throws, the raw name
            // is used.
            name = new String(Base64.encode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");//不填充、不换行
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "[at_name=" + name + "##at_id=" + userId + "]";
    }

    /**
     * Replaces every AT_REGEX match in message with its decoded nickname and returns the plain
     * string; text without markup comes back unchanged.
     */
    public static String decode(String message) {
        String mMessage = message;
        String regex = AT_REGEX;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mMessage);
        while (matcher.find()) {
            String group = matcher.group();
            String[] split = group.split("=");
            // Splitting on '=' puts "<name>##at_id" in split[1], and dropping its last 7
            // characters (##at_id) leaves the name, so YWI##at_id becomes YWI. This depends on the
            // name holding no '='.
            String title = split[1].substring(0, split[1].length() - 7);
            try {
                title = new String(Base64.decode(title.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
            } catch (Exception e) {
                // If decoding fails, the Base64 text itself replaces the markup.
                e.printStackTrace();
            }
            // String.replace swaps every copy of this markup at once; the matcher keeps scanning
            // the original message, so a later find of the same markup changes nothing further.
            mMessage = mMessage.replace(group, title);
        }
        return mMessage;
    }

    public static CharSequence handAt(CharSequence mMessage) {
        return SpannedHelper.setSpan(mMessage, "<a(\\s)+href=\"EastMoneyApp:at\\(accountid=[\\*.\\w]+(\\s)+nickname=(\\s)*[\\*\\w]+[\\s\\w]*\\)\">@(\\s)*[\\*\\w]+[\\s\\w]*</a>", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable sp, String srcText, int start, int end) {
                // Display text is what lies between the tag's closing "> and </a>, trimmed, so it
                // starts with the @ the pattern requires.
                int endContentIndex = srcText.indexOf("</a>");
                int startContentIndex = srcText.indexOf("\">");
                final String content = srcText.substring(startContentIndex + 2, endContentIndex).trim();

                int endIndex = srcText.indexOf("nickname=");
                int startIndex = srcText.indexOf("accountid=");
                // accountid= is 10 characters and nickname= is 9, so these cuts take the text
                // between the two keys and between nickname= and )"; nickname only feeds the log
                // line.
                final String accountid = srcText.substring(startIndex + 10, endIndex).trim();
                String nickname = srcText.substring(endIndex + 9, srcText.indexOf(")\"")).trim();
                Logger.log("accountid" + accountid + nickname);

                sp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 股吧链接形如 _start_separate<股吧代码>_mid_separate<主题>
                        if (accountid != null && accountid.startsWith("_start_separate")) {
                            int index = accountid.indexOf("_mid_separate");
                            // A guba link without the middle marker is ignored rather than treated
                            // as a user id.
                            if (index < 0) return;
                            // _start_separate is 15 characters and _mid_separate is 13, so
                            // _start_separate600000_mid_separateabc gives gubacode 600000 and
                            // subject abc.
                            String gubacode = accountid.substring(15, index);
                            String subject = accountid.substring(index + 13);
                            if (SpannableUtil.lSpanableStringListener != null) SpannableUtil.lSpanableStringListener.onGubaListener(gubacode, subject);
                        } else if (SpannableUtil.lSpanableStringListener != null) {
                            // Any other accountid is reported as a user id.
                            SpannableUtil.lSpanableStringListener.onAtListener(accountid);
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // MyReplaceSpan receives the link text and covers the same range as the
                // ClickableSpan, so the whole raw tag carries both spans.
                sp.setSpan(new MyReplaceSpan(content), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    public static CharSequence handReplyAt(CharSequence source) {
        // Defaults to the white-background theme.
        return handReplyAt(source, true);
    }

    public static CharSequence handReplyAt(CharSequence source,final boolean defaultThemeBgIsWhite) {
        return SpannedHelper.setSpan(source, REPLY_AT_REGEX, new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable sp, String srcText, int start, int end) {
                // Same cuts and click routing as handAt; only the display span differs.
                int endContentIndex = srcText.indexOf("</a>");
                int startContentIndex = srcText.indexOf("\">");
                final String content = srcText.substring(startContentIndex + 2, endContentIndex).trim();

                int endIndex = srcText.indexOf("nickname=");
                int startIndex = srcText.indexOf("accountid=");
                final String accountid = srcText.substring(startIndex + 10, endIndex).trim();
                String nickname = srcText.substring(endIndex + 9, srcText.indexOf(")\"")).trim();
                Logger.log("accountid" + accountid + nickname);

                sp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 股吧链接形如 _start_separate<股吧代码>_mid_separate<主题>
                        if (accountid != null && accountid.startsWith("_start_separate")) {
                            int index = accountid.indexOf("_mid_separate");
                            if (index < 0) return;
                            String gubacode = accountid.substring(15, index);
                            String subject = accountid.substring(index + 13);
                            if (SpannableUtil.lSpanableStringListener != null) SpannableUtil.lSpanableStringListener.onGubaListener(gubacode, subject);
                        } else if (SpannableUtil.lSpanableStringListener != null) {
                            SpannableUtil.lSpanableStringListener.onAtListener(accountid);
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AtReplaceSpan atReplaceSpan=new AtReplaceSpan(AppContextHolder.getContext(),content,defaultThemeBgIsWhite);
                // On a non-white theme, the span colour is taken from SkinManager's
                // em_skin_color_312_1 when the match is processed.
                if(!defaultThemeBgIsWhite){
                    atReplaceSpan.setColorResId(SkinManager.getInstance().getColor(R.color.em_skin_color_312_1));
                }
                sp.setSpan(atReplaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    /**
     * 数据格式 [at_name=Base64编码的昵称##at_id=用户ID]
     * 处理 @ 用户
     */
    public static CharSequence handAtUser(CharSequence source) {
        return SpannedHelper.setSpan(source, AT_REGEX, new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable sp, String srcText, int start, int end) {
                String[] split = srcText.split("=");
                // Same split as decode. Only the decoded name goes into an AtReplaceSpan, and no
                // ClickableSpan is added, so these mentions do not respond to clicks.
                String title = split[1].substring(0, split[1].length() - 7);
                try {
                    title = new String(Base64.decode(title.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sp.setSpan(new AtReplaceSpan(AppContextHolder.getContext(), title), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    /**
     * 数据格式 [at=用户ID]@昵称[/at]
     */
    public static CharSequence handPostQAAt(CharSequence source,final boolean defaultThemeBgIsWhite){
        // The id must be digits, and the nickname a non-space run directly followed by [/at].
        return SpannedHelper.setSpan(source, "\\[at=\\d+\\]@\\S+\\[/at]", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable sp, String srcText, int start, int end) {
                // Example: [at=42]@bob[/at] gives nickname @bob (from the first ] to the last [)
                // and accountid 42 (from the first = to the first ]).
                final String nickname = srcText.substring(srcText.indexOf("]") + 1, srcText.lastIndexOf("["));
                final String accountid = srcText.substring(srcText.indexOf("=") + 1, srcText.indexOf("]"));
                sp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (SpannableUtil.lSpanableStringListener != null)
                            SpannableUtil.lSpanableStringListener.onQAAtListener(accountid, nickname);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Both spans cover the whole tag; a click reports the id and nickname through
                // onQAAtListener.
                sp.setSpan(new AtReplaceSpan(AppContextHolder.getContext(), nickname,defaultThemeBgIsWhite), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    public static CharSequence handQAAtUser(CharSequence source) {
        // Every @ followed by a non-space run is drawn with AtReplaceSpan using the matched text,
        // @ included; the match runs to the next whitespace, so trailing punctuation becomes part
        // of the name.
        return SpannedHelper.setSpan(source, "@\\S+", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable sp, String srcText, int start, int end) {
                sp.setSpan(new AtReplaceSpan(AppContextHolder.getContext(), srcText), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    public static CharSequence atUser2Text(CharSequence mMessage) {
        // Plain-text counterpart of handAtUser: each match is handed to the Translate callback,
        // which returns the decoded nickname for that match.
        return SpannedHelper.changeSourceContent(mMessage, AT_REGEX, new SpannedHelper.Translate() {
            @Override
            public String onTranslate(String srcText) {
                String[] split = srcText.split("=");
                String title = split[1].substring(0, split[1].length() - 7);
                try {
                    title = new String(Base64.decode(title.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return title;
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, EditText mText) {
        // Request code 101 inserts the returned AT_USER text at the cursor; 107 instead replaces
        // an @ that sits just before the cursor.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                String atusers = data.getStringExtra("AT_USER");
                if (StringUtils.isNotEmpty(atusers)) mText.getEditableText().insert(mText.getSelectionStart(), atusers);
            }
        } else if (requestCode == 107) {
            if (resultCode == Activity.RESULT_OK) {
                String mEncodeNickname = data.getStringExtra("AT_USER");
                if (StringUtils.isNotEmpty(mEncodeNickname)) {
                    Editable editable = mText.getEditableText();
                    if(editable == null) return;
                    int offset = mText.getSelectionStart();
                    // With empty text or the cursor at 0, or at -1 when there is no selection,
                    // there is nothing before the cursor to check; this guard keeps offset - 1 in
                    // range below.
                    if(editable.length() <= 0 || offset <= 0) return;
                    // 用选中的用户替换光标前输入的 @
                    if (editable.charAt(offset - 1) == '@') editable.replace(offset - 1, offset, mEncodeNickname);
                }
            }
        }
    }

    public static String decodeUserId(String title) {
        if (title == null) return null;
        try {
            // ##at_id= is 8 characters and the last character is the closing ], so
            // [at_name=YWI##at_id=12] yields 12. Out-of-range cuts, such as on input that is too
            // short, are logged and return null.
            return title.substring(title.indexOf("##at_id=") + 8, title.length() - 1);
        } catch (Exception e) {
            Logger.logThrowable(e);
            return null;
        }
    }
}
