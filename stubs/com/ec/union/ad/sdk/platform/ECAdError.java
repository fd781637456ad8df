// Stand-in for the ad SDK's error of a failed ad request.
package com.ec.union.ad.sdk.platform;

public class ECAdError {

    private final String message;

    public ECAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
