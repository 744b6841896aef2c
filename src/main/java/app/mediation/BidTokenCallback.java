/*
 * Receives a bid token once it has been gathered.
 */
package app.mediation;

public interface BidTokenCallback {
    void onBidToken(String bidToken);
}
