/*
 * Hosts the Cocos2d-x game, loading the native "game" library and wiring the SDK delegates, module
 * initializers and screen listener in onCreating. Views are laid over the inherited framelayout
 * through showView and hideView, which track at most one current view. onCreate shows a logo
 * splash whose chain of fades ends in hideView, and a second timer runs the update check once that
 * splash has finished. The back key opens an exit dialog instead of closing, and turning the
 * screen off disconnects from the game server.
 */
package com.talnolor.shell;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixbetro.shell.R;
import com.mofang.api.EventArgs;
import com.mofang.api.ISrvPartitionHandler;
import com.mofang.api.MofangAPI;
import com.talnolor.shell.delegate.CommonDelegate;
import com.talnolor.shell.delegate.LoginDelegate;
import com.talnolor.shell.delegate.PayDelegate;
import com.talnolor.shell.delegate.SrvPartitionDelegate;
import com.talnolor.shell.services.ScreenObserverService;
import com.talnolor.shell.utils.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BaseActivity extends Cocos2dxActivity{
	/**
	 * The view showView last added; hideView clears it so that a later showView does not remove it
	 * a second time.
	 */
	private View mCurrentView = null;

	private LinearLayout mLogoView = null;
	
	private Handler mHandler = new Handler();
	
	private ScreenObserverService observer = new ScreenObserverService(this);
	
	public String getChannelId()
	{
		return "";
	}

	static {
		System.loadLibrary("game");
	}
	
	public Handler getHandler() {
		return mHandler;
	}
	
	public ScreenObserverService getScreenObserverService() {
		return observer;
	}

	/**
	 * Replaces the current view. A view that still has a parent is detached first, because addView
	 * rejects a view that is already attached.
	 */
	public void showView(View view) {
		if (mCurrentView != null) {
			framelayout.removeView(mCurrentView);
		}
		view.setVisibility(View.VISIBLE);
		if (view.getParent() != null) {
			framelayout.removeView(view);
		}
		framelayout.addView(view);
		this.mCurrentView = view;
	}

	/**
	 * 移除view
	 */
	public void hideView(View view) {
		if (view != null) {
			if (this.mCurrentView == view) {
				this.mCurrentView = null;
			}
			view.setVisibility(View.GONE);
			framelayout.removeView(view);
			framelayout.requestLayout();
		}
	}

	/**
	 * logo的view
	 */
	public View getLogoView() {
		return mLogoView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		showLogoView();
	}

	@Override
	protected void onCreating(Bundle savedInstanceState){
		// 游戏运行时保持屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		MofangAPI.setCommonDelegate(new CommonDelegate());
		MofangAPI.setLoginDelegate(new LoginDelegate());
		MofangAPI.setPayDelegate(new PayDelegate());
		MofangAPI.setSrvPartitionDelegate(new SrvPartitionDelegate());
		// On success the server list string is not read; the login handler is fired with an empty
		// EventArgs.
		MofangAPI.setSrvPartitionHandler(new ISrvPartitionHandler() {
			public void onObtainFailed() {
				Toast.makeText(BaseActivity.this, "获取服务器列表失败!", Toast.LENGTH_LONG).show();
			}

			public void onObtainSucceeded(String srvList) {
				MofangAPI.getLoginHandler().onLogin(new EventArgs());
			}
		});
		
		IxbetroLogin.init(this); 	//登陆模块初始化
		IxbetroHelper.init(this); 	//公共助手初始化
		IxbetroAnalyzer.init();	//游戏统计初始化
		IxbetroPay.init();			//支付模块初始化
		IxbetroDeviceInfo.init(this);	//手机信息初始化
		IxbetroGameConfig.init();
		
		observer.registerScreenListener(new ScreenObserverService.ScreenStatusListener() {
			@Override
			public void on() {
				Log.d("ScreenStatusListener", "俺解屏了！！！！");
			}

			@Override
			public void off() {
				Log.d("ScreenStatusListener", "俺锁屏了！！！！");
				// Locking the screen drops the game-server connection, while unlocking only logs.
				IxbetroLogin.disConnectGameServer();
			}
		});
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down is consumed, so the matching key-up still reaches super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//按下返回键时弹出退出对话框
			IxbetroHelper.showExitDialog();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 显示logoView view
	 */
	public void showLogoView() {
		mLogoView = (LinearLayout) getLayoutInflater().inflate(R.layout.ixbetro_logo_view, null);
		final ImageView imgLogo = mLogoView.findViewById(R.id.imgLogo);
		// getIdentifier returns 0 when the drawable does not exist, so the secondLogoId > 0 checks
		// below skip the second logo if ixbetro_logo2 is absent.
		final int logoId = getContext().getResources().getIdentifier("ixbetro_logo","drawable",getPackageName());
		final int secondLogoId = getContext().getResources().getIdentifier("ixbetro_logo2","drawable",getPackageName());
		imgLogo.setImageResource(logoId);
		showView(mLogoView);

		// The splash timeline starts here. The first fade begins at 300 ms and runs 10000 ms. With
		// a second logo, a 10300 ms fade follows, ending at 300 + 10000 + 10300 = 20600 ms.
		long delayTime = 300;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 渐渐透明
				AlphaAnimation simpleFadeAnim = new AlphaAnimation(1.0f, 0.5f);
				simpleFadeAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 渐渐透明结束后换图
						if (secondLogoId > 0) {
							imgLogo.setImageResource(secondLogoId);
							AlphaAnimation simpleFadeAnim = new AlphaAnimation(
									1.0f, 0.0f);
							simpleFadeAnim
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											// 渐隐结束后移除logoview
											hideView(mLogoView);
										}

									});
							simpleFadeAnim.setDuration(10300);
							imgLogo.startAnimation(simpleFadeAnim);
						} else {
							// 渐隐结束后移除logoview
							hideView(mLogoView);
						}
					}

				});
				simpleFadeAnim.setDuration(10000);
				imgLogo.startAnimation(simpleFadeAnim);
			}

		}, delayTime);
		// This matches the end of the last fade: 300 + 20300 = 20600 ms with two logos, or 300 +
		// 10000 = 10300 ms with one. If the animation durations change, these sums must change
		// with them.
		if (secondLogoId > 0)
			delayTime += 20300;// 加上变换图片的延时
		else
			delayTime += 10000;// 加上渐隐动画的延时
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This runs on a separate timer rather than from an animation callback, so it
				// fires at the computed time whether or not the fades have completed.
				IxbetroUpdate.checkUpdateServices();// 检查更新
			}
		}, delayTime);
	}
}
