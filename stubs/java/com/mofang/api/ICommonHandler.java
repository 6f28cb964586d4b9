// Stand-in: a small working replacement for the game-platform API (com.mofang.api) that the shell is written against.
package com.mofang.api;

public interface ICommonHandler {
	void onExit(EventArgs eventArgs);

	void onExitCanceled(EventArgs eventArgs);

	void showExitDlg();

	void logout();

	void showUserCenter();

	void setFloatBtnVisible(boolean bVisible);

	String getChannelInfo();

	void onPlatformInit();

	boolean isNeedPlatformInit();

	boolean isCustomAppUpdate();

	void customAppUpdate(String url, String newVersion, boolean bForce);
}
