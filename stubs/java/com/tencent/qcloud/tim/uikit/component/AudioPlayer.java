/** Stand-in for the chat UI kit's AudioPlayer: voice-message playback; this kit sends and plays no voice, so nothing is ever playing. */
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void stopPlay() {
    }
}
