/*
 * Persists annonce beans in private shared preferences as one JSON object stored under a single
 * key. Each entry maps an annonce ref to that bean serialized by Gson as a string. Every read or
 * write first calls getJsonObject, which reloads the stored text and refreshes the shared
 * jsonObject field, so the other methods work on the latest saved state. Writes run edit, then
 * put, then save, because save commits the editor that edit creates.
 */
package com.zentetra.apps.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zentetra.apps.bean.BeanAnnonce;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefAnnonce {
	public static final String PREFS_NAME_FILTER = "json_filter";
	public static final String PREFS_NAME = "VIDI_VAROTRA_ANNONCE_PREF";
	public SharedPreferences sharedPreferences;

	SharedPreferences.Editor editor;

	JSONObject jsonObject = null;
	Gson gson = new Gson();

	Context context;

	public PrefAnnonce(Context context) {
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

			// An absent key gives the empty default, and unparsable text falls into the catch
			// below; both produce an empty object, so callers never get null.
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

	public BeanAnnonce getValue(String key) {
		getJsonObject();
		BeanAnnonce value = null;
		try {

			// A missing key throws JSONException, which is caught, so the method returns null for
			// an unknown ref.
			String val = jsonObject.getString(key);

			value = gson.fromJson(val, BeanAnnonce.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	public boolean setValue(BeanAnnonce annonce) {
		String json = "";
		edit();
		try {
			// Putting an existing ref replaces the earlier entry, so saving the same annonce twice
			// keeps one copy.
			json = getJsonObject().put(annonce.getRef(),
					gson.toJson(annonce)).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		editor.putString(PREFS_NAME_FILTER, json);
		return save();
	}
	
	public ArrayList<BeanAnnonce> getList() {
		getJsonObject();
		ArrayList<BeanAnnonce> returnList = new ArrayList<BeanAnnonce>();
		
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String val = "";
			
			try {
				val = jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			BeanAnnonce annonce = gson.fromJson(val, BeanAnnonce.class);
			returnList.add(annonce);
		}
		return returnList;
	}
	public boolean removeItemList(String key){
		getJsonObject();
		// Removing an absent key changes nothing, but the object is still written back and
		// committed.
		jsonObject.remove(key);
		edit();
		editor.putString(PREFS_NAME_FILTER, jsonObject.toString());
		return save();
	}
	

}
