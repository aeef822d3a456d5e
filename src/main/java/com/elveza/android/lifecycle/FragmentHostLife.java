package com.elveza.android.lifecycle;

public class FragmentHostLife {
}
