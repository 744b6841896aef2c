/*
 * One shared pool of two threads, created at class load; further tasks wait in its queue.
 */
package ads.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
  public static ExecutorService threadPool = Executors.newFixedThreadPool(2);

  public ThreadPools() {
  }
}
