// Stand-in for the Fyber (Inneractive) SDK's configuration holder: K is its one instance and v the
// application version given to it.
package com.fyber.inneractive.sdk.config;

public class IAConfigManager {
    public static final IAConfigManager K = new IAConfigManager();

    public String v;
}
