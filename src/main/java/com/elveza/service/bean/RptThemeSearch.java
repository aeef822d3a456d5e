package com.elveza.service.bean;

/**
 * A theme found by the theme search, also kept in the search records.
 */
public class RptThemeSearch extends InvestTheme {

}
