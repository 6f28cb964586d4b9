/*
 * Touches the Config singleton so config.json is parsed now; this needs the application context to
 * be set.
 */
package com.talnolor.shell;

public class IxbetroGameConfig {
	// 启动时读入游戏配置
	public static void init() {
		Config.instance();
	}
}
