/*
 * Keeps general string settings and the current user in their own private shared-preferences file,
 * all packed into one JSON object stored under a single key. It uses the same reload-then-modify
 * pattern as the annonce store. getJsonObject rereads and caches the object before each access,
 * and writers create an editor, put the rewritten JSON text and commit it.
 */
package com.zentetra.apps.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.zentetra.apps.bean.BeanUser;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefGeneral {
	public static final String PREFS_NAME_FILTER = "json_filter";
	public static final String PREFS_NAME = "GENERAL_VIDI_FILTER";
	public SharedPreferences sharedPreferences;

	SharedPreferences.Editor editor;

	JSONObject jsonObject = null;
	Gson gson = new Gson();

	Context context;

	public PrefGeneral(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	private void edit() {
		editor = sharedPreferences.edit();
	}

	private boolean save() {
		return editor.commit();
	}

	public JSONObject getJsonObject() {
		JSONObject json = null;
		String jsonText = sharedPreferences.getString(PREFS_NAME_FILTER, "");
		try {

			if (jsonText.equalsIgnoreCase("")) {
				json = new JSONObject();
				jsonObject = json;
			} else {
				json = new JSONObject(jsonText);
				jsonObject = json;
			}
		} catch (JSONException e) {
			// If it does not exists, return blank
			json = new JSONObject();
			jsonObject = json;
		}
		return json;
	}

	public String getValue(String key) {
		getJsonObject();
		String value = null;
		try {
			// Returns null when the key is absent, because the JSONException is caught.
			value = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	public boolean setValue(String key, String value) {
		String json = "";
		edit();
		try {
			json = getJsonObject().put(key, value).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.putString(PREFS_NAME_FILTER, json);
		return save();
	}

	public BeanUser getUser() {
		getJsonObject();
		BeanUser user = null;
		try {

			// setUser stores the user under the fixed entry "token" as a Gson JSON string. Before
			// any setUser call this lookup throws, and the method returns null.
			String val = jsonObject.getString("token");

			user = gson.fromJson(val, BeanUser.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

	public boolean setUser(BeanUser user) {
		String json = "";
		edit();
		try {
			json = getJsonObject().put("token", gson.toJson(user)).toString();
			Log.i("user pref", "setUser");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.putString(PREFS_NAME_FILTER, json);
		return save();
	}

}
