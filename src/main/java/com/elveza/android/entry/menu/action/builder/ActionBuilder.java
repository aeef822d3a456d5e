package com.elveza.android.entry.menu.action.builder;

public class ActionBuilder {
}
