/*
 * Loads the user's in-progress rides from a web service and shows them in the activity's
 * RecyclerView. getRunningRides stores the activity, runs runningRidesOnMain on the main thread,
 * and then calls getRides. getRides builds the request from the login data and config, enqueues an
 * asynchronous Retrofit call, and on a response either fills the list or shows the no-data state.
 * Tapping a ride goes through clickRide to the MVP view's closeRunnig.
 */
package net.midemex.ui.running

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.midemex.MvpApp
import net.midemex.R
import net.midemex.adapter.RidesListAdapter
import net.midemex.data.DataManager
import net.midemex.enums.RidesType
import net.midemex.model.GenericModel
import net.midemex.model.RidesModel
import net.midemex.network.RetrofitGenerator
import net.midemex.response.generic.GenericResponseEnvelope
import net.midemex.service.ConfigService
import net.midemex.ui.base.BasePresenter
import net.midemex.util.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RunningPresenter<V : RunningMvpView>(dataManager: DataManager,
                                           var configService: ConfigService)
    : BasePresenter<V>(dataManager), RunningMvpPresenter<V> {

    /**
     * getRides reads this field, so getRunningRides must assign the real activity before getRides
     * runs.
     */
    private var mActivity: RunningActivity = RunningActivity()
    /**
     * This is assigned only when a non-empty result arrives, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listAdapter: RidesListAdapter

    override fun getRunningRides(activity: RunningActivity) {
        mActivity = activity
        // withContext suspends until the main-thread block finishes, so getRides starts only after
        // runningRidesOnMain returns.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                runningRidesOnMain(this@RunningPresenter)
            }
            getRides()
        }
    }

    private fun getRides(){
        // The config value overrides this only when it is non-null. The result is passed to the
        // adapter.
        var modeRequestRide = "v1"

        val modelo = configService.getConfigWithName("modelo_solicitar_corrida")
        if (modelo != null) {
            modeRequestRide = modelo
        }

        // Resetting to 0 first means a failed or empty response leaves a count of 0 rather than
        // the previous one.
        mActivity.updateListItensCount(0)

        val dataAdmin = (mActivity.application as MvpApp).dataManager.dataLogin
        val params =  mapOf<String, Any>(
            "cdPessoaUsuario" to dataAdmin.id,
            "cdPessoaCliente" to dataAdmin.pessoaCliente,
            "cdPessoaAutorizado" to dataAdmin.pessoaAutorizado,
            "cdTipoOrigem" to 6,
            "cdFilial" to "132",
            "cdApp" to configService.getCdApp(),
            "cdPerfil" to dataAdmin.perfil
        )
        val envelope = GenericModel().listaCorridaEmAndamento(params)
        val call = RetrofitGenerator.getBaseInterfaceApi().requestWS(envelope )
        call.enqueue(object : Callback<GenericResponseEnvelope> {
            override fun onResponse(call: Call<GenericResponseEnvelope>, response: Response<GenericResponseEnvelope>) {

                val responseWS = response.body()
                if(responseWS != null){

                    val results = responseWS.body.ridesResponse.ridesResult
                    // Returning here skips creating the adapter, so listAdapter stays unassigned.
                    if(results.isEmpty()){
                        Utils.noData(mActivity)
                        return
                    }

                    val mListRecyclerview = mActivity.findViewById<RecyclerView>(R.id.list_recyclerview)
                    // Only the first lambda does anything. The second and third are empty, so
                    // those adapter events are ignored.
                    listAdapter = RidesListAdapter(results, mActivity,
                        RidesType.RUNNING,
                        modeRequestRide,

                        {
                            clickRide(it)
                        },
                        {
                        },
                        {
                        })
                    mListRecyclerview.layoutManager =  LinearLayoutManager(mActivity)
                    mListRecyclerview.adapter = listAdapter

                    Utils.loaded(mActivity)
                    // With three rides returned, the count shown becomes 3.
                    mActivity.updateListItensCount(results.size)

                }else{
                    // A null body, as with an unsuccessful HTTP response, is treated the same as
                    // an empty list.
                    Utils.noData(mActivity)
                }
            }
            override fun onFailure(call: Call<GenericResponseEnvelope>, t: Throwable) {
                // Switches back to the main thread before touching the activity's UI.
                CoroutineScope(Dispatchers.IO).launch {
                    /* we use withContext because we want to switch again to main thread */
                    withContext(Dispatchers.Main) {
                        Utils.noData(mActivity)
                        mActivity.updateListItensCount(0)
                    }
                }
                Log.e("GET_FAVORITES", t.stackTrace.contentDeepToString())
            }
        })
    }

    private fun clickRide(ride: RidesModel) {
       val mRunningActivity = getMvpView() as RunningMvpView
       // Sends an empty string as the first argument, along with the tapped ride's cdCorrida.
       mRunningActivity.closeRunnig("", ride.cdCorrida)
    }

}
