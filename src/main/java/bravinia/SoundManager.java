/*
 * Plays background music through one MediaPlayer and short effects through a SoundPool, both
 * loaded from the app's assets. loadSound must prepare a music track before play starts it.
 * Effects are registered by index with loadSESound and started by playSE, which remembers only the
 * latest stream for later stop, pause, resume and volume calls. Volumes are percentages, with 100
 * mapping to 1.0.
 */
package bravinia;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.ArrayList;

public class SoundManager {

	public static final int		TRACK_BGM	= 0x00;
	public static final int		TRACK_SE	= 0x01;
	public static final int		TRACK_NUM	= 0x02;

	private Context				m_Context;
	private SoundPool			m_SoundPool;
	private ArrayList<Integer>	m_LoadSeList;
	private MediaPlayer			m_MediaPlayer;
	private int					m_PlayId;

	public SoundManager(Context context) {

		m_Context = context;
		// At most 11 effect streams can play at the same time.
		m_SoundPool = new SoundPool(11, AudioManager.STREAM_MUSIC, 0);
		// Maps each SE index to the sound id that SoundPool returned for it.
		m_LoadSeList = new ArrayList<Integer>(11);

		m_MediaPlayer = new MediaPlayer();
		m_MediaPlayer.setLooping(true);
	}

	public final void Finalize() {
		for (int i = 0; i < m_LoadSeList.size(); ++i) {
			m_SoundPool.unload(m_LoadSeList.get(i));
		}
	}

	/************************************************************************/
	/* SENo : 資源でのインデックス SEName : assets内のファイル名 */
	/************************************************************************/
	public final void loadSESound(int SENo, String SEName) {
		AssetFileDescriptor afd = null;
		if (!m_SoundPool.equals(null)) {
			try {
				afd = m_Context.getAssets().openFd(SEName);
				int SoundId = m_SoundPool.load(afd, 1);
				// add(index, value) inserts rather than replaces, so SENo greater than the current
				// size throws IndexOutOfBoundsException and a smaller one shifts later entries up;
				// effects are therefore loaded in order 0, 1, 2 and so on.
				m_LoadSeList.add(SENo, SoundId);
				afd.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final int loadSound(int BGMNo, String name) {

		// reset returns the player to idle, so setDataSource is allowed again after an earlier
		// track; prepare then blocks until playback can start.
		m_MediaPlayer.reset();
		m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			AssetFileDescriptor afd = m_Context.getAssets().openFd(name);
			// Offset and length pick the asset's bytes out of the shared file descriptor.
			m_MediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			m_MediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public final int play(int BGMNo, int trackId, int volume, boolean loop) {
		if (loop) {
			m_MediaPlayer.setLooping(true);
		} else {
			m_MediaPlayer.setLooping(false);
		}

		// Example: volume 50 gives 0.5, while a negative volume skips setVolume and keeps the
		// previous level.
		float vol = (float) volume / 100.0f;
		if (vol >= 0) {
			m_MediaPlayer.setVolume(vol, vol);
		}
		// Starts or resumes whatever track the last loadSound prepared.
		m_MediaPlayer.start();

		return trackId;
	}

	// trackId ：SENo(m_LoadSeListでのインデックス)
	public final int playSE(int SEUTNo, int trackId, int volume, boolean rpt) {
		int rep = 0;
		float vol = (float) volume / 100.0f;
		if (rpt) {
			// SoundPool's loop value counts extra repeats, so rpt set to true plays the effect
			// twice.
			rep = 1;
		}
		// trackId is the SE index in m_LoadSeList. The stream that play starts is remembered in
		// m_PlayId, and stop, pause, resume and setVolume act on that stream.
		m_PlayId = m_SoundPool.play(m_LoadSeList.get(trackId), vol, vol, 1, rep, 1.0f);

		return trackId;
	}

	public final void stop(int trackId) {
		if (trackId == TRACK_BGM) {
			// Pausing instead of stopping keeps the player prepared, so a later play continues
			// from the paused position.
			m_MediaPlayer.pause();
		} else {
			m_SoundPool.stop(m_PlayId);
		}
	}

	public final void stop() {
		m_MediaPlayer.pause();
	}

	public final void pause(int trackId) {
		m_MediaPlayer.pause();
	}

	public final void pause() {
		m_MediaPlayer.pause();
		m_SoundPool.pause(m_PlayId);
	}

	public final void resume(int trackId) {

	}

	public final void resume() {
		m_MediaPlayer.start();
		m_SoundPool.resume(m_PlayId);
	}

	public final void setVolume(int trackId, int volume) {
		float vol = (float) volume / 100.0f;
		if (trackId == TRACK_BGM) {
			m_MediaPlayer.setVolume(vol, vol);
		} else {
			m_SoundPool.setVolume(m_PlayId, vol, vol);
		}
	}

	public final void setVolume(int volume) {
		float vol = (float) volume / 100.0f;
		m_MediaPlayer.setVolume(vol, vol);
		m_SoundPool.setVolume(m_PlayId, vol, vol);
	}

	public final void setPanpot(int trackId, int panpot) {
		System.out.println("SoundMananger.setPanpot Error : 使用できません");
	}

	public final boolean isSoundStop(int trackId) {

		// Reports only the BGM player; effect streams are not checked.
		return !m_MediaPlayer.isPlaying();
	}

}
