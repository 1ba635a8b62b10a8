/*
 * Shows and plays one video whose details come from the launching Intent's extras: a title, a
 * description and the names used to find the file. initData builds a local path from the app base
 * path, ouId and srcName, and has the player load that file when FileUtil reports it downloaded;
 * otherwise it streams a remote address built from fileName. Back presses are offered to
 * JCVideoPlayer first, and every video is released when the activity pauses.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvavik.R;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.AppPath;
import com.lorvavik.utils.FileUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.ref.WeakReference;

public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener {


	private TextView title_videoview_tv;
	private LinearLayout ll_back_videoview;
	private TextView no_videoview_content;
	private TextView tv_title_video;
	private TextView tv_video_desc;

	private JCVideoPlayerStandard player;

	private String url;
	private String fileName;
	private Intent mIntent;
	private String srcName;
	private String ouId;
	private String title;
	private String desc;
	private String filePath;
	/**
	 * Holds this activity so it can be passed as the click listener; it must be set before
	 * initListener reads it.
	 */
	private WeakReference<VideoViewActivity> weak;
	private String abfilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned first because initListener calls weak.get() and would get null without it.
		weak = new WeakReference<>(this);
		ActivityUtil.activityList.add(this);
		setContentView(R.layout.activity_videoview);
		// The order matters: initData writes into views that initView must have looked up first.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		title_videoview_tv = (TextView) findViewById(R.id.title_videoview_tv);
		ll_back_videoview = (LinearLayout) findViewById(R.id.ll_back_videoview);
		no_videoview_content = (TextView) findViewById(R.id.no_videoview_content);
		tv_title_video = (TextView) findViewById(R.id.tv_title_video);
		tv_video_desc = (TextView) findViewById(R.id.tv_video_desc);
		player = (JCVideoPlayerStandard) findViewById(R.id.videoview);
	}

	private void initData() {

		mIntent = VideoViewActivity.this.getIntent();
		if (mIntent != null) {
			fileName = mIntent.getStringExtra("fileName");
			srcName = mIntent.getStringExtra("srcName");
			ouId = mIntent.getStringExtra("ouId");
			title = mIntent.getStringExtra("title");
			desc = mIntent.getStringExtra("desc");
		}
		title_videoview_tv.setText(srcName);
		tv_title_video.setText(title);
		tv_video_desc.setText(desc);
		// With ouId "7" and srcName "a.mp4" this gives the base path followed by "7/a.mp4"; a
		// missing extra is concatenated as the text "null".
		filePath = AppPath.getAppBasePath() + ouId + "/" + srcName;
		// Play the local copy when it has been downloaded, otherwise stream it
		if (!FileUtil.isDownload(filePath)) {
			// The streamed address uses fileName while the local check uses srcName, so the two
			// names can differ.
			url = "http://media.example/" + fileName;
			player.setUp(url, 1, "");
		} else {
			abfilePath = "file://" + filePath;
			player.setUp(abfilePath, 1, "");

		}
	}

	private void initListener() {
		ll_back_videoview.setOnClickListener(weak.get());
	}

	@Override
	public void onBackPressed() {
		// When backPress returns true the player has consumed the press, so the activity stays
		// open.
		if (JCVideoPlayer.backPress()) {
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// initData runs only from onCreate, so after a pause the player is not set up again by
		// this class.
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back_videoview:
				// Routed through onBackPressed so the player still gets the first chance to
				// consume the press.
				VideoViewActivity.this.onBackPressed();
				break;
		}
	}
}
