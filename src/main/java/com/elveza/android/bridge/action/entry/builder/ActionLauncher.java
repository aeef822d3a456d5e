package com.elveza.android.bridge.action.entry.builder;

public class ActionLauncher {
}
