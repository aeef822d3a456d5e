/*
 * Builds explicit Intents to profile, reply and repost activities that are named by fully
 * qualified class strings and resolved against the context from AppContextHolder, so those classes
 * are not referenced as Java types here. Reply and repost intents carry the target id under
 * "intent_id" and a type code under "intent_t_type". Callers receive the Intent and must start it
 * themselves.
 */
package com.elveza.android.porfolio.helper;

import android.content.Intent;

import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;

public class GubaIntents {

	public static Intent userHomeIntent(String uid) {
		return new Intent()
				.setClassName(AppContextHolder.getContext(), "com.elveza.android.gubainfo.activity.GubaInfoProfileActivity")
				.putExtra("uid", uid);
	}

	/**
	 * isRepost picks the repost dialog over the reply dialog; both get type 9. The refer flag is
	 * inverted, so hideReferCheck true puts false under "intent_is_refer_visible".
	 */
	public static Intent replyIntent(String id, boolean hideReferCheck, boolean isRepost) {
		String className;
		if (isRepost) {
			className = "com.elveza.android.gubainfo.activity.RepostDialogActivity";
		} else {
			className = "com.elveza.android.gubainfo.activity.ReplyDialogActivity";
		}
		return new Intent()
				.setClassName(AppContextHolder.getContext(), className)
				.putExtra("intent_id", id)
				.putExtra("intent_t_type", 9)
				.putExtra("intent_is_refer_visible", !hideReferCheck);
	}

	/**
	 * Same targets and extras as replyIntent, plus a hint text and a refer checkbox that starts
	 * unchecked.
	 */
	public static Intent replyWithHintIntent(String id, boolean hideReferCheck, boolean isRepost) {
		String className;
		if (isRepost) {
			className = "com.elveza.android.gubainfo.activity.RepostDialogActivity";
		} else {
			className = "com.elveza.android.gubainfo.activity.ReplyDialogActivity";
		}
		return new Intent()
				.setClassName(AppContextHolder.getContext(), className)
				.putExtra("intent_id", id)
				.putExtra("intent_t_type", 9)
				.putExtra("intent_hint_text", LocaleResources.getString("", ""))
				.putExtra("intent_is_refer_checked", false)
				.putExtra("intent_is_refer_visible", !hideReferCheck);
	}

	/**
	 * Packs both values into one "intent_id" string joined by "|"; for example id "123" and extra
	 * "x" give "123|x", and a null extra becomes the text "null". Repost uses type 20 instead of
	 * 9.
	 */
	public static Intent repostIntent(String id, String extra) {
		return new Intent()
				.setClassName(AppContextHolder.getContext(), "com.elveza.android.gubainfo.activity.RepostTransparentActivity")
				.putExtra("intent_id", id + "|" + extra)
				.putExtra("intent_t_type", 20);
	}
}
