// Stand-in for the AdFly SDK's ad base type: an ad of one unit.
package com.adfly.sdk.core;

public class AdflyAd {
    private final String unitId;

    protected AdflyAd(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
