package net.midemex.service

import android.content.Context

import net.midemex.R

class ConfigService(private val context: Context) {

    // Settings are stored here by whoever downloads them.
    fun getConfigWithName(name: String): String? =
        context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(name, null)

    fun getCdApp(): String = context.getString(R.string.cd_app)
}
