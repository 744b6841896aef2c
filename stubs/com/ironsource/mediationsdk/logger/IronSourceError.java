// Stand-in for the ironSource SDK's IronSourceError (a failed request), which can't be had here: no
// request fails here, so it carries nothing.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
