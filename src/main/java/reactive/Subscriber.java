/*
 * Receives a subscription handle, each item, an error, or a completion signal.
 */
package reactive;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);
    void onNext(T item);
    void onError(Throwable throwable);
    void onComplete();
}
