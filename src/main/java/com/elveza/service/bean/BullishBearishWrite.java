package com.elveza.service.bean;

/**
 * The bull and bear votes on a stock after the user's own vote was counted.
 */
public class BullishBearishWrite extends BullishBearish {
}
