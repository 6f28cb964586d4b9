// Stand-in: a small working replacement for the game-platform API (com.mofang.api) that the shell is written against.
package com.mofang.api;

import java.util.HashMap;
import java.util.Map;

public class EventArgs {
	private Map<String, String> eventData = new HashMap<String, String>();

	public String getEventData(String key) {
		return eventData.get(key);
	}

	public void setEventData(Map<String, String> data) {
		eventData = data;
	}
}
