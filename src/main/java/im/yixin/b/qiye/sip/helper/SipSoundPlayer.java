/*
 * Plays the dial-pad key tones and the call ring sounds through one shared SoundPool. The private
 * constructor, reached through getInstance, builds the pool and the map from raw resource id to
 * sound id and loads the sounds once, guarded by hasLoaded. The other methods are static and read
 * that shared state, so getInstance must run before addSound, playSound or stopSoundLoop, or
 * soundPool and map are still null.
 */
package im.yixin.b.qiye.sip.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

import java.util.HashMap;

public class SipSoundPlayer {
    private static SipSoundPlayer instance;
    private static Context context;
    private static boolean hasLoaded = false;

    private static HashMap<Integer, Integer> map;
    private static SoundPool soundPool;

    public static boolean enableSound = true;

    public static SipSoundPlayer getInstance() {
        if (instance == null) {
            instance = new SipSoundPlayer();
        }
        return instance;
    }

    private SipSoundPlayer() {
        if (hasLoaded) {
            return;
        }
        map = new HashMap<Integer, Integer>();

        // Allows up to 8 streams to sound at once, under media usage.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(8)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                .build();

        loadSoundRes();

        hasLoaded = true;
    }

    public static void loadSoundRes() {
        addSound(R.raw.dtmf_0);
        addSound(R.raw.dtmf_1);
        addSound(R.raw.dtmf_2);
        addSound(R.raw.dtmf_3);
        addSound(R.raw.dtmf_4);
        addSound(R.raw.dtmf_5);
        addSound(R.raw.dtmf_6);
        addSound(R.raw.dtmf_7);
        addSound(R.raw.dtmf_8);
        addSound(R.raw.dtmf_9);
        addSound(R.raw.dtmf_dot);
        addSound(R.raw.dtmf_sharp);

        addSound(R.raw.ring_back);
        addSound(R.raw.incoming_ring);
    }

    public static void addSound(int resid) {
        // 第二个参数为资源文件
        // 第三个为播放优先级
        Integer id = soundPool.load(AppContextHolder.getContext(), resid, 0);
        // Keys the map by resource id so that callers play sounds by their R.raw id; load returns
        // at once, and the sample may not be ready for a while after that.
        map.put(resid, id);
    }

    /**
     * Returns -1 when enableSound is off or resid was never loaded; otherwise it returns
     * SoundPool's stream id, which is 0 when playback fails.
     */
    public static int playSound(int resid) {
        if (!enableSound) {
            return -1;
        }
        Integer soundID = map.get(resid);
        if (soundID == null || soundID < 0) {
            return -1;
        }
         /*第一个参数为声音id
         *第二个左声道 0-1
         *第三个为右声道 0-1
         *第四个为优先级，0为最低；
         *第五个为是否循环播放，0不循环，-1循环
         *第六个为播放比率，可从0.5到2，通常为1表示正常播放
         * */

        return soundPool.play(soundID, 1, 1, 0, 0, 1.0f);
    }

    public static int playSoundLoop(int resid) {
        if (!enableSound) {
            return -1;
        }

        Integer soundID = map.get(resid);
        if (soundID == null || soundID < 0) {
            return -1;
        }
        // A loop value of 10 repeats the sound 10 more times, 11 plays in all, not forever; the
        // returned stream id is what stopSoundLoop takes.
        return soundPool.play(soundID, 1, 1, 0, 10, 1.0f);
    }

    public static void stopSoundLoop(int globalSoundLoopId) {
        soundPool.stop(globalSoundLoopId);
    }
}
