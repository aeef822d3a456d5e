package com.elveza.service.bean;

/**
 * A Hong Kong stock picked by the top/bottom decision (顶底决策) at a time and price.
 */
public class HKDKDecision extends HKNewHighStage {
}
