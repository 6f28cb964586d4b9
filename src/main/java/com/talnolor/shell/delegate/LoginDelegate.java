/*
 * Receives the SDK's login result and passes authData and the back-login flag unchanged to
 * IxbetroLogin.LoginSuccess. The server-list JSON held here starts as an empty string.
 */
package com.talnolor.shell.delegate;

import com.mofang.api.ILoginDelegate;
import com.talnolor.shell.IxbetroLogin;

import java.util.List;

import org.apache.http.NameValuePair;

public class LoginDelegate implements ILoginDelegate {
	private String mSrvListJson = "";

	public void setSrvListJson(String json) {
		mSrvListJson = json;
	}

	@Override
	public void login(List<NameValuePair> authData, boolean isBackLogin) {
		IxbetroLogin.LoginSuccess(authData, isBackLogin);
	}
}
