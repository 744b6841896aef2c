/*
 * Stage that consumes T items as a Subscriber and publishes R items.
 */
package reactive;

public interface Pipeline<T, R> extends Subscriber<T>, Publisher<R> {}
