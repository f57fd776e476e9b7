// Stand-in for RxLife's entry point (RxLife is served by no registry): a converter for
// Observable.to() that wraps the stream in com.rxjava.rxlife.f_2, bound to the owner's lifecycle.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class h_2 {
    private h_2() {
    }

    public static <T> ObservableConverter<T, f_2<T>> c(LifecycleOwner owner) {
        return upstream -> new f_2<>(upstream, owner);
    }
}
