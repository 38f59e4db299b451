// Stand-in for the ironSource mediation SDK, which no registry reached here serves. It holds only
// the members that FirstFragment calls, writes each call to android.util.Log under the tag
// "IronSource", and delivers ads at once through the main looper: no network, no real ads.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class IronSource {

    private static final String TAG = "IronSource";
    private static final Set<AD_UNIT> initialised = EnumSet.noneOf(AD_UNIT.class);
    private static RewardedVideoListener rewardedVideoListener;

    public enum AD_UNIT { BANNER, REWARDED_VIDEO }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.d(TAG, "init " + Arrays.toString(adUnits));
        initialised.addAll(Arrays.asList(adUnits));
    }

    public static void setMetaData(String key, String value) {
        Log.d(TAG, "setMetaData " + key + "=" + value);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        Log.d(TAG, "createBanner");
        return new IronSourceBannerLayout(activity);
    }

    /**
     * Reports the load to the listener that the banner holds when the main looper runs it, unless
     * the banner was destroyed by then.
     */
    public static void loadBanner(IronSourceBannerLayout banner) {
        Log.d(TAG, "loadBanner");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (banner.listener != null) banner.listener.onBannerAdLoaded();
        });
    }

    /** Releases the banner: it leaves its parent and reports to no listener any more. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        Log.d(TAG, "destroyBanner");
        banner.listener = null;
        if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
    }

    /**
     * True as soon as init has named REWARDED_VIDEO, unlike the SDK, where it waits for a loaded
     * video.
     */
    public static boolean isRewardedVideoAvailable() {
        return initialised.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        Log.d(TAG, "setRewardedVideoListener");
        rewardedVideoListener = listener;
    }

    /** Plays a video at once: the callbacks go to the listener set when the main looper runs it. */
    public static void showRewardedVideo(String placementName) {
        Log.d(TAG, "showRewardedVideo " + placementName);
        boolean available = isRewardedVideoAvailable();
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedVideoListener listener = rewardedVideoListener;
            if (!available) {
                listener.onRewardedVideoAdShowFailed(new IronSourceError());
                return;
            }
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new Placement());
            listener.onRewardedVideoAdClosed();
        });
    }
}
