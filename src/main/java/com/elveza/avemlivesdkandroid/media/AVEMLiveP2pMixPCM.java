/*
 * Java front for native PCM mixing and resampling routines. startP2pMixPCM, mixAndOut and
 * resampleIn48k each pass their call straight to one native method and hand back its result, so
 * all real work and state live on the native side. P2pLiveRoom calls resampleIn48k on captured PCM
 * and treats its return value as the number of output bytes.
 */
package com.elveza.avemlivesdkandroid.media;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AVEMLiveP2pMixPCM
{
    /**
     * the bytes trans util.
     */
    BytesTransUtil bytesTransUtil = BytesTransUtil.getInstance();

    /**
     * the mix handler.
     */
    private PcmMixHandler mixHandler = null;

    //////////////////////////////////////////////////////////////////////
    ///////////////////////// native methods /////////////////////////////
    //////////////////////////////////////////////////////////////////////
    private native int _startP2pMixPCM(int sampleRate, int channelCount);
    private native void _stopP2pMixPCM();
    private native void _mixP2pPCM(byte[] data, int dataLen);
    private native byte[] _mixP2pPCMAndOut(byte[] data, int dataLen);
    private native void _p2pRecvRemoteData(byte[] data, int dataLen);

    private native int _pcmResampleStart(int inchannels, int samplerate, int outchannels);
    private native void _pcmResampleStop();
    private native int _pcmResampleData(short[] pInBuf, short[] pOutBuf, boolean bFinished);
    private native int _pcmResample48kIn(byte[] pInBuf, int inDalalen, byte[] pOutBuf, int inchannels, int samplerate);
    private native int _pcmResample48kOut(byte[] pInBuf, int inDalalen, byte[] pOutBuf, int inchannels, int samplerate);

    //////////////////////////////////////////////////////////////////////
    ///////////////////////// java options ///////////////////////////////
    //////////////////////////////////////////////////////////////////////
    public void startP2pMixPCM(int sampleRate, int channelCount)
    {
        // The native status code is not returned, so a failed start is not visible to the caller.
        _startP2pMixPCM(sampleRate, channelCount);
    }

    /**
     * mix remote pcm data and out.
     * @param data
     */
    public byte[] mixAndOut(byte[] data, int dataLen) {
        // Returns whatever array the native mixer produces for this input, unchanged.
        return _mixP2pPCMAndOut(data, dataLen);
    }

    /* resample in 48k. */
    public int resampleIn48k(byte[] pInBuf, byte[] pOutBuf, int inDalalen, int samplerate){
        // P2pLiveRoom copies this many bytes out of pOutBuf, so pOutBuf must hold at least the
        // returned count.
        return _pcmResample48kIn(pInBuf,pInBuf.length, pOutBuf,inDalalen, samplerate);
    }

    public interface PcmMixHandler
    {
    }
}
