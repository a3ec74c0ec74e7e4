/*
 * Plays short effects through a shared SoundPool and one looping background MediaPlayer, all held
 * in static fields. initialize loads each clip and records, per effect constant, the sample ID the
 * pool returned. playSound looks the sample up, plays it at the current music-stream volume when
 * Settings allows sound, and keeps the returned stream ID so stopSound and stopAll can stop it.
 * The background player is handled separately by playBkgSound, startBG, pauseBG and stopBG.
 * cleanup releases both and clears mAudioManager, so the next playSound initializes again from
 * BaseActivity.CONTEXT.
 */
package age.analyzer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Set;

public class SoundManager 
{
	private static SoundPool mSoundPool;
	private static AudioManager  mAudioManager;
	private static Context mContext;
	/**
	 * Raw resource of the current background player; playBkgSound compares it to decide whether to
	 * reuse that player.
	 */
	private static int currentBKGId;
	private static MediaPlayer mediaPlayer;
	
	private SoundManager() 
	{
	}
	
	public static final int WELL_DONE = 4;
	public static final int ERROR = 3;
	public static final int TICKING = 5;
	public static final int BUTTON_CLICK = 6;
	public static final int PRESSED1 = 7;
	public static final int PRESSED2 = 8;
	public static final int PRESSED3 = 9;
	public static final int START_TEST = 10;
	public static final int OPEN_BALLS = 11;
	public static final int CLOSE_BALLS = 12;
	public static final int LEVEL_FAILED = 12;
	
	
	  /**
	   * Maps each effect constant to the sample ID returned by SoundPool.load.
	   */
	  private static HashMap<Integer, Integer> mSoundPoolMap;
	  /** The stream ID that play last returned for each key; stop takes these. */
	  private static HashMap<Integer, Integer> mStreamMap;

	  
	  /** Populate the SoundPool*/
	  public static void initialize(Context theContext) 
	  {
	    mContext = theContext;
	    // At most four streams play at once, on the music stream; quality 0 is the default.
	    mSoundPool = new SoundPool( 4, AudioManager.STREAM_MUSIC, 0);
	    mSoundPoolMap = new HashMap<Integer, Integer>();
	    mStreamMap = new HashMap<Integer, Integer>();
	    mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	    loadSounds();
	  }
	  
	  public static void stopAll(){
		  Set<Integer> ids = mSoundPoolMap.keySet();
		  // Stops only the latest stream recorded for each key. The background player is paused
		  // rather than stopped, so startBG can resume it.
		  for(Integer id : ids){
			  stopSound(id);
		  }
		  if(mediaPlayer != null){
			  mediaPlayer.pause();
		  }
	  }
	  
	  public static void startBG(){
		  try{
		     // Errors, including a null player, are swallowed, so a call before any playBkgSound
		     // does nothing.
		     mediaPlayer.start();
		  }
		  catch(Exception e){}
	  }
	  
	  public static void stopBG(){
		  try{
			  if(mediaPlayer != null){
			       mediaPlayer.stop();
			       // A stopped player cannot start again, so the next playBkgSound makes a new one.
			       mediaPlayer.release();
			       mediaPlayer = null;
			  }
		 }
		 catch(Exception e){}
	  }
	  
	  public static void pauseBG(){
		  try{
			  if(mediaPlayer != null && mediaPlayer.isPlaying()){
			      mediaPlayer.pause();
			  }
		  }
		  catch(Exception e){}
	  }

	  private static void loadSounds()
	  {
			// SoundPool loads asynchronously, so a play issued before a sample has loaded may
			// produce no sound.
			mSoundPoolMap.put(ERROR, mSoundPool.load(mContext, R.raw.failed_sound, 1));
			mSoundPoolMap.put(WELL_DONE, mSoundPool.load(mContext, R.raw.pass, 1));
	        mSoundPoolMap.put(TICKING, mSoundPool.load(mContext, R.raw.ticking, 1));
	        mSoundPoolMap.put(BUTTON_CLICK, mSoundPool.load(mContext, R.raw.beep7, 1));
	        mSoundPoolMap.put(PRESSED1, mSoundPool.load(mContext, R.raw.pressed1, 1));
	        mSoundPoolMap.put(PRESSED2, mSoundPool.load(mContext, R.raw.pressed2, 1));
	        mSoundPoolMap.put(PRESSED3, mSoundPool.load(mContext, R.raw.pressed3, 1));
	        mSoundPoolMap.put(START_TEST, mSoundPool.load(mContext, R.raw.start_level, 1));
	        mSoundPoolMap.put(OPEN_BALLS, mSoundPool.load(mContext, R.raw.open_balls, 1));
	        mSoundPoolMap.put(CLOSE_BALLS, mSoundPool.load(mContext, R.raw.close_bals, 1));
	  }
	  
	  public static void playSound(final int index) 
	  {
		  // A null audio manager means the pool was never initialized or was cleaned up, so it is
		  // rebuilt from BaseActivity.CONTEXT.
		  if(mAudioManager == null){
			  System.out.println("BIG JOPPA");
			  initialize(BaseActivity.CONTEXT);
		  }

		  if(Settings.isSoundEnabled()){
			 // Volume is the stream's fraction of its maximum: level 9 of 15 gives 0.6 on both
			 // channels. The index must be a loaded key, or get returns null and unboxing throws.
			 float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		     streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		     // Plays once (loop 0) at normal rate. A newer play of the same key overwrites its
		     // saved stream ID.
		     mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f));
		   
		  }
	  }
	  
	  
	  
	  public static void stopSound(final int index) {
	    Integer streamId = mStreamMap.get(index);
	    if(streamId != null){
	    	mSoundPool.stop(streamId);
	    }
	  }
	  
	  public static void cleanup() 
	  {
	    if(mediaPlayer != null){
	    	mediaPlayer.stop();
	    	mediaPlayer.release();
	    	mediaPlayer = null;
	    }
	    mSoundPool.release();
	    mSoundPoolMap.clear();
	    mAudioManager.unloadSoundEffects();
	    // playSound initializes again on its next call.
	    mAudioManager = null;
	  }
	  
	  /**
	   * With the same id, an existing player is only started if it is not playing. A different id
	   * releases the old player and creates a new looping one. Any exception, including one caused
	   * by a null from MediaPlayer.create, is swallowed.
	   */
	  public static void playBkgSound(int id) 
	  {
		  try{
			  if(Settings.isBKGSoundEnabled()){
			     if(mediaPlayer != null && currentBKGId == id){
				    if(!mediaPlayer.isPlaying()){
				    	mediaPlayer.start();
				    }
			    }
			    else{
				    if(mediaPlayer != null){
				    	mediaPlayer.release();
				    }
				    // Builds the player with the current BaseActivity.CONTEXT instead of the
				    // context kept from initialize.
				    mContext = BaseActivity.CONTEXT;
				    mediaPlayer = MediaPlayer.create(mContext, id);
				    mediaPlayer.setLooping(true);
				    mediaPlayer.start();
				    currentBKGId = id;
			    }
		    }
		  }
		  catch(Exception e){
		  }
	  }
}
