/*
 * Builds a login panel on the UI thread, prefilled with the given uuid, and shows it in the game
 * activity. One button hides the panel and logs in as a back login with only the uuid typed in the
 * field. The other hides it and hands control to the SDK's login handler.
 */
package com.talnolor.shell.view;

import android.view.View;
import android.widget.EditText;

import com.ixbetro.shell.R;
import com.mofang.api.EventArgs;
import com.mofang.api.ILoginHandler;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.IxbetroHelper;
import com.talnolor.shell.IxbetroLogin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 测试用后台登录: 用uuid直接登录, 或走SDK登录
 */
public class LoginView {
	public void show(final String uuid, final ILoginHandler handler) {
		// Null until IxbetroHelper.init has run.
		final BaseActivity activity = IxbetroHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final View view = activity.getLayoutInflater().inflate(R.layout.ixbetro_login_view, null);
				final EditText etUuid = view.findViewById(R.id.etUuid);
				etUuid.setText(uuid);
				view.findViewById(R.id.btnBackLogin).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.hideView(view);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// Read at click time, so edits to the field replace the given uuid; this
						// is the only pair sent.
						params.add(new BasicNameValuePair("uuid", etUuid.getText().toString()));
						IxbetroLogin.LoginSuccess(params, true);
					}
				});
				view.findViewById(R.id.btnSdkLogin).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.hideView(view);
						handler.onLogin(new EventArgs());
					}
				});
				activity.showView(view);
			}
		});
	}
}
