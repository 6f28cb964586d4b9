/*
 * Runs the in-app update: it shows a version dialog, starts an APK download through
 * UpdateServiceChecker, shows a progress view fed by listener callbacks, and opens the package
 * installer on the downloaded file. Both views are created lazily and kept in static fields, and
 * each is shown through runOnUiThread. The last dialog arguments are kept so that a download error
 * can reopen the same dialog for a retry. checkUpdateServices binds the download service and, if
 * its state is neither error nor waiting, re-attaches the listeners and the progress view.
 */
package com.talnolor.shell;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixbetro.components.update.UpdateServiceChecker;
import com.talnolor.shell.view.UpdateDownloadView;
import com.talnolor.shell.view.UpdateVersionView;

import java.io.File;

public class IxbetroUpdate {
	private static UpdateVersionView versionView = null;
	private static UpdateDownloadView progressView = null;
	private static DownloadListener downloadListener = new DownloadListener();
	private static DownloadFinishListener finishListener = new DownloadFinishListener();


	/**
	 * Hiding keeps the view object, so visibility, not null, marks a download as active;
	 * IxbetroLogin uses this to hold back login.
	 */
	public static boolean IsDownloading() {
		if (progressView != null
				&& progressView.getView().getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Saved by showNewVersionDlg so that onDownloadError can show the same dialog again.
	 */
	private static String strNewVersion = "";
	private static String strUrl = "";
	private static boolean bForceUpdate = false;
	/**
	 * The parameters shadow the static fields, hence the class-qualified assignments. The view is
	 * configured on the caller's thread, and only showView is moved to the UI thread.
	 */
	public static void showNewVersionDlg(String strNew, String strUrl, boolean bForceUpdate){

		if (versionView == null) {
			versionView = new UpdateVersionView();
		}
		strNewVersion = strNew;
		IxbetroUpdate.strUrl = strUrl;
		IxbetroUpdate.bForceUpdate = bForceUpdate;

		String strOld = IxbetroHelper.getVersion();
		versionView.setVersion(strOld, strNewVersion);
		versionView.setUpdateUrl(IxbetroUpdate.strUrl);
		versionView.setForceUpdate(IxbetroUpdate.bForceUpdate);

		IxbetroHelper.getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				IxbetroHelper.getActivity().showView(versionView.getView());
			}});
	}

	/**
	 * Also cancels the update on the native side, but only if the dialog was ever created.
	 */
	public static void hideNewVersionDlg(){
		if(versionView != null){
			IxbetroHelper.getActivity().hideView(versionView.getView());
			IxbetroLogin.cancelUpdate();
		}
	}

	public static void showProgressDlg(){
		if (progressView == null) {
			progressView = new UpdateDownloadView();
		}
		IxbetroHelper.getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				IxbetroHelper.getActivity().showView(progressView.getView());
			}});
	}

	public static void hideProgressDlg(){
		if(progressView != null){
			IxbetroHelper.getActivity().hideView(progressView.getView());
		}
	}

	/**
	 * Pushes the checker's current progress into the view, and does nothing before the view
	 * exists.
	 */
	static class DownloadListener implements UpdateServiceChecker.Listenner{
		@Override
		public void onReply() {
			if(progressView != null){
				progressView.updateProgress(UpdateServiceChecker.getInstance().getDownloadProgress());
			}
		}
	}
	/**
	 * Records completion through appUpdateType; installing is left to installApk.
	 */
	static class DownloadFinishListener implements UpdateServiceChecker.Listenner{

		@Override
		public void onReply() {
			Log.i("game123","complete DownloadFinishListener DownloadFinishListener DownloadFinishListener");
			IxbetroHelper.appUpdateType(2, 2);
		}

	}

	private static boolean checkSDCard() {
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	public static void installApk() {

		File dir = null;
		// Looks in external storage when it is mounted and otherwise in the app files directory,
		// under the same name beginDownload passes.
		if (!checkSDCard()) {
			dir = IxbetroHelper.getActivity().getFilesDir();
		} else {
			dir = Environment.getExternalStorageDirectory();
		}
		final File tempFile = new File(dir, "rxxt_install.apk");
		if (tempFile != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(tempFile),
					"application/vnd.android.package-archive");
			IxbetroHelper.getActivity().startActivity(intent);
		}

	}

	/**
	 * Records the start of the download, then hands the checker the URL, the activity class name
	 * and the APK file name. The progress dialog opens from the start callback, and
	 * registerListener adds the other listeners. Any exception is only logged, so those listeners
	 * are then never registered.
	 */
	public static void beginUpdate(String url){
		Log.i("game123", "complete beginUpdate beginUpdate beginUpdate");
		// 记录下载流程
		IxbetroHelper.appUpdateType(2, 1);
		final String activityClass = IxbetroHelper.getActivity().getClass().getName();
		try
		{
			UpdateServiceChecker.getInstance().beginDownload(url,
					"update",
					activityClass,
					"rxxt_install.apk",
					new UpdateServiceChecker.Listenner(){
						@Override
						public void onReply() {
							showProgressDlg();
						}
					}
			);
			registerListener();
		}
		catch (Exception e)
		{
			Log.i("IxbetroUpdate","beginUpdate() :+" + url , e);
		}
	}

	private static void registerListener()
	{
		UpdateServiceChecker.getInstance().checkDownloadProgress(downloadListener, finishListener);
		UpdateServiceChecker.getInstance().checkServiceState(
			new UpdateServiceChecker.Listenner(){
				@Override
				public void onReply(){
					// Other state changes are ignored; only the error state leads to the retry
					// path.
					if( UpdateServiceChecker.getInstance().getServiceState() == UpdateServiceChecker.Service_State_Error)
					{
						onDownloadError();
					}
				}
			});
	}
	/**
	 * Records the failure, shows a toast, and reopens the version dialog with the saved values so
	 * the user can retry.
	 */
	private static void onDownloadError(){
		// 记录下载失败了
		IxbetroHelper.appUpdateType(2, 3);
		Toast.makeText(IxbetroHelper.getActivity(), "下载更新出错, 请手动重试!", Toast.LENGTH_SHORT).show();

		showNewVersionDlg(strNewVersion, strUrl, bForceUpdate);
	}

	/**
	 * Binding is asynchronous: the state check starts only after connect replies. The inner
	 * callback calls checkServiceState(null) before onReadyUpdateChecker, which may register a new
	 * state listener.
	 */
	public static void checkUpdateServices()
	{
		// Bind downloader;
		UpdateServiceChecker.getInstance().connect(GameApplication.getContext(),new UpdateServiceChecker.Listenner(){
			@Override
			public void onReply(){
				UpdateServiceChecker.getInstance().checkServiceState(new UpdateServiceChecker.Listenner(){
					@Override
					public void onReply(){
						UpdateServiceChecker.getInstance().checkServiceState(null);
						onReadyUpdateChecker();
					}
				});
			}
		});
	}

	/**
	 * Runs once the service state is known. A state other than error or waiting, such as a
	 * download still in progress, re-attaches the listeners and shows the progress view again.
	 */
	static void onReadyUpdateChecker()
	{
		if (UpdateServiceChecker.getInstance().getServiceState() != UpdateServiceChecker.Service_State_Error
				&& UpdateServiceChecker.getInstance().getServiceState() != UpdateServiceChecker.Service_State_Waiting)
		{
			registerListener();
			showProgressDlg();

		}
	}
}
