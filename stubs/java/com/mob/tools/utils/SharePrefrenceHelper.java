/*
 * Stand-in for the tool library's (com.mob) preferences helper: a named SharedPreferences file;
 * objects are kept as Base64 of their Java serialisation.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharePrefrenceHelper {
	private final Context context;
	private SharedPreferences prefs;

	public SharePrefrenceHelper(Context context) {
		this.context = context;
	}

	public void open(String name, int version) {
		prefs = context.getSharedPreferences(name + "_" + version, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public Object get(String key) {
		String text = prefs.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void put(String key, Object value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
