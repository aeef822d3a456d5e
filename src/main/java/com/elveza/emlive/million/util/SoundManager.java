/*
 * Plays game audio through two channels: a MediaPlayer for the long question and winner-list
 * music, and a SoundPool for short effects. Each load method queues a raw sound in the pool. The
 * load-complete listener plays each sample as soon as it finishes loading, so loading is what
 * triggers playback. release frees both players, and after it the pool is null, so no load call
 * may follow.
 */
package com.elveza.emlive.million.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.elveza.emlive.R;

import java.io.IOException;

public class SoundManager {

    private SoundPool pool;
    private Context context;
    private int resultsSoundId;
    private int winnerSoundId;
    private int correctSoundId;
    private int wrongSoundId;
    private int extraLifeSoundId;
    private int eliminatedSoundId;
    private int tapSoundId;

    private MediaPlayer player;

    public SoundManager(Context context) {
        this.context = context;

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setVolume(0.5f, 0.5f);

        // At most three effects play at once; a further stream stops the lowest-priority one.
        pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays at full volume on both channels, with priority 1, no loop and normal rate.
                pool.play(sampleId, 1, 1, 1, 0, 1);
            }
        });
    }

    public void playQuestionMusic(){
        if(player.isPlaying()){
            player.stop();
        }
        // back to the idle state so a new data source can be set
        player.reset();
        // The raw resource is read through a file descriptor with an offset and length, because it
        // sits packed inside the APK.
        AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.question);
        try {
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // prepare is synchronous, so this call blocks until the track is ready to start.
            player.prepare();
            assetFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }

    public void playWinnerListMusic() {
        if(player.isPlaying()){
            player.stop();
        }
        // back to the idle state so a new data source can be set
        player.reset();
        // Follows the same sequence as playQuestionMusic, with the winner-list track.
        AssetFileDescriptor winnerAFD = context.getResources().openRawResourceFd(R.raw.winnerlist);
        try {
            player.setDataSource(winnerAFD.getFileDescriptor(), winnerAFD.getStartOffset(), winnerAFD.getLength());
            player.prepare();
            winnerAFD.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }

    public void loadWinnerSound(){
        // The returned id is stored; playback itself comes from the load-complete listener.
        winnerSoundId = pool.load(context, R.raw.winner, 1);
    }

    public void loadResultsSound(){
        resultsSoundId = pool.load(context, R.raw.results, 1);
    }

    public void loadWrongSound(){
        wrongSoundId = pool.load(context, R.raw.wrong, 1);
    }

    public void loadCorrectSound(){
        correctSoundId = pool.load(context, R.raw.correct, 1);
    }

    public void loadExtraLifeSound(){
        extraLifeSoundId = pool.load(context, R.raw.extra_life, 1);
    }

    public void loadEliminatedSound(){
        eliminatedSoundId = pool.load(context, R.raw.eliminated_tap, 1);
    }

    public void loadTapSound(){
        tapSoundId = pool.load(context, R.raw.tap, 1);
    }

    public void release(){
        // The pool is set to null after release, so a second call skips it.
        if(pool != null){
            pool.release();
            pool = null;
        }
        if(player != null){
            // Stopping first halts audible playback before the player's resources are freed.
            if(player.isPlaying()){
                player.stop();
            }
            player.release();
        }
    }

}
