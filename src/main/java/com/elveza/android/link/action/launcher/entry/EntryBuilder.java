package com.elveza.android.link.action.launcher.entry;

public class EntryBuilder {
}
