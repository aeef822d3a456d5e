package com.elveza.service.bean;

/**
 * A recently hot theme, with its leading stock.
 */
public class RecentHot extends InvestTheme {
}
