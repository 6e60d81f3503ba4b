/*
 * Base for screens that need shared helpers. onCreate creates a DownloadManager, a MyMediaPlayer
 * and a ProgressDialog with a loading message for each activity instance. Subclasses call
 * initProgressBar after their own setContentView.
 */
package lanrolix.titc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import lanrolix.titc.common.DownloadManager;
import lanrolix.titc.common.MyMediaPlayer;

public class BaseActivity extends Activity {
	public MyMediaPlayer myMediaPlayer;
	public ProgressDialog loadingDialog;
	public ProgressBar progressBar;
	public DownloadManager downloadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		downloadManager = new DownloadManager(this);
		myMediaPlayer = new MyMediaPlayer(this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在更新数据...");
	}
	
	
	/**
	 * findViewById only works once the subclass layout is set. Called earlier, or with a layout
	 * lacking R.id.progressBar, it leaves progressBar null.
	 */
	public void initProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}



}
