package com.elveza.android.api;

public class ServiceFactory {
}
