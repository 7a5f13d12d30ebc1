/*
 * Subclasses supply doOnSubscribe, doOnError and onProgress. onNext copies the body to disk in 8
 * KiB chunks on whatever thread delivers it, so with downloadFile the copy runs on the IO
 * scheduler. The subclass callbacks are still posted to the main thread.
 */
package com.fenvator.http.download;

import com.fenvator.http.base.BaseRxHttpApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Writes a downloaded body to the app's files under the given name and reports its progress
 * (percent 0-100) on the main thread.
 */
public abstract class DownloadObserver implements Observer<ResponseBody> {

    private final String fileName;

    public DownloadObserver(String fileName) {
        this.fileName = fileName;
    }

    protected abstract void doOnSubscribe(Disposable d);

    protected abstract void doOnError(String errorMsg);

    protected abstract void onProgress(long bytesRead, long contentLength, float progress, boolean done, String filePath);

    @Override
    public void onSubscribe(Disposable d) {
        doOnSubscribe(d);
    }

    @Override
    public void onNext(ResponseBody body) {
        // The FileOutputStream overwrites any existing file with this name.
        File file = new File(BaseRxHttpApplication.getContext().getExternalFilesDir(null), fileName);
        // OkHttp reports -1 when the length is unknown.
        final long total = body.contentLength();
        long read = 0;
        byte[] buffer = new byte[8192];
        // try-with-resources closes both streams, including the body's, whether the copy succeeds
        // or fails.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                read += count;
                // Progress is posted after every chunk, so a large file produces many main-thread
                // callbacks.
                postProgress(read, total, false, file.getPath());
            }
        } catch (Exception e) {
            // A read or write failure goes to onError, and the final done report is skipped.
            onError(e);
            return;
        }
        postProgress(read, total, true, file.getPath());
    }

    private void postProgress(final long read, final long total, final boolean done, final String path) {
        // Example: 4096 of 8192 bytes gives 50. With an unknown length (-1), the percent stays 0
        // until the done call reports 100.
        final float percent = total > 0 ? read * 100f / total : (done ? 100f : 0f);
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                onProgress(read, total, percent, done, path);
            }
        });
    }

    @Override
    public void onError(final Throwable e) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // String.valueOf keeps a null message from throwing and passes the text "null"
                // instead.
                doOnError(String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * Nothing to do here, because the progress call with done=true already marks the end.
     */
    @Override
    public void onComplete() {
    }
}
