package com.qualevia.app.salesorders

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable : DisposableEffectResult {

    private final val lifecycleOwner: LifecycleOwner
    private final val observer: LifecycleEventObserver

    constructor(lifecycleOwner: LifecycleOwner, observer: LifecycleEventObserver) : super() {
        this.lifecycleOwner = lifecycleOwner
        this.observer = observer
    }

    /**
     * Runs when the effect leaves or restarts; removing the observer stops the owner calling it
     * afterwards.
     */
    public override fun dispose() {
        this.lifecycleOwner.lifecycle.removeObserver(this.observer)
    }
}
