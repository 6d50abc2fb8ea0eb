/*
 * Builds its whole screen in code, with a full-size VideoView under a Close button at top right
 * and a More button at bottom right, then wires the listeners and starts playback. The Intent's
 * extras drive everything: the video, report and redirect URLs, the skip delay and the
 * auto-redirect flag. Reports go through one ApiClient as request type 14, and its replies come
 * back to this activity, which ignores them. Close, back and finish all end in finish(), which
 * stops playback and tells AdPopcornManager that the ad closed.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.model.HistoryResponse;
import com.igaworks.adpopcorn.cores.network.ApiClient;

/**
 * Plays the video campaign AdPopcornManager starts it with. The impression URL is reported once
 * playback starts; the close control shows after skipAllowSeconds (0 = at once); tapping the video
 * or the more control reports the click and opens the redirect URL, which AutoRedirect also opens
 * when the video completes.
 */
public class ApVideoAdActivity extends Activity implements ApiClient.RequestListener {

	/**
	 * Kept as a field so finish() can stop playback.
	 */
	private VideoView video;
	private Button close;
	private ApiClient apiClient;
	/**
	 * Set on the first onPrepared only, so the impression URL is reported once even if the player
	 * prepares again.
	 */
	private boolean impressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; moving this
		// below that call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Intent intent = getIntent();
		// A missing extra reads as 0, so Close shows at once; any value of 0 or below does the
		// same.
		final int skipSeconds = intent.getIntExtra("skipAllowSeconds", 0);
		apiClient = new ApiClient(this);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		video = new VideoView(this);
		root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		close = new Button(this);
		close.setText("Close");
		// With skipSeconds 5, Close stays GONE until 5 seconds after the video is prepared.
		close.setVisibility(skipSeconds <= 0 ? View.VISIBLE : View.GONE);
		root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		Button more = new Button(this);
		more.setText("More");
		root.addView(more, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		setContentView(root);

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// One listener serves both the More button and taps on the video, so both report the click
		// and open the redirect.
		View.OnClickListener moreClick = new View.OnClickListener() {
			public void onClick(View v) {
				report(intent.getStringExtra("moreClickReportURL"));
				openRedirect();
			}
		};
		more.setOnClickListener(moreClick);
		video.setOnClickListener(moreClick);
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				if (!impressed) {
					impressed = true;
					report(intent.getStringExtra("videoImpressionURL"));
				}
				// The delay is skipSeconds * 1000L, so 5 gives 5000 ms; the long literal keeps the
				// product out of int arithmetic. It is posted on every prepare, not only the
				// first.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						close.setVisibility(View.VISIBLE);
					}
				}, skipSeconds * 1000L);
			}
		});
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Completion shows Close whether or not the skip delay has passed.
				close.setVisibility(View.VISIBLE);
				if (intent.getBooleanExtra("AutoRedirect", false)) {
					openRedirect();
				}
			}
		});
		// Concatenating "" turns a missing extra into the text "null", so Uri.parse never receives
		// null, which would throw.
		video.setVideoURI(Uri.parse(intent.getStringExtra("videoURL") + ""));
		video.start();
	}

	/**
	 * A null or empty URL sends nothing. The request has an empty body and lists this activity as
	 * listener.
	 */
	private void report(String url) {
		if (url != null && url.length() > 0) {
			apiClient.sendRequest(14, url, "", this);
		}
	}

	/**
	 * Any exception from parsing or starting the view Intent, such as a missing URL or no app to
	 * handle it, is swallowed and the ad stays open.
	 */
	private void openRedirect() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("redirectURL"))));
		} catch (Exception e) {
		}
	}

	/**
	 * Replies to the impression and click reports are ignored.
	 */
	@Override
	public void onNetResponseListener(int requestType, HistoryResponse historyResponse) {
	}

	/**
	 * Routed through finish() so the manager is notified, just as with Close.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// finish() can run twice, for example from Close and then back. isFinishing() is false
		// only before super.finish(), so stopPlayback and notifyVideoAdClosed run once.
		if (!isFinishing()) {
			video.stopPlayback();
			AdPopcornManager.getInstance(this).notifyVideoAdClosed();
		}
		super.finish();
	}
}
