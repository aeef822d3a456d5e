package com.elveza.home.bean;

/**
 * An entry of the home page's extra function grid ("gmindexjgg" of the index config): title, icon
 * and links, as a quote page's function entry.
 */
public class HomeFunctionItem extends QuoteFunctionItem {
}
