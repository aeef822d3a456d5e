package com.elveza.android.bridge.core.action.api;

public class ActionLauncher {
}
