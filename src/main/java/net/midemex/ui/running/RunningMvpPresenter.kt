/*
 * Contracts for the running screen: its view can close with a ride code, and its presenter loads
 * rides for a RunningActivity.
 */
package net.midemex.ui.running

import net.midemex.ui.base.MvpPresenter
import net.midemex.ui.base.MvpView

interface RunningMvpView : MvpView {
    fun closeRunnig(mensagem: String, cdCorrida: Int)
}

interface RunningMvpPresenter<V : RunningMvpView> : MvpPresenter<V> {
    fun getRunningRides(activity: RunningActivity)
}
