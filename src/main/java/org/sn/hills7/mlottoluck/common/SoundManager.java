package org.sn.hills7.mlottoluck.common;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.type.SoundType;

public class SoundManager {

	private static SoundManager _instance;
	private static HashMap<SoundType, Integer> mSoundPoolMap;
	private Context mContext;
	MediaPlayer mp;

	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer completedPlayer) {
			completedPlayer.release();
			// A newer playSound may already have replaced this player, so mp is cleared only when
			// it still holds the one that finished.
			if (mp == completedPlayer)
				mp = null;
		}
	};

	/**
	 * Requires the Context. i.e. get from activity or application:
	 * SoundManager.getInstance(this);
	 * 
	 * @param theContext
	 * @return the shared instance
	 */
	public static synchronized SoundManager getInstance(Context theContext) {
		// Only the first call's context is kept.
		if (_instance == null) {
			_instance = new SoundManager();
			_instance.initSounds(theContext);
			_instance.loadSounds();
		}
		return _instance;
	}

	/**
	 * Private constructor prevents instantiation.
	 */
	private SoundManager() {
	}

	/**
	 * Initialization of sound
	 * 
	 * @param theContext
	 */
	private void initSounds(final Context theContext) {
		mContext = theContext;
		mSoundPoolMap = new HashMap<SoundType, Integer>();
	}

	/**
	 * Add media (does nothing)
	 * 
	 * @param index
	 * @param SoundID
	 */
	public void addSound(SoundType index, int SoundID) {
	}

	/**
	 * Clean up: stops the current sound and clears the sound map.
	 */
	public void cleanup() {
		stopSound();
		// Sounds load only when the instance is created, so afterwards every playSound stays
		// silent.
		mSoundPoolMap.clear();
	}

	/**
	 * Play the specified sound, in place of the one still playing
	 * 
	 * @param index
	 * @param speed
	 */
	public synchronized void playSound(SoundType index, float speed, boolean loop) {
		stopSound();
		try {
			// An unmapped SoundType makes get return null; that exception is swallowed, so nothing
			// plays after the old sound was stopped.
			mp = LottoCommons.playSound(mContext,
					mSoundPoolMap.get(index).intValue(), loop,
					onCompletionListener);
		} catch (Exception e) {

		}
	}

	public synchronized void stopSound() {
		if (mp != null) {

			try {
				if (mp.isPlaying()) {
					mp.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when stop throws.
				mp.release();
				mp = null;
			}
		}
	}

	private void loadSounds() {
		mSoundPoolMap.put(SoundType.DESTINATION, R.raw.destination);
		mSoundPoolMap.put(SoundType.ERROR, R.raw.error);
		// FOOTER and SWIPE share one resource, as do SUCCESS and BUTTON_CLICK.
		mSoundPoolMap.put(SoundType.FOOTER, R.raw.swipe);
		mSoundPoolMap.put(SoundType.FORM_ERROR, R.raw.formerror);
		mSoundPoolMap.put(SoundType.MENU_CLICK, R.raw.menuclick);
		mSoundPoolMap.put(SoundType.MIDNIGHT_RIDE, R.raw.midnightride);
		mSoundPoolMap.put(SoundType.SELECT_OWN, R.raw.selectown);
		mSoundPoolMap.put(SoundType.SWIPE, R.raw.swipe);
		mSoundPoolMap.put(SoundType.SUCCESS, R.raw.buttonclick);
		mSoundPoolMap.put(SoundType.BUTTON_CLICK, R.raw.buttonclick);
	}
}
