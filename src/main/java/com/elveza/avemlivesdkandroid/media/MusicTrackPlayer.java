/*
 * Decodes the audio track of a local media file with MediaExtractor and MediaCodec and can start a
 * streaming AudioTrack for it. prepare opens the file, selects the first audio track, reads its
 * sample rate, channel count and duration, and starts the decoder. It must run before
 * seekToSegment, because seekInternal uses the extractor, codec and buffer arrays that prepare
 * sets up. Positions are kept as segments: segmentStartUs holds a start time per index, prepare
 * and resume advance segmentIndex, and seekToSegment returns to a recorded start.
 */
package com.elveza.avemlivesdkandroid.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MusicTrackPlayer
{
	private Context				context				= null;
	private MediaExtractor      extractor       	= null;
	private String				sourcePath			= null;
	private MediaCodec			codec				= null;
	private AudioTrack			audioTrack			= null;
	private int					bufferOffset		= 0;
	private byte[]				scratch				= null;
	/**
	 * Last decoder output buffer taken in seekInternal; it stays null until the codec has produced
	 * output, which decides whether a seek flushes the codec.
	 */
	private ByteBuffer			outputBuffer		= null;
	/**
	 * Bytes left in the current output buffer after the seek discard; while above zero that buffer
	 * is not released back to the codec.
	 */
	private int					remainingBytes		= 0;
	private int					sampleRate			= 44100;
	private int					channels			= 1;
	private int					bitDepth			= 16;
	private long				durationMs			= 0;
	private boolean				paused				= false;
	private int                 outputBufferIndex = 0;
	private boolean				playOnPrepare		= false;	//is play on prepare callback.
	private ByteBuffer[]        inputBuffers        = null;
	private ByteBuffer[]        outputBuffers       = null;
	MediaCodec.BufferInfo       bufferInfo          = new MediaCodec.BufferInfo();
	/**
	 * Set once the extractor has no more samples, which stops input feeding; every seek clears it.
	 */
	private boolean             inputEnded = false;
	private int                 segmentIndex        = 0;
	/**
	 * Start times in microseconds, fixed at 1000 entries, so a write at segmentIndex 1000 or more
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private long[]               segmentStartUs      = new long[1000];

	/**
	 * the media writer tag.
	 */
	private MediaWriterTag listener;
	
	private MusicTrackPlayer(){} //private constructor

	/**
	 * Only stores its arguments; nothing is opened until prepare runs.
	 */
	public MusicTrackPlayer(Context context, String audioLocalPath, boolean playOnPrepare)
	{
		this.context = context;
		this.sourcePath = audioLocalPath;
		this.playOnPrepare = playOnPrepare;
	}

	public void setListener(MediaWriterTag tagListener){
		this.listener = tagListener;
	}

	/**
	 * set play on prepare callback.
	 * @param play whether the audio track is started when prepared.
	 */
	public void setPlayOnPrepare(boolean play){
		this.playOnPrepare = play;
	}
	
	/* start audio track. */
	private boolean startAudioTrack()
	{
		// Only mono and stereo map to an output channel mask; any other count returns false
		// without creating a track.
		int channelConfig = 0;
		if (channels == 1)
		{        
			channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		} 
		else if (channels == 2)
		{
			channelConfig = AudioFormat.CHANNEL_OUT_STEREO;    
		} 
		else 
		{
			Log.w("EMLiveMusicTrack", "music player not support this channel count");
			return false;
		}
		
		int minBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		// The track buffer is never smaller than 10240 bytes, even when the platform minimum is
		// lower.
		minBufSize = Math.max(minBufSize, 10240);
		audioTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC, 
		        sampleRate, channelConfig, 
		        AudioFormat.ENCODING_PCM_16BIT,
		        minBufSize, 
		        AudioTrack.MODE_STREAM);
		if (null == audioTrack)
		{
			Log.w("EMLiveMusicTrack", "create music track player failed.\n");
			return false;
		}
		
		/* set stream sample rate. */
		audioTrack.setPlaybackRate(sampleRate);
		
		try
		{
			// play throws IllegalStateException for a track that did not initialize, and that is
			// reported as false.
			audioTrack.play();
		}
		catch (IllegalStateException e)
		{
			Log.w("EMLiveMusicTrack", "start music track player failed.\n");
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Moves decoding to offsetUs with sample accuracy: it drains pending output, seeks the
	 * extractor, then decodes and discards PCM up to the target.
	 */
	private void seekInternal(long offsetUs)
	{
	  ByteBuffer inputBuf = null;
	  
    MediaCodec.BufferInfo skipBufInfo = new MediaCodec.BufferInfo();
	
    int times = 0;
    //skip all left buffer.
    while (true)
    {    	
        // With a zero timeout the drain stops as soon as nothing is ready, and after at most 11
        // dequeues in all, so steady output cannot hold the seek here.
        int bufIndex = codec.dequeueOutputBuffer(skipBufInfo, 0);
        if (MediaCodec.INFO_TRY_AGAIN_LATER == bufIndex)
        {
        	Log.i("EMLiveMusicTrack", "read all left pcm buffer");
        	break;
        }
        else if (bufIndex >= 0)
        {
            codec.releaseOutputBuffer(bufIndex, false);
        }
        else
        {
        	Log.w("EMLiveMusicTrack", "Warning, other state.");
        }
    	
        times ++;
        if (times > 10)
        {
        	Log.w("EMLiveMusicTrack", "after read 10 times, can not read all pcms.");
        	break;
        }
        
    }
	  

    // Lands on the sync sample at or before offsetUs, so the gap up to offsetUs has to be decoded
    // and thrown away. The codec is flushed only once it has given output, so the codec-specific
    // data queued at start is not flushed away.
    if (outputBuffer != null) {
        codec.flush();
    }
    extractor.seekTo(offsetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    inputEnded = false;
	  long curPts = extractor.getSampleTime();
    // The gap becomes bytes as sampleRate × µs × channels × 2 / 1,000,000, rounded down to whole
    // frames; at 22050 Hz mono a 10001 µs gap gives 441 bytes, aligned to 440.
    long offsetDiff = offsetUs - curPts;
    // A non-positive gap means the extractor already sits at the target, so nothing needs to be
    // discarded.
    if (offsetDiff <= 0)
    {
    	Log.i("EMLiveMusicTrack", "accuracy seek to offset:" + offsetUs + " us");
    	return;
    }
    
    //calc the seek pcm bytes length.
    int seekPcmBytes = (int)((long)sampleRate * offsetDiff * channels * 2 / 1000000);
    
    //alignment of sample bytes.
    seekPcmBytes = (seekPcmBytes / (channels * 2)) * (channels * 2);
    Log.w("EMLiveMusicTrack", "seek music track offset success,cur pts:" + curPts + "offset diff:" + offsetDiff);
    
    long presentationTime = 0;
    //read seek diff pcm bytes.
    int readPcmBytes = 0;
    // A continue inside this do-while jumps to the condition, so the loop still ends once input
    // has run out.
    do
    {
      if (!inputEnded)
      {
    	  // Waits up to 10 ms for a free input buffer; on timeout this pass only polls output.
    	  int inputBufIndex = codec.dequeueInputBuffer(10000); //wait 10ms
    	  if (inputBufIndex >= 0)
    	  {
              inputBuf = inputBuffers[inputBufIndex];
              inputBuf.clear();
              int sampleSize = extractor.readSampleData(inputBuf, 0);
              if (sampleSize > 0)
              {
            	  presentationTime = extractor.getSampleTime();
                  codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTime, 0);
              }
              else
              {
              	Log.i("EMLiveMusicTrack", "read all audio frames.\n");
                  inputEnded = true;
              }
              // A false advance also marks the end, so the last sample is queued before feeding
              // stops.
              boolean ret = extractor.advance();
              if (!ret)
              {
              	Log.i("EMLiveMusicTrack", "read all audio frames.\n");
                  inputEnded = true;
              }
    	  }
    	  else
    	  {
    		  Log.w("EMLiveMusicTrack", "dequeue music decoder input buffer index failed.");
    	  }
      }

      outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
      if (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER)
      {
      	// When the codec replaces its output buffers the cached array is refreshed; other negative
      	// codes, such as a format change, are skipped.
      	if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
      	{
            outputBuffers = codec.getOutputBuffers();
            continue;
      	}
      	else if (outputBufferIndex < 0)
      	{
      		continue;
      	}
        outputBuffer = outputBuffers[outputBufferIndex];        
        
        /* read the diff pcm data. */
        int readSize = seekPcmBytes - readPcmBytes;
        // Only the part still needed is taken; with 882 bytes left to discard and a 4096-byte
        // buffer, 882 are read and remainingBytes becomes 3214.
        if (readSize > bufferInfo.size)
        {
        	readSize = bufferInfo.size;
        }
        
        byte[] diffDiscardPcm = new byte[readSize];
        outputBuffer.get(diffDiscardPcm, 0, readSize);
        remainingBytes = bufferInfo.size - readSize;                   
        readPcmBytes += readSize;

        /* release all output buffer. */
        if (0 >= remainingBytes)
        {
        	// A buffer used up by the discard goes back to the codec; a partly used one stays
        	// held, positioned after the discarded bytes.
        	codec.releaseOutputBuffer(outputBufferIndex, false);
        }
        // Stores in the current segment slot where output resumes; 882 discarded bytes at 44100 Hz
        // mono add 882×1,000,000/88200 = 10000 µs to the buffer's time.
        this.segmentStartUs[this.segmentIndex] = bufferInfo.presentationTimeUs + (readSize * 1000000L /(this.sampleRate * this.channels * 2));
      }
    } while (readPcmBytes < seekPcmBytes && !inputEnded);
  
    Log.i("EMLiveMusicTrack", "accuracy seek to offset:" + offsetUs + " us");
	}

	/**
	 * Returns false, after releasing what it created, when the file cannot be opened, has no audio
	 * track or has no decoder for its MIME type; on success segment 0 starts at startTimeMs and
	 * segmentIndex becomes 1.
	 */
	public boolean prepare(long startTimeMs)
	{
		//create media extractor.
		extractor = new MediaExtractor();
		
		//set data source.
		try
		{
			extractor.setDataSource(sourcePath);
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		
		String mime = "";
		int trackIndex = -1;
		int numTracks = extractor.getTrackCount();
		MediaFormat curFormat = null;
		boolean foundAudioTrack = false;
		for (int trackI = 0; trackI < numTracks; trackI++)
	    {
	      curFormat = extractor.getTrackFormat(trackI);
	      mime = curFormat.getString(MediaFormat.KEY_MIME);
	      Log.e("EMLiveMusicTrack", mime);
	      // Takes the first track whose MIME top-level type is audio, ignoring case (e.g.
	      // audio/mp4a-latm); any later audio tracks are ignored.
	      if (mime.split("/")[0].compareToIgnoreCase("audio") == 0)
	      {	    	
	    	trackIndex = trackI;
	    	foundAudioTrack = true;
	        extractor.selectTrack(trackIndex);
	        break ;
	      }
	    }
		
		/* must have a audio track. */
		if (!foundAudioTrack)
		{
			Log.e("EMLiveMusicTrack", "could not find audio track.");
			releaseResources();
			return false;
		}
		
		/* get audio sampleRate channel duration. */
		MediaFormat format = extractor.getTrackFormat(trackIndex);
		sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		durationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;
		Log.i("EMLiveMusicTrack", "music samplerate:" + sampleRate + " channel:" + channels + "Duration:" + durationMs + "ms");
		
		//Create and start audio decoder.
		try
		{
			codec = MediaCodec.createDecoderByType(mime);
		} catch (IOException e)
		{
			e.printStackTrace();
			Log.e("EMLiveMusicTrack", "create audio decoder failed.");
			releaseResources();
			return false;
		}
		
		// The decoder has to be configured and started before its buffer arrays can be fetched.
		codec.configure(format, null, null, 0);
		codec.start();
		inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
	    // The start time goes in as microseconds, e.g. 1500 ms becomes 1,500,000 µs; seekInternal
	    // may then overwrite this slot with the exact resume time.
	    this.segmentStartUs[this.segmentIndex] = startTimeMs * 1000;

	    //do seek if needed.
	    if (startTimeMs > 0)
	    {
	    	seekInternal(this.segmentStartUs[this.segmentIndex]);
	    }
	    this.segmentIndex += 1;//next segment.

		if (playOnPrepare)
		{
			/* create and start audio track for playing. */
			startAudioTrack();
		}
		
		return true;
	}

	//release resources.
	private void releaseResources()
	{
		// Releases extractor, codec, the held output buffer reference and the audio track, nulling
		// each so a second call does nothing.
		if (null != extractor)
		{
			extractor.release();
			extractor = null;
		}
		
		if (null != codec)
		{
			codec.stop();
			codec.release();
			codec = null;
		}
		
		if (null != outputBuffer)
		{
			outputBuffer = null;
			bufferOffset = 0;
		}
		
		if (null != audioTrack)
		{
			// stop is skipped for a track that never initialized, since AudioTrack.stop throws
			// IllegalStateException there.
			if (AudioTrack.STATE_INITIALIZED == audioTrack.getState())
			{
				audioTrack.stop();
			}
			audioTrack.release();
			audioTrack = null;
		}
	}
	
	/* end of life time. */
	public void release()
	{
		releaseResources();
	}
	
	/* pause play. */
	public void pause()
	{
		this.paused = true;
	}

	/* resume resume. */
	public void resume()
    {
		this.paused = false;
		this.segmentIndex += 1;//next segment.
    }

	public boolean seekToSegment(int segmentIndex)
	{
		paused = false;
	    // Valid targets run from 0 to the current index inclusive: after prepare (index 1),
	    // seekToSegment(0) seeks to segment 0 and leaves the index at 1, while seekToSegment(1)
	    // seeks nothing and sets it to 2.
	    if (segmentIndex <= this.segmentIndex && segmentIndex >= 0)
	    {
	    	if (segmentIndex < this.segmentIndex)
	    	{
	    		this.seekInternal(this.segmentStartUs[segmentIndex]);
	    	}
	    	
	    	this.segmentIndex = segmentIndex + 1;
	        return true;
	    }
	    else
	    {
	    	Log.e("EMLiveMusicTrack", "resume segment index is out of range, index:" + segmentIndex + "curSegmentIndex:" + this.segmentIndex);
	    	return false;
	    }
	}
	/**
	 * the music sample rate.
	 * @return 
	 */
	public int getSampleRate()
	{
		return this.sampleRate;
	}
	
	/**
	 * the music channels.
	 * @return 
	 */
	public int getChannels()
	{
		return this.channels;
	}
}
