/*
 * Adapts the k callback interface to a PcmListener: data callbacks reach onData with their
 * timestamp, the int callback becomes onStatus(-1), and every call is dropped while the listener
 * is null.
 */
package com.elveza.avemlivesdkandroid.media;

import project.android.avimageprocessing.output.k;

public class PcmCallbackAdapter implements k
{
    /**
     * the listener.
     */
    public interface PcmListener{
        public abstract void onStatus(int status);
        public abstract void onData(byte[] data, int dataLen, long timestamp);
    }

    /**
     * the listener.
     */
    private PcmListener listener = null;
    public PcmCallbackAdapter(PcmListener l)
    {
        this.listener = l;
    }

    /**
     * reports a failure status (-1) to the listener.
     * @param dataLen
     */
    @Override
    public void a(int dataLen) {
        // dataLen is ignored; each call reports -1.
        if (listener != null) {
            listener.onStatus(-1);
        }
    }

    @Override
    public void a(boolean paramBoolean)
    {
    }

    @Override
    public void a(byte[] data, int currentLevel, int dataLen, long timestamp) {
        // currentLevel is not passed on; data, length and timestamp are.
        if (listener != null) {
            listener.onData(data, dataLen, timestamp);
        }
    }
}
