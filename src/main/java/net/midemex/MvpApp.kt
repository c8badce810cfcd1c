/*
 * Application that creates its DataManager on first access and keeps that single instance.
 */
package net.midemex

import android.app.Application

import net.midemex.data.DataManager

class MvpApp : Application() {

    val dataManager: DataManager by lazy { DataManager(this) }
}
