/*
 * Presenters keep the view passed to onAttach and hand it out through getMvpView.
 */
package net.midemex.ui.base

import net.midemex.data.DataManager

interface MvpView

interface MvpPresenter<V : MvpView> {
    fun onAttach(mvpView: V)
}

open class BasePresenter<V : MvpView>(val dataManager: DataManager) : MvpPresenter<V> {

    /**
     * Null until onAttach, so getMvpView returns null before then.
     */
    private var mMvpView: V? = null

    override fun onAttach(mvpView: V) {
        mMvpView = mvpView
    }

    fun getMvpView(): V? = mMvpView
}
