/*
 * Drives the library from one Activity. onCreate binds the shared AdPopcornManager to a user id
 * and registers the activity as the reward listener. Each public method then starts one request,
 * whose result comes back through the listener methods this class implements. Every callback
 * writes a line through say under the tag Example, and ExampleRun counts those lines to know a
 * step has finished. The offer list goes through ApiClient directly, is parsed with CampaignParser
 * and fills the ListView, whose rows open a CampaignDialog.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.igaworks.adpopcorn.activity.adapter.OfferwallListAdapter;
import com.igaworks.adpopcorn.activity.history.CampaignDialog;
import com.igaworks.adpopcorn.activity.history.CommonDialog;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.cores.model.HistoryResponse;
import com.igaworks.adpopcorn.cores.model.Offer;
import com.igaworks.adpopcorn.cores.network.ApiClient;
import com.igaworks.adpopcorn.cores.parser.CampaignParser;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;

import java.util.List;

/** How an app uses the library: usn, CS page, a video ad, client rewards and the offer list. */
public class ExampleActivity extends Activity implements IAPLoadVideoAdEventListener, IAPShowVideoAdEventListener,
		IAPClientRewardCallbackListener, ApiClient.RequestListener {

	/**
	 * Public so that ExampleRun can read the adapter and click its rows.
	 */
	public ListView offerList;
	private AdPopcornManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		offerList = new ListView(this);
		setContentView(offerList);
		manager = AdPopcornManager.getInstance(this);
		manager.setUserId(this, "sample-usn", false);
		manager.setRewardCallbackListener(this);
	}

	public void openCsPage() {
		manager.showOfferWallDialog(this, "sample-usn");
	}

	public void loadVideo() {
		manager.loadVideoAd(this, this);
	}

	public void showVideo() {
		manager.showVideoAd(this, this);
	}

	public void checkRewards() {
		manager.checkPendingClientReward();
	}

	public void loadOffers() {
		// The reply arrives in onNetResponseListener because this activity is passed as the
		// RequestListener.
		new ApiClient(this).sendOfferwallRequest(true, this, 1, "", this);
	}

	public void OnLoadVideoAdSuccess() {
		say("OnLoadVideoAdSuccess");
	}

	public void OnLoadVideoAdFailure(APVideoError error) {
		say("OnLoadVideoAdFailure " + error.getErrorCode() + " " + error.getErrorMessage());
	}

	public void OnShowVideoAdSuccess() {
		say("OnShowVideoAdSuccess");
	}

	public void OnShowVideoAdFailure(APVideoError error) {
		say("OnShowVideoAdFailure " + error.getErrorCode() + " " + error.getErrorMessage());
	}

	public void OnVideoAdClose() {
		say("OnVideoAdClose");
	}

	public void onGetRewardInfo(boolean success, String message, APClientRewardItem[] items) {
		// One line is logged for each item before confirming, so the number of lines for this step
		// grows with the number of pending items.
		for (APClientRewardItem item : items) {
			say("onGetRewardInfo " + success + " item " + item.getItemKey() + " x" + item.getQuantity() + " from " + item.getCampaignKey());
		}
		// pay items[0] in the app, then confirm it
		manager.didGiveRewardItem(items[0].getItemKey());
	}

	public void onDidGiveRewardItemResult(boolean success, String message, int quantity, String itemKey) {
		say("onDidGiveRewardItemResult " + success + " x" + quantity + " key " + itemKey + " " + message);
	}

	public void onNetResponseListener(int requestType, HistoryResponse response) {
		// offers is final because the click listener below reads it by row position.
		final List offers = CampaignParser.parseCampaigns(this, response.getResponse());
		if (offers == null) {
			say("no offers");
			return;
		}
		// The texts are loaded before the adapter and the dialogs read them.
		final DialogTexts texts = DialogTexts.getInstance(this);
		texts.load();
		offerList.setAdapter(new OfferwallListAdapter(this, offers, texts, true, false));
		offerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Offer offer = (Offer) offers.get(position);
				// The click listener handed to the dialog only logs the title of the offer the
				// dialog was built for.
				new CampaignDialog(ExampleActivity.this, CommonDialog.getTranslucentTheme(ExampleActivity.this), offer, texts, new View.OnClickListener() {
					public void onClick(View v) {
						say("joining " + offer.getTitle());
					}
				}, false).show();
				say("CampaignDialog for " + offer.getTitle());
			}
		});
		// Logs one line for each parsed offer and marks the scheduled ones that are coming soon.
		for (Object o : offers) {
			Offer offer = (Offer) o;
			say("offer row: " + offer.getTitle() + " | " + offer.getReward() + " | type " + offer.getOfferType() + (offer.isComingSoon() ? " | coming soon" : ""));
		}
	}

	/**
	 * The tag must match the one ExampleRun.log reads, or the waits there run out without seeing
	 * these lines.
	 */
	private void say(String text) {
		Log.i("Example", text);
	}
}
