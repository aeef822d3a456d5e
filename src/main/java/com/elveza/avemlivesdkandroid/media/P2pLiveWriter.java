/*
 * Sets up an image pipeline for encoding and forwards what comes back to an AVMediaLiveH264Output
 * sink. The constructor builds imageOutputFilter with the frame rate and, for processor 2, an
 * imageProcessor. attachTarget makes the filter the target of a GraphControl renderer.
 * startEncoding hands size, rate, bitrate and interval to imageProcessor and picks the first YUV
 * color format the device's AVC encoder supports. Results return through the two a callbacks: raw
 * frames go on through sendYuvFrame, and H.264 output is split by frame type and sent with an NAL
 * unit type. Nothing reaches a sink until setH264Sink, called by P2pLiveRoom.attachWriter, sets
 * one.
 */
package com.elveza.avemlivesdkandroid.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.util.Log;

import com.avmedialivelib.AVMediaLiveH264Output;
import com.elveza.avemlivesdkandroid.graph.GraphControl;

import java.io.IOException;

import project.android.avimageprocessing.IEncodeDataCallback;
import project.android.avimageprocessing.d;
import project.android.avimageprocessing.output.f;
import project.android.avimageprocessing.output.j;

@SuppressWarnings("unused")
public class P2pLiveWriter implements AVMediaLiveH264Output, IEncodeDataCallback, f.a_2
{
    //////////////////////////////////////////////////////////////////////
    ///////////////////////// declare params /////////////////////////////
    //////////////////////////////////////////////////////////////////////
    private int width                   = 0;
    private int height                  = 0;
    private int bitrate                 = 0; //bit rate.
    /**
     * These defaults reach imageProcessor only inside startEncoding, so setters must run before it
     * to take effect there.
     */
    private int iFrameInterval          = 2;
    private int frameRate               = 25;
    private boolean running             = false;

    /**
     * the GPUImage stuff.
     */
    private GraphControl renderer;
    private j imageOutput;
    /**
     * Null until setH264Sink; while null, every frame is dropped.
     */
    private AVMediaLiveH264Output h264Sink = null;
    private d imageProcessor = null;
    private f imageOutputFilter;

    //////////////////////////////////////////////////////////////////////
    //////////////////////////// methods /////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    public P2pLiveWriter(int width, int height, int bitrate, int processor)
    {
        this.width = width;
        this.height = height;
        // The rate is set to 500,000 here; setBitrate changes it, and startEncoding passes on
        // whatever value is current then.
        this.bitrate = 500 * 1000;
        this.iFrameInterval = 2;
        this.frameRate = 25;

        imageOutputFilter = new f(this);
        imageOutputFilter.f(frameRate);

        // Any other processor value leaves imageProcessor null, so startEncoding only updates the
        // filter.
        if (processor == 2)
            imageProcessor = new project.android.avimageprocessing.output.g();
    }

    /* start encoding. */
    public boolean startEncoding(String fileName)
    {
        if (null != imageProcessor) {
            imageProcessor.a(this.width, this.height, frameRate, this.bitrate, this.iFrameInterval);
            imageProcessor.a(this);
        }

        // Candidates are tried in order and the first the encoder lists wins; a device offering
        // only COLOR_FormatYUV420Planar gets outTypes[1] = 1 for the filter. If none matches,
        // nothing is set and true is still returned.
        int supportColorFormats[] = new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar};
        int outTypes[] = new int[] {0,1,0};
        for (int idx = 0 ; idx < supportColorFormats.length; idx++) {
            // Each check creates and releases a new encoder, so up to three are created here.
            boolean status = this.supportsColorFormat(supportColorFormats[idx]);
            if (!status) {
                Log.i("AVEMLiveP2pWriter","set failed, try next.");
                continue;
            }
            if (null != imageOutputFilter) {
                imageOutputFilter.e(outTypes[idx]);
            }
            if (null != imageProcessor) {
                imageProcessor.a(supportColorFormats[idx]);
            }
            break;
        }

