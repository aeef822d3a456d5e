package com.elveza.service.bean;

/**
 * A theme that a stock belongs to, with the theme's leading stock.
 */
public class RelevantTheme extends InvestTheme {
}
