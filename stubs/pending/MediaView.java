// TEMPORARY stand-in for the project's own com.torrono.sdk.ui.view.MediaView. The real file
// (src/main/java) stays excluded until the screens come in (issue 5), since it needs RewardedView
// and so every screen, while the SDK core needs it: AdEventLogger reads these two maps. It sits
// outside its package folder so that MediaView.java's exclusion in pom.xml doesn't drop it too.
// Delete this file when MediaView.java comes off the exclusion list (javac then reports a
// duplicate class).
package com.torrono.sdk.ui.view;

import java.util.HashMap;
import java.util.Map;

public class MediaView {
    private static final Map<String, Boolean> playedMap = new HashMap<>();
    private static final Map<String, Integer> positionMap = new HashMap<>();

    public static Map<String, Integer> getCurrentPositionMap() {
        return positionMap;
    }

    public static Map<String, Boolean> getIsPlayedMap() {
        return playedMap;
    }
}
