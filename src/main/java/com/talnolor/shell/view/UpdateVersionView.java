/*
 * Inflates the new-version panel from the game activity and wires its buttons. Update hides the
 * panel and starts the update with the stored URL; cancel asks IxbetroUpdate to hide the dialog.
 * The setters fill the version labels, store the URL and choose whether cancel is shown.
 */
package com.talnolor.shell.view;

import android.view.View;
import android.widget.TextView;

import com.ixbetro.shell.R;
import com.talnolor.shell.IxbetroHelper;
import com.talnolor.shell.IxbetroUpdate;

/**
 * 新版本提示: 更新或取消 (强制更新时不能取消)
 */
public class UpdateVersionView {
	private View mView;
	/**
	 * Stays empty until setUpdateUrl is called, so an update click before that passes an empty
	 * URL.
	 */
	private String mUrl = "";

	public UpdateVersionView() {
		mView = IxbetroHelper.getActivity().getLayoutInflater().inflate(R.layout.ixbetro_update_version_view, null);
		mView.findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IxbetroHelper.getActivity().hideView(mView);
				IxbetroUpdate.beginUpdate(mUrl);
			}
		});
		mView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IxbetroUpdate.hideNewVersionDlg();
			}
		});
	}

	public View getView() {
		return mView;
	}

	public void setVersion(String oldVersion, String newVersion) {
		((TextView) mView.findViewById(R.id.tvOldVersion)).setText("当前版本: " + oldVersion);
		((TextView) mView.findViewById(R.id.tvNewVersion)).setText("最新版本: " + newVersion);
	}

	public void setUpdateUrl(String url) {
		mUrl = url;
	}

	public void setForceUpdate(boolean force) {
		// GONE rather than INVISIBLE, so the hidden cancel button takes up no room.
		mView.findViewById(R.id.btnCancel).setVisibility(force ? View.GONE : View.VISIBLE);
	}
}
