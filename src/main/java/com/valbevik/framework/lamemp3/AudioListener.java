/*
 * Callback interface for recording and playback events: start and stop of each, a duration value,
 * and error text.
 */
package com.valbevik.framework.lamemp3;

/**
 * 音频录制接口
 *
 */

public interface AudioListener {

     void onDuration(int duration);

     void onError(String error);

     void onRecorderStart();

     void onRecorderStop();

     void onPlayStart();

     void onPlayStop();

}
