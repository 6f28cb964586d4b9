/*
 * Gathers the device id, gameKey and qdKey from config, and the package versionName. It asks
 * InstalledStat whether this tuple was already saved; if not, it reports the tuple to statUrl with
 * the install type and the old version.
 */
package com.talnolor.shell;

import android.content.Context;

import com.ixbetro.components.stat.InstalledStat;

public class IxbetroAnalyzer {
	/**
	 * 安装统计: 每个 gameKey/qdKey/packageKey 只上报一次
	 */
	public static void init() {
		Context context = GameApplication.getContext();
		Config config = Config.instance();
		String uuid = IxbetroDeviceInfo.getDeviceId();
		String gameKey = config.getString("gameKey", "");
		String qdKey = config.getString("qdKey", "");
		// IxbetroHelper.init must have run first, because the version is read through its
		// activity.
		String packageKey = IxbetroHelper.getVersion();
		if (!InstalledStat.isSaved(context, uuid, gameKey, qdKey, packageKey)) {
			InstalledStat.save(config.getString("statUrl", ""), context, uuid, gameKey, qdKey, packageKey,
					InstalledStat.getInstallType(context), InstalledStat.getOldVersion(context));
		}
	}
}
