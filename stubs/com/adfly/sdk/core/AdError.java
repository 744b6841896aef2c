// Stand-in for the AdFly SDK's error; the stand-in ads fill every request, so none is made.
package com.adfly.sdk.core;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
