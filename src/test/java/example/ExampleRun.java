/*
 * Plays through ExampleActivity step by step against AdServerStandIn, whose start() makes it the
 * target of every http and https URL. Each step calls one activity method. await then blocks until
 * the activity has logged the expected number of new lines and prints them under the step's
 * heading, so the output reads as request followed by result. Hit counts at the server and
 * Robolectric shadows of dialogs, started intents and views show what the library did beyond its
 * callbacks.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import adserver.AdServerStandIn;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.cores.AdPopcornManager;

import java.time.Duration;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Runs ExampleActivity against the ad-server stand-in and prints what each step returned. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	private static final String CS = "/ap/v3/sdk/media/mediaservice.svc/cscampaign";
	/**
	 * Index of the next Example log line to print. It is kept across await calls so that each line
	 * prints once.
	 */
	private int printed = 0;

	@Test
	public void run() throws Exception {
		AdServerStandIn server = AdServerStandIn.start();
		ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();

		say("open the CS page");
		app.openCsPage();
		// Opening the CS page logs nothing, so this waits on the server's count of cscampaign
		// requests instead, for at most 100 polls of 50 ms.
		for (int i = 0; i < 100 && server.hits(CS) == 0; i++) {
			Thread.sleep(50);
		}
		await(0);
		say("CS page " + ShadowDialog.getLatestDialog().getClass().getSimpleName() + ", cscampaign requests " + server.hits(CS));

		say("load a video ad");
		app.loadVideo();
		await(1);
		say("show it");
		app.showVideo();
		await(2);
		Intent player = shadowOf(app).getNextStartedActivity();
		Bundle extras = player.getExtras();
		// The keys are sorted so that the extras print in a stable order.
		for (String key : new TreeSet<String>(extras.keySet())) {
			say("player extra " + key + " = " + extras.get(key));
		}
		ApVideoAdActivity screen = Robolectric.buildActivity(ApVideoAdActivity.class, player).setup().get();
		// The player's layout is read by position: the first child of the content view holds the
		// VideoView first and the close control second.
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		VideoView video = (VideoView) root.getChildAt(0);
		View close = root.getChildAt(1);
		say("playback starts, then a tap on the video");
		// Calling the prepared listener by hand is what starts playback in this run; the tap on
		// the video follows.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		video.performClick();
		await(0);
		say("impressions " + server.hits("/video/impression/1") + ", click reports " + server.hits("/video/click/1")
				+ ", opened " + shadowOf(screen).getNextStartedActivity().getData());
		say("close control visible: " + (close.getVisibility() == View.VISIBLE));
		// Advances the main looper's clock by five seconds so that tasks posted with delays up to
		// then get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		say("close control visible after 5 s: " + (close.getVisibility() == View.VISIBLE) + "; tap it");
		close.performClick();
		await(1);

		say("check pending rewards (the example confirms the first)");
		app.checkRewards();
		// Three lines are awaited, covering the reward info and the result of the confirmation.
		await(3);
		say("confirm rk-1 again");
		AdPopcornManager.getInstance(app).didGiveRewardItem("rk-1");
		await(1);
		say("history of sample-usn at the stand-in: " + server.history("sample-usn"));

		say("fetch the offer list");
		app.loadOffers();
		await(1);
		say("ListView rows: " + app.offerList.getAdapter().getCount() + "; tap row 1");
		// performItemClick needs a row view, so the adapter builds the view for row 1.
		app.offerList.performItemClick(app.offerList.getAdapter().getView(1, null, app.offerList), 1, 1);
		await(1);
		say("CampaignDialog showing: " + ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits until the example has logged the given number of new lines, then prints them. */
	private void await(int lines) throws Exception {
		// Allows up to 200 passes of 50 ms. Each pass idles the main looper so that callbacks
		// posted to it run and can log.
		for (int i = 0; i < 200 && log().size() < printed + lines; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// lines is only a minimum. A short extra wait and idle catch lines logged just after the
		// count was reached, and all new lines are printed.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		for (List<ShadowLog.LogItem> all = log(); printed < all.size(); printed++) {
			System.out.println("  " + all.get(printed).msg);
		}
	}

	private void say(String text) {
		System.out.println("> " + text);
	}

	private List<ShadowLog.LogItem> log() {
		return ShadowLog.getLogsForTag("Example");
	}
}
