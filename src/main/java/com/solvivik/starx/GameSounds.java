/*
 * Plays the game's sound effects through a SoundPool with four streams on the music stream. When
 * sound is not muted, the constructor loads fourteen raw clips and keeps each returned sound ID in
 * a public field. Callers pass one of those fields to PlaySound. When muted, the pool and audio
 * manager are never created, every ID stays 0, and PlaySound does nothing.
 */
package com.solvivik.starx;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class GameSounds {

	
	private AudioManager mAudioMgr;    
	private SoundPool mSoundPool;
	private boolean mMute;
	private Context mContext;
	
	// Ship Sounds
	public int mMissileSound = 0;
	public int mBlasterSound = 0;
	public int mBeamSound = 0;
	public int mBeamCanonSound = 0;
	public int mBattleShipWarning = 0;
	
	// Ships destruction
	public int mShipExplSound = 0;
	public int mExplASound = 0;
	public int mExplBSound = 0;
	public int mExplCSound = 0;

	// Hero
	public int mChWeaponSound = 0;
	public int mInvisibSound = 0;
	public int mCylonChSound = 0;
	public int mNewEnergySound = 0;
	public int mNewLifeSound = 0;
	
	
    public GameSounds(Context context, boolean mute) {

    	if(mute == false) {	
    		// MAX_STREAMS: 4 simultaneous streams
    		// streamType: AudioManager.STREAM_MUSIC
    		// srcQuality: Sample-rate converter quality. Currently has no effect. Use 0 for the default. 
    		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); 
    		// Only set in this branch, so it stays null when muted.
    		mContext = context;
    		// load works in the background and returns an ID at once, so a clip played before its
    		// loading finishes may stay silent; the final 1 is the priority argument.
    		mMissileSound = mSoundPool.load(mContext, R.raw.missile, 1);
    		mBlasterSound = mSoundPool.load(mContext, R.raw.blaster, 1);
    		mBeamSound = mSoundPool.load(mContext, R.raw.beam, 1);
    		mBeamCanonSound = mSoundPool.load(mContext, R.raw.beam_canon, 1);
    		mBattleShipWarning = mSoundPool.load(mContext, R.raw.warning, 1);
    		mShipExplSound = mSoundPool.load(mContext, R.raw.ship_expl, 1);
    		mExplASound = mSoundPool.load(mContext, R.raw.expl_a, 1);
    		mExplBSound = mSoundPool.load(mContext, R.raw.expl_b, 1);
    		mExplCSound = mSoundPool.load(mContext, R.raw.expl_c, 1);
    		mChWeaponSound = mSoundPool.load(mContext, R.raw.change_weapon, 1);
    		mInvisibSound = mSoundPool.load(mContext, R.raw.invisib, 1);
    		mCylonChSound = mSoundPool.load(mContext, R.raw.c_charging, 1);
    		mNewEnergySound = mSoundPool.load(mContext, R.raw.new_energy, 1);
    		mNewLifeSound = mSoundPool.load(mContext, R.raw.new_life, 1);

    		mAudioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    	}
    	// Set on both paths; PlaySound relies on it to avoid touching the null pool and manager.
    	mMute = mute;
    }

	public void PlaySound(int soundId) {
    	
    	// Required: mSoundPool and mAudioMgr are null when muted.
    	if(mMute == false) {
        	// Getting the user sound settings
            float actualVolume = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales playback by the user's music volume, for example 6 of a maximum 15 gives 0.4
            // for both channels.
            float volume = actualVolume / maxVolume;

            // streamId, float leftVolume, float rightVolume, int priority, int loop, float rate
            mSoundPool.play(soundId, volume, volume, 0, 0, 1f);
    	}    
    }
	  
}
