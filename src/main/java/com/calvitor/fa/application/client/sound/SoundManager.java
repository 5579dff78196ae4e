/*
 * Wraps the shared sound implementation so sounds play only while the app has focus and the
 * matching user setting is on. Gaining focus starts the background track for the current scene,
 * and losing focus stops every sound.
 */
package com.calvitor.fa.application.client.sound;

import android.content.Context;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.sound.SoundManagerImpl;
import com.calvitor.sound.SoundType;

public class SoundManager extends SoundManagerImpl {
	private boolean isFocused = false;
	
	public SoundManager(Context ctx, SoundType[] allTypes) {
		super(ctx, allTypes);
	}
	
	public void onFocus() {
		// The flag must be set before playing, since playSound drops every request while
		// unfocused.
		isFocused = true;
		playBackgroundMusic();
	}
	
	public void onLoseFocuse() {
		isFocused = false;
		stopBackgroundMusic();
	}
	
	public void playBackgroundMusic() {
		// Nothing plays while the cover is shown or before a scene exists; battle scenes get
		// snd_30 and all others get snd_29.
		if (!HUB.sceneManager.isInCover() && HUB.sceneManager.getCurrentScene()!=null) {
			if (HUB.sceneManager.getCurrentScene() instanceof BattleScene) {
				playSound(Sounds.snd_30);
			} else {
				playSound(Sounds.snd_29);
			}
		}
	}
	
	public void stopBackgroundMusic() {
		stopAll();
	}
	
	public void playSound(SoundType type) {
		if (isFocused) {
			// Effects follow the sound setting, and every other type follows the music setting.
			if (type.isEffect()) {
				if (SettingPreferences.isSoundEnabled()) {
					super.playSound(type);
				}
			} else {
				if (SettingPreferences.isMusicEnabled()) {
					super.playSound(type);
				}
			}
		}
	}
}
