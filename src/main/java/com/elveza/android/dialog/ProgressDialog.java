package com.elveza.android.dialog;

public class ProgressDialog {
}