        return true;
    }

    /**
     * set video frame bit rate.
     *
     * @param br
     */
    public void setBitrate(int br)
    {
        this.bitrate = br;
    }

    /**
     * set i frame interval.
     *
     * @param frameInterval
     * @return
     */
    public boolean setIFrameInterval(int frameInterval)
    {
        // Zero or negative intervals are rejected and the old value kept.
        if (frameInterval <= 0)
        {
            return false;
        }
        this.iFrameInterval = frameInterval;
        return true;
    }

    /**
     * set fps frame rate.
     *
     * @param fps
     * @return
     */
    public boolean setFrameRate(int fps)
    {
        // Accepts 1 to 30 fps; the filter gets the new rate at once, imageProcessor only at the
        // next startEncoding.
        if (fps <= 0 || fps > 30)
        {
            return false;
        }
        this.frameRate = fps;

        if (null != imageOutputFilter)
        {
            imageOutputFilter.f(fps);
        }
        return true;
    }

    /* attach a render surface. */
    public void attachTarget(GraphControl imageView)
    {
        if (null == imageView)
        {
            return;
        }

        // The filter is configured with the writer's width and height before it becomes the
        // renderer's target.
        imageOutputFilter.d(2);
        imageOutputFilter.a(width, height);
        imageOutputFilter.c(0);

        this.imageOutput = imageOutputFilter;
        this.renderer = imageView;

        //add target.
        renderer.setTarget(imageOutput);
        this.running = true;
    }

    /**
     * detach the source
     */
    public void detachSource()
    {
        // Must be called before stop, which drops the renderer reference and would make this do
        // nothing.
        if (null != renderer)
        {
            renderer.setTarget(null);
        }
    }

    /* stop the current encoder. */
    public void stop()
    {
        //release resources.
        this.running = false;

        if (null != renderer)
        {
            renderer = null;
        }

        if (null != imageProcessor)
        {
            // imageProcessor is shut down and nulled, so a later startEncoding skips it.
            imageProcessor.a();
            imageProcessor = null;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    ///////////////////////// implements for IEncodeDataCallback ///////////
    ////////////////////////////////////////////////////////////////////////
    @Override
    public int a(byte[] pEncodeData, int dataLength, int dataTimeLength, long timeStamp, int index)
    {
        // Always returns 0 after handing the frame on.
        this.sendYuvFrame(pEncodeData, dataLength, dataTimeLength);
        return 0;
    }

    ////////////////////////////////////////////////////////////////////////
    ///////////////////////// implements for IEncodeDataCallback ///////////
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void a(byte[] pH264Buffer, int nH264Size, EncodeFrameType frameType, long timeStamp)
    {
        /* drop the frame. */
        if (null == this.h264Sink)
        {
            return ;
        }

        /* is config buffer. */
        if (frameType == EncodeFrameType.EncodeFrameConfig)
        {
            /* the sps part runs from the buffer start up to the next start code. */
            int iPpsStartHeader = 0;
            // A leading 4-byte start code is counted into the SPS part.
            if (pH264Buffer[0] == 0x0 && pH264Buffer[1] == 0x0 && pH264Buffer[2] == 0x0 && pH264Buffer[3] == 0x1)
            {
                iPpsStartHeader = 4;
            }

            byte[] spsData = null;
            byte[] ppsData = null;
            // Scans from offset 4 for the next 00 00 00 01; for 22 bytes of start code, 10 SPS
            // bytes, start code and 4 PPS bytes it stops at 14, giving spsData bytes 0–13 and
            // ppsData 14–21, each with its start code.
            for (int i = 4; i <= nH264Size - 4; i++)
            {
                if ((pH264Buffer[i] == 0x0 && pH264Buffer[i + 1] == 0x0 && pH264Buffer[i + 2] == 0x0
                        && pH264Buffer[i + 3] == 0x1))
                {
                    break;
                }
                iPpsStartHeader++;
            }

            spsData = new byte[iPpsStartHeader];
            ppsData = new byte[nH264Size - iPpsStartHeader];
            System.arraycopy(pH264Buffer, 0, spsData, 0, spsData.length);
            System.arraycopy(pH264Buffer, iPpsStartHeader, ppsData, 0, ppsData.length);

            // 7 and 8 are the H.264 NAL unit types for SPS and PPS, sent in that order.
            this.h264Sink.sendH264Buffer(spsData, spsData.length, width, height, 7);
            this.h264Sink.sendH264Buffer(ppsData, ppsData.length, width, height, 8);
        }
        else if (frameType == EncodeFrameType.EncodeFrameKeyFrame)
        {
            // Key frames carry NAL type 5 (IDR) and normal frames 0; any other frame type is not
            // sent.
            this.h264Sink.sendH264Buffer(pH264Buffer, nH264Size, width, height, 5);
        }
        else if (frameType == EncodeFrameType.EncodeFrameNormalFram)
        {
            this.h264Sink.sendH264Buffer(pH264Buffer, nH264Size, width, height, 0);
        }
    }

    /**
     * send yuv frame data.
     *
     * @param pYuvBuffer
     * @param nYuvSize
     */
    public void sendYuvFrame(byte[] pYuvBuffer, int nYuvSize, int index)
    {
        if (null != h264Sink)
        {
            h264Sink.sendYUVBuffer(pYuvBuffer, nYuvSize, index);
        }
    }

    /**
     * set h264 sink.
     *
     * @param h264Consumer the h264 listener.
     */
    public void setH264Sink(AVMediaLiveH264Output h264Consumer)
    {
        this.h264Sink = h264Consumer;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean supportsColorFormat(int colorFormat) {
            // Reads supported formats from a newly created AVC encoder, released before the scan;
            // failing to create one counts as unsupported.
            MediaCodec mcl = null;
            try {
                mcl = MediaCodec.createEncoderByType("video/avc");
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (null != mcl)
            {
                MediaCodecInfo codecInfo = mcl.getCodecInfo();
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
                mcl.release();
                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    Log.e("AVEMLiveP2pWriter","support color format:" + capabilities.colorFormats[i]);
                    if (colorFormat == capabilities.colorFormats[i]) {
                        Log.e("AVEMLiveP2pWriter","ok, support this colorformat");
                        return true;
                    }
                }
            }
            return false;
        }
}
