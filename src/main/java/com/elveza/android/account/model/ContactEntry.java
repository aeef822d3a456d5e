/*
 * Holds a contact's name and phone number together with pinyin data taken from per-character
 * records, for keyword filtering and ordering. The constructor fills the initials, and as side
 * effects the first pinyin and, when requested, the sort letter. matchesKeyword and compareWith
 * read these fields through getters that turn null into "".
 */
package com.elveza.android.account.model;

import com.elveza.android.util.ContactUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;

import java.util.List;

public class ContactEntry {

    private String firstPinyin;
    private String sortLetter;
    private String pinyinInitials; // 昵称拼音首字母组合
    private int rank;

    // 以下和contact对应
    public String phone;
    public String name;

    public ContactEntry(String name, String phone, List<ContactUtils.ContactRecord> records, boolean needSortLetter) {
        this.name = name;
        this.phone = phone;
        this.pinyinInitials = buildPinyinInitials(records, needSortLetter);
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * An empty keyword matches everything. Name and phone are lowercased but the keyword is not,
     * so a mixed-case keyword can miss them. In full match mode only name and phone count;
     * otherwise the keyword is uppercased and searched in the initials, so "zs" matches initials
     * "ZS".
     */
    public boolean matchesKeyword(String keyword, boolean isFullMatchMode) {
        if (StringUtils.isEmpty(keyword)) { return true; }
        if (name.toLowerCase().contains(keyword)) { return true; }
        if (phone.toLowerCase().contains(keyword)) { return true; }
        if (isFullMatchMode) { return false; }

        if (StringUtils.isEmpty(pinyinInitials)) { return false; }
        keyword = keyword.toUpperCase();
        if (pinyinInitials.contains(keyword)) { return true; }
        return false;
    }

    /**
     * Entries whose sort letter equals the localized string sort after the others, and an empty
     * sort letter sorts before a non-empty one. Ties are broken by first pinyin and then by
     * initials. A null other returns 1.
     */
    public int compareWith(ContactEntry other) {
        if (other == null) { return 1; }
        if (getSortLetter().equals(LocaleResources.getString("")) && !other.getSortLetter().equals(LocaleResources.getString(""))) {
            return 1;
        }
        if (!getSortLetter().equals(LocaleResources.getString("")) && other.getSortLetter().equals(LocaleResources.getString(""))) {
            return -1;
        }
        if (getSortLetter().equals("") && !other.getSortLetter().equals("")) { return -1; }
        if (!getSortLetter().equals("") && other.getSortLetter().equals("")) { return 1; }

        int result = getFirstPinyin().compareTo(other.getFirstPinyin());
        if (result != 0) { return result; }
        return getInitials().compareTo(other.getInitials());
    }

    public String getSortLetter() {
        return sortLetter == null ? "" : sortLetter;
    }

    public String getInitials() {
        return pinyinInitials == null ? "" : pinyinInitials;
    }

    public String getFirstPinyin() {
        return firstPinyin == null ? "" : firstPinyin;
    }

    /**
     * Returns null for a null or empty list or when any record is null or not of type 2.
     * firstPinyin and sortLetter are still set from record 0 even if a later record causes null.
     * Texts are joined in uppercase, so "zhang","san" yields "ZHANGSAN" with firstPinyin "zhang".
     */
    public String buildPinyinInitials(List<ContactUtils.ContactRecord> records, boolean needSortLetter) {
        int size = records != null ? records.size() : 0;
        if (size <= 0) { return null; }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            ContactUtils.ContactRecord record = records.get(i);
            if (record == null || record.type != 2) { return null; }
            String text = record.text;
            if (i == 0) {
                firstPinyin = text;
                if (needSortLetter) { sortLetter = firstLetterOf(text); }
            }
            if (!StringUtils.isEmpty(text)) {
                sb.append(text.toUpperCase());
            }
        }
        return sb.toString();
    }

    // 取首个字符用于排序
    public static String firstLetterOf(String name) {
        if (StringUtils.isEmpty(name)) { return ""; }
        name = name.trim();
        String firstChar = name.substring(0, 1).toUpperCase();
        String regex = "";
        return firstChar.matches(regex) ? firstChar : "";
    }
}
