/*
 * Receives a preload's bid result; a failure reports a price of zero.
 */
package app.callback;

public interface BidListener {
    void onBid(boolean success, float bid_price);
}
