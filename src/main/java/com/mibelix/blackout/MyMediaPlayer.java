/*
 * Plays named sound effects and background music through one static instance that maps each name
 * to an Android MediaPlayer wrapped with its own volume. initialize releases any earlier instance
 * and loads every sound. release frees the players but keeps the instance and its context, and a
 * later play or setSilent(false) reloads them all. Muting sets the volume to zero without stopping
 * playback, so muted tracks keep running. The three background tracks start each other on
 * completion and so loop as a cycle.
 */
package com.mibelix.blackout;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.concurrent.ConcurrentHashMap;

public class MyMediaPlayer{
    /**
     * Set by release and cleared at the end of loadSound; while it is set, the players in the map
     * have been released.
     */
    private boolean mediaReleased = false;
    /**
     * Read by play to mute freshly reloaded players.
     */
    private boolean silent = true;
    /**
     * Only stored and returned here.
     */
    private boolean lockingSilent = false;
    private static boolean readExternalStoragePermitted = false;
    private static MyMediaPlayer myMediaPlayer;
    private Context context;
    private ConcurrentHashMap<String,MediaPlayerProxy> mediaPlayers;

    public static void setReadExternalStoragePermitted(boolean readExternalStoragePermitted) {
        MyMediaPlayer.readExternalStoragePermitted = readExternalStoragePermitted;
    }

    public static boolean isReadExternalStoragePermitted() {
        return readExternalStoragePermitted;
    }

    public static void setLockingSilent(boolean lockingSilent) {
        if(myMediaPlayer!=null){
            myMediaPlayer.lockingSilent = lockingSilent;
        }
    }

    public static boolean isLockingSilent() {
        // Without an instance, both this getter and isSilent report true.
        if(myMediaPlayer == null) return true;
        return myMediaPlayer.lockingSilent;
    }

    public static void setSilent(boolean silent) {
        if(myMediaPlayer !=null){
            if(silent){
                myMediaPlayer.mediaPlayers.values().stream().forEach(MediaPlayerProxy::mute);
            }else {
                // Reloading comes first because unmute, unlike mute, does not skip released
                // players.
                if(myMediaPlayer.mediaReleased) myMediaPlayer.loadSound(myMediaPlayer.context);
                myMediaPlayer.mediaPlayers.values().stream().forEach(MediaPlayerProxy::unmute);
            }
            myMediaPlayer.silent = silent;
        }
    }

    public static boolean isSilent(){
        if(myMediaPlayer == null) return true;
        return myMediaPlayer.silent;
    }

    public static void stop(String name){
        if(myMediaPlayer != null && !myMediaPlayer.mediaReleased) {
            // Rewinds and pauses rather than stopping, so the player can start again without being
            // prepared anew.
            MediaPlayer mediaPlayer = myMediaPlayer.mediaPlayers.get(name).getMediaPlayer();
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.seekTo(0);
                mediaPlayer.pause();
            }
        }
    }

    public static void play(String name){
        if(myMediaPlayer!=null) {
            // Playing after a release reloads every player first, muted while the game is silent.
            if (myMediaPlayer.mediaReleased) {
                myMediaPlayer.loadSound(myMediaPlayer.context);
                if (myMediaPlayer.silent) myMediaPlayer.mediaPlayers.values().stream().forEach(MediaPlayerProxy::mute);
            }
            MediaPlayer mediaPlayer = myMediaPlayer.mediaPlayers.get(name).getMediaPlayer();
            if (mediaPlayer != null) {
                // A sound that is already playing is rewound and restarted, so repeated calls
                // replay it from the beginning.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.pause();
                }
                mediaPlayer.start();
            }
        }
    }

    private MyMediaPlayer(Context context){
        this.context = context;
        loadSound(context);
    }

    private void loadSound(Context context){
        // A new map replaces the old one, so proxies holding released players are dropped.
        mediaPlayers = new ConcurrentHashMap<>();
        mediaPlayers.put("achievement_unlocked",new MediaPlayerProxy(MediaPlayer.create(context, R.raw.achievement_unlocked),1f));
        mediaPlayers.put("clock_ticking",new MediaPlayerProxy(MediaPlayer.create(context, R.raw.clock_ticking),1f));
        mediaPlayers.put("collecting_coins",new MediaPlayerProxy(MediaPlayer.create(context, R.raw.collecting_coins),1f));
        mediaPlayers.put("page_selection",new MediaPlayerProxy(MediaPlayer.create(context, R.raw.page_selection),1f));
        mediaPlayers.put("select",new MediaPlayerProxy(MediaPlayer.create(context, R.raw.select),1f));
        mediaPlayers.put("blop",new MediaPlayerProxy(MediaPlayer.create(context, R.raw.blop),1f));
        // The second argument is the volume used when unmuted: 0.7 here, 0.4 for the background
        // tracks below, and 1 for the rest.
        mediaPlayers.put("victory",new MediaPlayerProxy(MediaPlayer.create(context, R.raw.victory),0.7f));
        // background tracks start each other in turn, forming an endless loop
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.sky_and_cloud);
        mediaPlayer.setOnCompletionListener(mp -> {
            MyMediaPlayer.play("family_breakfast");
        });
        mediaPlayers.put("sky_and_cloud",new MediaPlayerProxy(mediaPlayer,0.4f));
        mediaPlayer = MediaPlayer.create(context, R.raw.family_breakfast);
        mediaPlayer.setOnCompletionListener(mp -> {
            MyMediaPlayer.play("acoustic_secrets");
        });
        mediaPlayers.put("family_breakfast",new MediaPlayerProxy(mediaPlayer,0.4f));
        mediaPlayer = MediaPlayer.create(context, R.raw.acoustic_secrets);
        mediaPlayer.setOnCompletionListener(mp -> {
            MyMediaPlayer.play("sky_and_cloud");
        });
        mediaPlayers.put("acoustic_secrets",new MediaPlayerProxy(mediaPlayer,0.4f));

        mediaReleased = false;
    }

    private class MediaPlayerProxy{
        private final MediaPlayer mediaPlayer;
        private final float recommendedVolume;

        public MediaPlayerProxy(MediaPlayer mediaPlayer, float recommendedVolume){
            this.mediaPlayer = mediaPlayer;
            this.recommendedVolume = recommendedVolume;
            // New players start at their recommended volume, whatever the silent flag says.
            unmute();
        }

        public MediaPlayer getMediaPlayer(){
            return this.mediaPlayer;
        }

        public void mute(){
            // Released players are skipped, since a released MediaPlayer may not be called.
            if(mediaPlayer != null && !myMediaPlayer.mediaReleased){
                mediaPlayer.setVolume(0f,0f);
            }
        }

        public void unmute(){
            if(mediaPlayer != null) {
                mediaPlayer.setVolume(this.recommendedVolume, this.recommendedVolume);
            }
        }
    }


    public static void initialize(Context context) {
        // Releasing first frees the native players of any previous instance before it is replaced.
        release();
        myMediaPlayer = new MyMediaPlayer(context);
    }

    public static void release(){
        if(myMediaPlayer != null && myMediaPlayer.mediaPlayers != null && myMediaPlayer.mediaPlayers.values() != null) {
            // The flag is set before releasing, so mute, stop and play treat the players as gone.
            myMediaPlayer.mediaReleased = true;
            myMediaPlayer.mediaPlayers.values().stream().forEach((MediaPlayerProxy proxy) -> {
                if (proxy.getMediaPlayer() != null) {
                    proxy.getMediaPlayer().release();
                }
            });
        }
    }
}
