package com.elveza.android.entry.trade.action.launch;

public class EntryBuilder {
}
