// Stand-in for the ironSource SDK's rewarded video callbacks (see IronSource.java): those
// FirstFragment overrides.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener {

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdClicked(Placement placement);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdShowFailed(IronSourceError error);
}
