/*
 * Inflates the download progress panel from the game activity and keeps it. updateProgress sets
 * both the bar and the label from one percent value, starting at 0.
 */
package com.talnolor.shell.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbetro.shell.R;
import com.talnolor.shell.IxbetroHelper;

/**
 * 更新下载进度
 */
public class UpdateDownloadView {
	private View mView;

	public UpdateDownloadView() {
		mView = IxbetroHelper.getActivity().getLayoutInflater().inflate(R.layout.ixbetro_update_download_view, null);
		updateProgress(0);
	}

	public View getView() {
		return mView;
	}

	/**
	 * Looks both views up on every call; once the panel is shown, call this from the UI thread.
	 */
	public void updateProgress(int percent) {
		((ProgressBar) mView.findViewById(R.id.pbProgress)).setProgress(percent);
		((TextView) mView.findViewById(R.id.tvProgress)).setText("正在下载更新 " + percent + "%");
	}
}
