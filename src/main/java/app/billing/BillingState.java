/*
 * One static, mutable field shared by every reader and writer; it starts as null.
 */
package app.billing;

/** The tag the billing code gives to purchase events. */
public class BillingState {
    public static String billingTag;
}
