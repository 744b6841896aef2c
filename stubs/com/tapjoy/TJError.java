// Stand-in for the Tapjoy SDK's TJError (a failed request), which can't be had here: no request
// fails here, so it carries nothing.
package com.tapjoy;

public class TJError {
}
