package net.midemex.util

import android.app.Activity
import android.view.View

import net.midemex.R

object Utils {

    fun noData(activity: Activity) = show(activity, R.id.no_data)

    fun loaded(activity: Activity) = show(activity, R.id.list_recyclerview)

    // Shows the state view with this id (loading, list or no data) and hides the other two.
    fun show(activity: Activity, id: Int) {
        for (state in intArrayOf(R.id.loading, R.id.list_recyclerview, R.id.no_data)) {
            activity.findViewById<View>(state).visibility = if (state == id) View.VISIBLE else View.GONE
        }
    }
}
