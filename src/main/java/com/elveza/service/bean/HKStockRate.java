package com.elveza.service.bean;

/**
 * A Hong Kong growth-board stock picked by its rating at a time and price.
 */
public class HKStockRate extends HKNewHighStage {
}
