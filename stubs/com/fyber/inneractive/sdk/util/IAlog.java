// Stand-in for the Fyber (Inneractive) SDK's logger: a is its log level.
package com.fyber.inneractive.sdk.util;

public class IAlog {
    public static int a;
}
