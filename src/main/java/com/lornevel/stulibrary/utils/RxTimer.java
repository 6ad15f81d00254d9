package com.lornevel.stulibrary.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A repeating timer whose ticks arrive on the main thread until {@link #cancel()}.
 */
public class RxTimer {

    private Disposable disposable;

    public interface RxAction {
        /**
         * @param number the tick count, starting at 0
         */
        void onTick(long number);
    }

    /**
     * Ticks every periodMillis, the first tick after one period.
     */
    public void interval(long periodMillis, final RxAction action) {
        cancel();
        disposable = Observable.interval(periodMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long number) {
                        action.onTick(number);
                    }
                });
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

}
