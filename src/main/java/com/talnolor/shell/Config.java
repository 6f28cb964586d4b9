/*
 * Loads assets/config.json once, through the application context, into a JSON object and copies
 * four keys into public fields; getString reads any other key. Read or parse errors are logged and
 * leave an empty object, so every field is null and getString returns its default.
 */
package com.talnolor.shell;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏配置, 读自 assets/config.json
 */
public class Config {
	private static Config mInstance = null;

	private JSONObject mJson = new JSONObject();

	public String resDir;
	public String resVersion;
	public String BackupLoginSettingUrl;
	public String Service_Url;

	public static synchronized Config instance() {
		if (mInstance == null) {
			mInstance = new Config();
		}
		return mInstance;
	}

	/**
	 * GameApplication.onCreate must have run first, because the assets are opened through the
	 * context it stores.
	 */
	private Config() {
		try {
			InputStream in = GameApplication.getContext().getAssets().open("config.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			mJson = new JSONObject(out.toString("UTF-8"));
		} catch (IOException e) {
			Log.e("Config", "config.json read error", e);
		} catch (JSONException e) {
			Log.e("Config", "config.json parse error", e);
		}
		resDir = getString("resDir", null);
		resVersion = getString("resVersion", null);
		BackupLoginSettingUrl = getString("BackupLoginSettingUrl", null);
		Service_Url = getString("Service_Url", null);
	}

	/**
	 * A missing key gives def; values of other JSON types come back as text, for example the
	 * number 1 as "1".
	 */
	public String getString(String key, String def) {
		return mJson.optString(key, def);
	}
}
