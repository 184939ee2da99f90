/*
 * Wraps one private SharedPreferences file. open with a non-empty name must come before use; until
 * then puts are dropped and gets return their defaults. Puts are staged on one editor and written
 * only by commit.
 */
package com.ixdevex.pengpeng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceUtil {

	/**
	 * Leaves the instance unopened until open is called.
	 */
	public PreferenceUtil(Context context) {
		this.context = context;
	}

	public PreferenceUtil(Context context, String filename) {
		this.context = context;
		open(filename);
	}

	/**
	 * A null or empty name keeps whatever file was open before. A new name replaces the editor, so
	 * edits that were staged and not committed are dropped.
	 */
	public void open(String filename) {
		if (!TextUtils.isEmpty(filename)) {
			preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
			editor = preferences.edit();
		}
	}

	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public void putInt(String key, int value) {
		if (editor != null) {
			editor.putInt(key, value);
		}
	}

	public void putLong(String key, long value) {
		if (editor != null) {
			editor.putLong(key, value);
		}
	}

	public void putString(String key, String value) {
		if (editor != null) {
			editor.putString(key, value);
		}
	}

	public void putBoolean(String key, boolean value) {
		if (editor != null) {
			editor.putBoolean(key, value);
		}
	}

	/**
	 * Writes synchronously. Returns false when no file is open or the write fails.
	 */
	public boolean commit() {
		boolean result = false;
		if (editor != null) {
			result = editor.commit();
		}
		return result;
	}

	/**
	 * Staged until commit; SharedPreferences applies clear before the puts of the same commit,
	 * whatever order they were called in.
	 */
	public void clear() {
		if (editor != null) {
			editor.clear();
		}
	}

	/**
	 * The result of commit is discarded by these convenience methods.
	 */
	public void putIntAndCommit(String key, int value) {
		putInt(key, value);
		commit();
	}

	public void putLongAndCommit(String key, long value) {
		putLong(key, value);
		commit();
	}

	public void putStringAndCommit(String key, String value) {
		putString(key, value);
		commit();
	}

	public void putBooleanAndCommit(String key, boolean value) {
		putBoolean(key, value);
		commit();
	}

	/**
	 * Gets read the stored file, so puts that were staged and not committed are not visible yet.
	 */
	public int getInt(String key, int defaultValue) {
		int result = defaultValue;
		if (preferences != null) {
			result = preferences.getInt(key, defaultValue);
		}
		return result;
	}

	public long getLong(String key, long defaultValue) {
		long result = defaultValue;
		if (preferences != null) {
			result = preferences.getLong(key, defaultValue);
		}
		return result;
	}

	public String getString(String key, String defaultValue) {
		String result = defaultValue;
		if (preferences != null) {
			result = preferences.getString(key, defaultValue);
		}
		return result;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean result = defaultValue;
		if (preferences != null) {
			result = preferences.getBoolean(key, defaultValue);
		}
		return result;
	}
}
