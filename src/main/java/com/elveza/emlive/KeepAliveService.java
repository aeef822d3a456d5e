/*
 * Bound service that hands every client the same plain Binder, made once per instance; binding
 * only opens a connection.
 */
package com.elveza.emlive;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class KeepAliveService extends Service {
    private final IBinder binder = new Binder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
