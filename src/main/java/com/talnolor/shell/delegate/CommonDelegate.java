/*
 * Passes the SDK's showWaitView request, with its milliseconds, on to IxbetroLogin.showWaitView.
 */
package com.talnolor.shell.delegate;

import com.mofang.api.ICommonDelegate;
import com.talnolor.shell.IxbetroLogin;

public class CommonDelegate implements ICommonDelegate {
	@Override
	public void showWaitView(int ms) {
		IxbetroLogin.showWaitView(ms);
	}
}
