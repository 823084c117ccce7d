/*
 * Tests that SoundManager's sound-effect controls act on the stream id that SoundPool returned
 * from play, rather than on the sound id from load. StreamShadow replaces four SoundPool methods
 * and records each call with its stream id. Robolectric answers 1 for a play and 0 for a load, so
 * the recorded ids tell the two apart.
 */
package bravinia;

import static org.junit.Assert.assertEquals;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundManagerTest.StreamShadow.class)
public class SoundManagerTest {

    /**
     * Robolectric's SoundPool answers stream 1 to every play and sound 0 to a load from assets;
     * this one also keeps the ids that the controls get.
     */
    @Implements(SoundPool.class)
    public static class StreamShadow extends ShadowSoundPool {
        /**
         * Static, so calls build up across every test in the class; the one test reads it in full.
         */
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected void stop(int streamId) {
            calls.add("stop " + streamId);
        }

        @Implementation
        protected void pause(int streamId) {
            calls.add("pause " + streamId);
        }

        @Implementation
        protected void resume(int streamId) {
            calls.add("resume " + streamId);
        }

        @Implementation
        protected void setVolume(int streamId, float left, float right) {
            calls.add("volume " + streamId);
        }
    }

    @Test
    public void theEffectControlsReachThePlayingStream() {
        // Gives every media source a duration of 1000 and no preparation delay, so the BGM load
        // through MediaPlayer succeeds under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundManager sound = new SoundManager(RuntimeEnvironment.getApplication());
        sound.loadSound(0, "res/mld/BG_00.ogg");
        sound.loadSESound(0, "res/mld/SE_00.ogg");
        sound.playSE(1, 0, 50, false);

        sound.pause();
        sound.resume();
        sound.setVolume(SoundManager.TRACK_SE, 20);
        sound.stop(SoundManager.TRACK_SE);

        // Each control must reach stream 1, the id from play, and the calls must appear in the
        // order made.
        assertEquals("[pause 1, resume 1, volume 1, stop 1]", StreamShadow.calls.toString());
    }
}
