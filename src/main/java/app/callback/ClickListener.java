/*
 * Single-method click callback, so a lambda can implement it.
 */
package app.callback;

public interface ClickListener {
    void click();
}
