// Stand-in for the Tapjoy SDK's TJConnectListener (the connect result), which can't be had here.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
