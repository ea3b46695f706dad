/*
 * Keeps string settings in the calling Activity's private preferences, keyed by the static strings
 * below.
 */
package com.talrivo.airrel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Global {

	public static String PLAY_LIST = "sample.owner.playlist";
	public static String SHUFFLE = "sample.owner.shuffle";
	public static String REPEAT = "sample.owner.repeat";

	public static void setSharedPreferences(Activity mContext, String key,
			String value) {
		SharedPreferences sharedPref = mContext.getPreferences(Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPref.edit();
		
		editor.putString(key, value);
		
		// commit writes synchronously on the calling thread, so a following get sees the value.
		editor.commit();
	}

	public static String getSharedPreferences(Activity mContext, String key) {
		SharedPreferences sharedPref = mContext.getPreferences(Context.MODE_PRIVATE);
		
		// A key never set reads as "0", not null.
		return sharedPref.getString(key, "0");
	}

	
}
