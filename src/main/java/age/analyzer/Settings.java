/*
 * Keeps app preferences in one static SharedPreferences store, named by PREFS_NAME. initialize
 * must run before any other method here, since every read and write goes through mSettings. The
 * two sound flags are cached in static fields at initialize and updated by their setters, which
 * also write through, so isSoundEnabled and isBKGSoundEnabled never read storage. The age history
 * is one semicolon-separated string: addProgressScore appends to it, getProgressScore parses it,
 * getBestScore takes its minimum and clearScores empties it. Every write ends with commit, which
 * saves synchronously.
 */
package age.analyzer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class Settings {
	
	private static SharedPreferences mSettings;
	
	/**
	 * Both default to true, which is what the sound getters return before initialize runs.
	 */
	private static boolean isSoundenabled = true;
	private static boolean BKGSoundEnabled = true;
	
	private static final String PREFS_NAME = "age_analyzer_settings";
	private static final String FIRST = "first", SECOND = "second", THIRD = "third", SUCCESS_COUNT = "success_count", BALLS = "index_message";
	private static final String GIVEN_ANSWERS = "given_answers";
	private static final String TRIES = "tries";
	private static final String PROGRESS_SCORES = "PROGRESS_SCORES";
	private static final String MUSIC_URI = "MUSIC_URI";
	
	private Settings(Context context)
	{
	}
	
	public static void initialize(Context c)
	{
		// Mode 0 is Context.MODE_PRIVATE.
		mSettings = c.getSharedPreferences(PREFS_NAME, 0);
				
		// Reads the same keys that setSoundEnabled and setBKGSoundEnabled write.
		isSoundenabled = getBoolean("sound", Boolean.TRUE);
		BKGSoundEnabled = getBoolean("bkg_sound", Boolean.TRUE);
		
	}
	
	public static void registerPropertyChangedListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		mSettings.registerOnSharedPreferenceChangeListener(listener);
	}
	
	public static void unregisterPropertyChangedListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		mSettings.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	
	public static Boolean isSoundEnabled()
	{
		return isSoundenabled;
	}
	
	public static Boolean isBKGSoundEnabled()
	{
		return BKGSoundEnabled;
	}
	
	/**
	 * set sound on/off
	 * @param value
	 */
	public static void setSoundEnabled(boolean value) {
		setValue("sound", value);
		isSoundenabled = value;
	}
	
	public static void setBKGSoundEnabled(boolean value) {
		setValue("bkg_sound", value);
		BKGSoundEnabled = value;
	}
	
	
	/**
	 * Saves the value into Settings
	 * @param key
	 * @param value
	 */
	public static void setValue(String key, Object value) {
		// The runtime class picks the put method. Values of other types, such as Integer or
		// Double, are not put, though the edit is still committed. A null value throws on
		// getClass.
		SharedPreferences.Editor editor = mSettings.edit();
		
		if (value.getClass().equals(String.class))
			editor.putString(key, (String)value);
		else if (value.getClass().equals(Long.class))
			editor.putLong(key, (Long)value);
		else if (value.getClass().equals(Boolean.class))
			editor.putBoolean(key, (Boolean)value);
		
		editor.commit();
	}
	
	public static Object getValue(String key, Object defaultValue)
	{
		
		// Returns a boxed value of the default's type, or null when the default is of any other
		// type.
		if (defaultValue.getClass().equals(String.class))
			return getString(key, (String)defaultValue);
		else if (defaultValue.getClass().equals(Long.class))
			return getLong(key, (Long)defaultValue);
		else if (defaultValue.getClass().equals(Boolean.class))
			return getBoolean(key, (Boolean)defaultValue);
		return null;
	}
	
	
	public static boolean getBoolean(String key, boolean defaultValue)
	{
		return mSettings.getBoolean(key, defaultValue);
	}
	
	public static long getLong(String key, long defaultValue)
	{
		return mSettings.getLong(key, defaultValue);
	}
	
	public static String getString(String key, String defaultValue)
	{
		return mSettings.getString(key, defaultValue);
	}

	public static double getBestScore()
	{
		// -1 means the history is empty.
		double retVal = -1;
		
		ArrayList<Double> scores = getProgressScore();
		if (scores.size() == 0) return retVal;
		
		// Starting from Double.MAX_VALUE, the loop keeps the smallest age, so the lowest estimated
		// age counts as best: for 35.0 and 15.56 it returns 15.56.
		retVal = Double.MAX_VALUE;
		for (Double value : scores)
		{
			if (value < retVal) retVal = value;
				
		}
		
		return retVal;
	}
	
	public static void addProgressScore(double score)
	{
		SharedPreferences.Editor editor = mSettings.edit();
		// Scores are stored as Java's default double text: a first score of 35.0 gives "35.0", and
		// a second of 15.5 then gives "35.0;15.5".
		String prev = mSettings.getString(PROGRESS_SCORES, "");
		if (prev.length() > 0)
			prev += ";" + score;
		else
			prev = "" + score;
		
		editor.putString(PROGRESS_SCORES, prev);
		editor.commit();
	}
	
	public static void clearScores()
	{
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(PROGRESS_SCORES, "");
		
		editor.commit();
	}
	
	public static ArrayList<Double> getProgressScore()
	{
		ArrayList<Double> retVal = new ArrayList<Double>();
		String prev = mSettings.getString(PROGRESS_SCORES, "");
		if (prev.length() > 0)
		{
			// A piece that fails to parse is skipped, so a corrupt entry drops only itself.
			String [] arrScores = prev.split(";");
			if (arrScores != null)
			{
				for (String score : arrScores)
				{
					try
					{
						retVal.add(Double.parseDouble(score));
					}
					catch(NumberFormatException e){}
				}
				return retVal;
			}
		}
		return retVal;
	}
	
	/**
	 * Saves how many answers in row were good.
	 * @param firstBalls
	 * @param secondBalls
	 * @param thirdBalls
	 */
	public static void saveSuccessCount(int firstBalls, int secondBalls, int thirdBalls) {
		// Writes three separate keys; getSucesses reads them back in the same order, each
		// defaulting to 0.
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(FIRST, firstBalls);
		editor.putInt(SECOND, secondBalls);
		editor.putInt(THIRD, thirdBalls);
		editor.commit();
	}

	public static int[] getSucesses(){
		int[] retVal = new int[3];
		retVal[0] = mSettings.getInt(FIRST, 0);
		retVal[1] = mSettings.getInt(SECOND, 0);
		retVal[2] = mSettings.getInt(THIRD, 0);
		
		return retVal;
	}
	
	/**
	 * Read last successful tries count. If the game is closed and reopened, the count of
	 * successful tries will be as before.
	 * @return
	 */
	public static int loadSuccessCount()
	{
		return mSettings.getInt(SUCCESS_COUNT, 0);
	}
	
	
	public static int getTries(){
		// Defaults to a whole game's 3 tries when nothing has been saved.
		return  mSettings.getInt(TRIES, 3);
	}
	
	public static void saveTries(int tries){
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(TRIES, tries);
		editor.commit();
	}
	
	public static int getBalls(){
		// Stored under the BALLS key; defaults to 3 when unset.
		return mSettings.getInt(BALLS, 3);
	}
	
	public static void saveBalls(int value) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(BALLS, value);
		editor.commit();
	}

}
