// Stand-in for RxLife's entry point (RxLife is served by no registry): a converter for
// Observable.to() that wraps the stream in com.rxjava.rxlife.ObservableLife, bound to the owner's
// lifecycle, delivering on the main thread.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {
    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
