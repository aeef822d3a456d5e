package com.elveza.service.bean;

/**
 * A theme of the list of all themes, with its leading stock.
 */
public class AllTheme extends InvestTheme {
}
