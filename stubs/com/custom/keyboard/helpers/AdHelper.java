/*
 * Stand-in for the ad helper, whose ad service can't be had here: it serves no ads. Banners stay
 * empty, no interstitial is shown, and the app-exit interstitial only closes the activity.
 */
package com.custom.keyboard.helpers;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

public class AdHelper {

	/** Told when an interstitial for an action name opens and closes. */
	public interface InterstitialInterface {
		void interstitialShow(String actionName);

		void interstitialClose(String actionName);
	}

	private static AdHelper instance;
	private Context context;
	private InterstitialInterface listener;

	/** The one instance, which remembers the context it was last given. */
	public static AdHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AdHelper();
		}
		instance.context = context;
		return instance;
	}

	/** No ad: the banner area stays empty. */
	public void addBanner(RelativeLayout bannerLayout) {
	}

	/** No interstitial is shown, so the caller closes itself. */
	public boolean showInterstitalForActionName(String actionName) {
		return false;
	}

	public void showAppStartInterstitial() {
	}

	/** No ad to show: closes the activity last given. */
	public void showAppExitInterstitial() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void setListener(InterstitialInterface listener) {
		this.listener = listener;
	}
}
