package com.elveza.android.intent;

public class ZuheStockIntents {
}
