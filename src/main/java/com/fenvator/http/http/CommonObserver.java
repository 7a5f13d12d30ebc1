/*
 * Subclasses implement doOnSubscribe, onSuccess and doOnError. Every error is turned into one
 * user-facing message before doOnError is called. The optional dialog is closed only on completion
 * or on error.
 */
package com.fenvator.http.http;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of a request: hands on the subscription, the result, or the message of a failure,
 * and dismisses the loading dialog when the request ends.
 */
public abstract class CommonObserver<T> implements Observer<T> {

    private Dialog dialog;

    public CommonObserver() {
    }

    public CommonObserver(Dialog dialog) {
        this.dialog = dialog;
    }

    protected abstract void doOnSubscribe(Disposable d);

    protected abstract void doOnError(String errorMsg);

    protected abstract void onSuccess(T t);

    @Override
    public void onSubscribe(Disposable d) {
        doOnSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        // The dialog stays open at this point; it closes in onComplete.
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        doOnError(errorMessage(e));
    }

    @Override
    public void onComplete() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The server explains a refused request in the "message" field of its error body.
     */
    private static String errorMessage(Throwable e) {
        if (e instanceof HttpException) {
            try {
                // Example: a refused call whose error body is {"message":"x"} yields "x". A body
                // that is not JSON, or that lacks "message", lands in the catch and yields the
                // generic server-error text.
                JsonObject body = new JsonParser().parse(((HttpException) e).response().errorBody().string()).getAsJsonObject();
                return body.get("message").getAsString();
            } catch (Exception ignored) {
                return "服务器异常，请稍后重试";
            }
        }
        // Any non-HTTP failure, such as a timeout or no connection, yields the network-failure
        // text.
        return "网络连接失败，请检查网络";
    }
}
