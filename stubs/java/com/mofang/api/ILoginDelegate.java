// Stand-in: a small working replacement for the game-platform API (com.mofang.api) that the shell is written against.
package com.mofang.api;

import java.util.List;

import org.apache.http.NameValuePair;

public interface ILoginDelegate {
	void login(List<NameValuePair> authData, boolean isBackLogin);
}
