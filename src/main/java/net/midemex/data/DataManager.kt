/*
 * Keeps the logged-in DataLogin as JSON in private preferences. Each read decodes a new object, so
 * a change to it is saved only when it is assigned back.
 */
package net.midemex.data

import android.content.Context

import com.google.gson.Gson

data class DataLogin(val id: Int, val pessoaCliente: Int, val pessoaAutorizado: Int, val perfil: Int)

class DataManager(context: Context) {

    private val mPrefs = context.getSharedPreferences("data_manager", Context.MODE_PRIVATE)

    // The logged-in user, set by whoever logs in.
    var dataLogin: DataLogin
        get() = Gson().fromJson(mPrefs.getString("dataLogin", null), DataLogin::class.java)
        set(value) = mPrefs.edit().putString("dataLogin", Gson().toJson(value)).apply()
}
