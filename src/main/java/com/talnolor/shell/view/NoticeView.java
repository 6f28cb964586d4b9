/*
 * Builds a panel on the UI thread whose web view loads the given URL, and shows it in the game
 * activity. Its close button hides the panel and then runs the callback, also on the UI thread.
 */
package com.talnolor.shell.view;

import android.view.View;
import android.webkit.WebView;

import com.ixbetro.shell.R;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.IxbetroHelper;

/**
 * 公告: 网页显示公告, 关闭后执行回调
 */
public class NoticeView {
	public void show(final String url, final Runnable closeCallBack) {
		final BaseActivity activity = IxbetroHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final View view = activity.getLayoutInflater().inflate(R.layout.ixbetro_notice_view, null);
				WebView webView = view.findViewById(R.id.wvNotice);
				webView.loadUrl(url);
				view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.hideView(view);
						closeCallBack.run();
					}
				});
				activity.showView(view);
			}
		});
	}
}
