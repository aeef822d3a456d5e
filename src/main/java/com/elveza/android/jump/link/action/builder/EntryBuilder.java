package com.elveza.android.jump.link.action.builder;

public class EntryBuilder {
}
