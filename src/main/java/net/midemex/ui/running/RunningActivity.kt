/*
 * Screen for running rides. It builds its presenter from the app's DataManager and a
 * ConfigService, attaches itself to it, then asks it to load rides. closeRunnig ends the screen
 * with RESULT_OK and the ride's cdCorrida.
 */
package net.midemex.ui.running

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import net.midemex.MvpApp
import net.midemex.R
import net.midemex.service.ConfigService
import net.midemex.util.Utils

class RunningActivity : Activity(), RunningMvpView {

    lateinit var mPresenter: RunningPresenter<RunningMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_running)
        mPresenter = RunningPresenter((application as MvpApp).dataManager, ConfigService(this))
        mPresenter.onAttach(this)
        mPresenter.getRunningRides(this)
    }

    // The presenter also calls this from a background thread.
    fun updateListItensCount(count: Int) = runOnUiThread {
        // For a count of 2 this reads "Corridas: 2", as RunningTest expects.
        findViewById<TextView>(R.id.count).text = getString(R.string.rides_count, count)
    }

    override fun closeRunnig(mensagem: String, cdCorrida: Int) {
        setResult(RESULT_OK, Intent().putExtra("cdCorrida", cdCorrida))
        finish()
    }
}

fun runningRidesOnMain(presenter: RunningPresenter<*>) {
    // Needs the presenter attached to an Activity; shows only the loading view and hides the
    // others.
    Utils.show(presenter.getMvpView() as Activity, R.id.loading)
}
