/*
 * Base ViewModel that collects RxJava subscriptions in one CompositeDisposable and disposes them
 * when the ViewModel is cleared.
 */
package com.dratarel.agno.agnoplayer.util

import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class DisposingViewModel: ViewModel() {
    val disposable = CompositeDisposable()

    @CallSuper
    public override fun onCleared() {
        // clear disposes every held subscription but leaves the container usable for new ones.
        disposable.clear()
        super.onCleared()
    }
}
