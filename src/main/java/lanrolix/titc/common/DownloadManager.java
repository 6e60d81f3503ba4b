/*
 * Fetches a file over HTTP into the directory from SplashActivity.getPath() on a background thread
 * and reports the result on the UI thread. Callers set the optional dialog and progress bar before
 * download, since both are read when it starts and again in the UI-thread steps that end it. The
 * callback receives the file name with flag 1 after the whole stream is written, or 0 after an I/O
 * failure. The static isDownloading flag is set when a download thread starts and cleared when it
 * ends.
 */
package lanrolix.titc.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.activity.SplashActivity;

public class DownloadManager {
	ProgressDialog progressDialog;
	Activity activity;

	ProgressBar progressBar;
	/**
	 * Read both when download starts and when it succeeds, so change it only between downloads.
	 */
	boolean isNeedLoading;
	
	public void setNeedLoading(boolean isNeedLoading){
		this.isNeedLoading = isNeedLoading;

	}
	
	public DownloadManager(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Checks the same path that download writes to, so callers can skip fetching a file already
	 * saved.
	 */
	public static boolean isFileExists(String fileName){
		return new File(SplashActivity.getPath()+"/"+fileName).exists();
	}
	
	public void download(final String urlStr, final String fileName, final DownloadCallBack callBack){
		if(isNeedLoading)
			progressDialog =  ProgressDialog.show(activity, "", "请稍后...");
		if(progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		Thread th = new Thread(new Runnable() {
			public void run() {
				isDownloading = true;
				URL url;
				InputStream in=null;
				FileOutputStream out = null;
					try {
						url = new URL(urlStr);
						HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();			
						String filePath = SplashActivity.getPath()+"/"+fileName;
						File file = new File(filePath);
						in = urlConn.getInputStream();
						// The directory is created only when missing, and only after the stream
						// has opened, so a refused connection creates no directory; mkdir makes
						// just the last path level.
						if(!new File(SplashActivity.getPath()).exists())
							new File(SplashActivity.getPath()).mkdir();
						file.createNewFile();
						out = new FileOutputStream(file);
						byte[] byteBuffer = new byte[1024];
						int len;
					
						// read returns -1 at end of stream, and only len bytes are written because
						// a read can be short: 2500 bytes arrive as 1024, 1024 and 452.
						while((len = in.read(byteBuffer))!=-1){
							out.write(byteBuffer, 0, len);
						}
						System.out.println("success");
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if(isNeedLoading)
									if(progressDialog!=null)
										progressDialog.dismiss();
								if(progressBar!=null)
									progressBar.setVisibility(View.GONE);
								if(callBack!=null)
									callBack.callBack(fileName,1);
							}
						});
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// a partly written file would pass for a downloaded one
						new File(SplashActivity.getPath()+"/"+fileName).delete();
						reportFailure(fileName, callBack);
					}
					finally{
						isDownloading = false;
						try {
							if(out!=null)
								out.close();
							if(in!=null)
								in.close();
						} catch (IOException e) {
							System.out.println("fail");
							reportFailure(fileName, callBack);
						}
					}
			}
		});
		th.start();
	}

	// a failed download ends the progress and says so
	private void reportFailure(final String fileName, final DownloadCallBack callBack) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(progressDialog!=null)
					progressDialog.dismiss();
				if(progressBar!=null)
					progressBar.setVisibility(View.GONE);
				if(callBack!=null){
					String audio_file_not_found =  MainActivity.s_shared_context.getString(R.string.audio_file_not_found);
					ToastTextHelper.showToastTextInTibet(activity, audio_file_not_found);
					callBack.callBack(fileName, 0);
				}
			}
		});
	}
	
	public void setProgressBar(ProgressBar progressBar){
		this.progressBar = progressBar;
	}
	public static interface DownloadCallBack{
		public void callBack(String str,int flag);
	}
	public static boolean isDownloading = false;
}
