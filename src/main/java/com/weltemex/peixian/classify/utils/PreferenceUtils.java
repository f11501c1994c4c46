/*
 * Writes a map into a named private SharedPreferences file through the context kept from
 * construction, with one string entry for each map key.
 */
package com.weltemex.peixian.classify.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地保存: keeps values in the app's SharedPreferences.
 */
public class PreferenceUtils {
	private Context context;

	public PreferenceUtils(Context context) {
		this.context = context;
	}

	/**
	 * Saves every entry of the map, as text, in the preferences file named name
	 * (e.g. "user" with userid, name, town, avatar, townid).
	 */
	public void saveUser(String name, Map<String, Object> map) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Every value is stored as its String.valueOf text, so numbers come back as strings; a
			// null value is passed as null, which removes that key.
			editor.putString(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}
		// commit writes before it returns, so the values are stored by the time saveUser ends.
		editor.commit();
	}
}
