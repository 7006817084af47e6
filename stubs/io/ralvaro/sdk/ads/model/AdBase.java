// Stand-in for the ad SDK's description of an ad: its type, "video" or "interstitial".
package io.ralvaro.sdk.ads.model;

public class AdBase {

    public String type;

    public AdBase(String type) {
        this.type = type;
    }
}
