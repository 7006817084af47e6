// Stand-in for Adjust's event (attribution service): it holds the event token.
package com.adjust.sdk;

public class AdjustEvent {

    final String token;

    public AdjustEvent(String token) {
        this.token = token;
    }
}
