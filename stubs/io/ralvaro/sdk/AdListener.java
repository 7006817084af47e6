// Stand-in for the ad SDK's listener of ad events, which SDKAgent calls when an ad has played.
package io.ralvaro.sdk;

import io.ralvaro.sdk.ads.model.AdBase;

public interface AdListener {

    void onRewarded(AdBase adBase);

    void onAdClosed(AdBase adBase);

    void onAdError(AdBase adBase, String message, Exception e);

    void onAdNoFound(AdBase adBase);

    void onAdLoadSucceeded(AdBase adBase);
}
