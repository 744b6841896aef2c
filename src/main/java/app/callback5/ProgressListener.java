package app.callback5;

public interface ProgressListener {

  default void onPrepare() {
  }

  void onProgress();

  default void onCancel() {
  }

}
