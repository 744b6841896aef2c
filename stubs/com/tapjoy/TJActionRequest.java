// Stand-in for the Tapjoy SDK's TJActionRequest (a reward or purchase request from content), which
// can't be had here: no content asks for one here, so it carries nothing.
package com.tapjoy;

public class TJActionRequest {
}
