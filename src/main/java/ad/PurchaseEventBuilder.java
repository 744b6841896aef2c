/*
 * A plain holder with two public, mutable string fields and no checks or defaults.
 */
package ad;

/** A purchase event: its type and the product bought. */
public class PurchaseEventBuilder {
    public String eventType;
    public String sku;
}
