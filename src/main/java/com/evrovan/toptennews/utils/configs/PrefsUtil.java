/*
 * Thin static wrapper over one private SharedPreferences store. getPrefs looks the store up
 * through the MainGlobals context on every call. Each setter writes one key and prints and
 * swallows any failure, and the getters return the given default when a key is absent.
 */
package com.evrovan.toptennews.utils.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evrovan.toptennews.main.MainGlobals;

public class PrefsUtil {
	private static String prefsName = "com.evrovan.toptennews.commondata"; 
	
	public static SharedPreferences getPrefs()
	{
		return MainGlobals.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
	
	private static SharedPreferences.Editor getEditor()
	{
		return getPrefs().edit();
	}
	
	public static void setString(String key, String value)
	{
		try
		{
			final Editor edit = getEditor();
			edit.putString(key, value);
			// commit writes synchronously on the calling thread, and its boolean result is
			// ignored.
			edit.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static void setBoolean(String key, boolean value)
	{
		try
		{
			final Editor edit = getEditor();
			edit.putBoolean(key, value);
			edit.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static void setInt(String key, int value)
	{
		try
		{
			final Editor edit = getEditor();
			edit.putInt(key, value);
			edit.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static int getInt(String key,int defValue){
		// If the key holds a non-int value, SharedPreferences throws ClassCastException, which is
		// not caught here.
		return getPrefs().getInt(key, defValue);
	}
	
	public static boolean getBoolean(String key,boolean defValue){
		return getPrefs().getBoolean(key, defValue);
	}
	
	public static String getString(String key,String defValue){
		return getPrefs().getString(key, defValue);
	}
}
