/*
 * Gives every Observer callback an empty body, so a subclass overrides only what it needs. Any
 * callback left alone drops its event, errors included.
 */
package app.net.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Observer of an API request; subclasses override the callbacks they need. */
public abstract class ApiSubscriber<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
