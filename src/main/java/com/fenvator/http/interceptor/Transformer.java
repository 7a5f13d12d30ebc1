/*
 * Builds an ObservableTransformer for use with compose. The upstream subscribes on the IO
 * scheduler, the optional dialog is shown on the main thread at subscription, and results are
 * observed on the main thread.
 */
package com.fenvator.http.interceptor;

import android.app.Dialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the IO thread and delivers its result on the main thread, showing the given
 * loading dialog while it runs (CommonObserver dismisses it).
 */
public class Transformer {

    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        // The same transformer, without a dialog.
        return switchSchedulers(null);
    }

    public static <T> ObservableTransformer<T, T> switchSchedulers(final Dialog dialog) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                if (dialog != null) {
                                    dialog.show();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
