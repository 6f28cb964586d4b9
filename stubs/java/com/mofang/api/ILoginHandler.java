// Stand-in: a small working replacement for the game-platform API (com.mofang.api) that the shell is written against.
package com.mofang.api;

public interface ILoginHandler {
	class LoginErrorEventArgs extends EventArgs {
		public int code;
	}

	boolean isAccountManager();

	void onAccountManage(EventArgs eventArgs);

	void onLogin(EventArgs eventArgs);

	void onLoginCompleted(EventArgs eventArgs);

	void onLoginError(EventArgs eventArgs);

	void onEnterGame(String extendData);

	void submitUserData(String extendData);
}
