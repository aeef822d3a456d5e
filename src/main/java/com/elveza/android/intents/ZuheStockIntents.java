package com.elveza.android.intents;

public class ZuheStockIntents {
}
