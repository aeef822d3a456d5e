package com.elveza.android.listener;

public class RefreshListener {
}
