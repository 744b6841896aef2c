/*
 * Lifecycle callbacks for a task; only onComplete must be implemented.
 */
package app.callback5;

public interface ProgressListener {

  default void onPrepare() {
  }

  void onComplete();

  default void onCancel() {
  }

}
