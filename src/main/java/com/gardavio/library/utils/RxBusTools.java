package com.gardavio.library.utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus. Events may be posted from any thread; subscribers get every event of the
 * registered type (subclasses included) on the main thread.
 */
public final class RxBusTools {
    private static final RxBusTools DEFAULT = new RxBusTools();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBusTools() {
    }

    public static RxBusTools getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Disposable register(Class<T> type, Consumer<T> consumer) {
        return bus.ofType(type).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, e -> LogUtils.e("RxBusTools", String.valueOf(e)));
    }
}
