/*
 * Lazily creates one static audio/mpeg MediaCodec decoder shared by every caller in the process.
 */
package com.elveza.avemlivesdkandroid.media;

import android.media.MediaCodec;

import java.io.IOException;

public class AudioDecoder {

	private static MediaCodec decoder;
	
	private static String mimeType = "audio/mpeg";
	
	public static void createDecoder()
	{
		// An existing decoder is kept; if creation failed before, decoder is still null and this
		// call tries again.
		if(decoder != null){
			return ;
		}		
		try {
			decoder = MediaCodec.createDecoderByType(mimeType);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
}
