package com.elveza.android.sdk.net.socket.builder;

import com.elveza.android.lib.net.socket.SocketCodec;

/**
 * The {@link com.elveza.android.sdk.net.socket.job.SocketJobBuilder} under the package some
 * callers take it from; its steps return this type.
 */
public class SocketJobBuilder extends com.elveza.android.sdk.net.socket.job.SocketJobBuilder<SocketJobBuilder> {

    protected SocketJobBuilder(SocketCodec codec, String name) {
        super(codec, name);
    }

    public static SocketJobBuilder create(SocketCodec codec, String name) {
        return new SocketJobBuilder(codec, name);
    }
}
