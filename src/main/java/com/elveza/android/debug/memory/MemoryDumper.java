package com.elveza.android.debug.memory;

public class MemoryDumper {
}
