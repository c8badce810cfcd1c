/*
 * Drives RunningActivity under Robolectric against a local WsMainStub server that serves a
 * temporary rides file. Each line of that file reads
 * user;cdCorrida;dtCorrida;enderecoOrigem;enderecoDestino. Each test points RetrofitGenerator at
 * that server and logs in user 7, who owns rides 101 and 102. The tests check the list, the empty
 * and failure states, the returned ride, the SOAP round trip and the headers each client sends.
 */
package net.midemex

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import net.midemex.data.DataLogin
import net.midemex.model.GenericModel
import net.midemex.network.*
import net.midemex.service.ConfigService
import net.midemex.stubs.WsMainStub
import net.midemex.ui.running.RunningActivity
import okhttp3.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Launches RunningActivity and waits until its request ends (at most ~8 s).
fun launchRunning(): RunningActivity {
    // setup() creates, starts and resumes the activity, so onCreate has already started the
    // request.
    val activity = Robolectric.buildActivity(RunningActivity::class.java).setup().get()
    for (i in 0..200) {
        // The real sleep lets the network thread progress, and idleFor then runs the main-looper
        // tasks it posted, such as runOnUiThread updates.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Loading goes GONE once another state view is shown; if it never does, the loop ends
        // after 201 rounds without failing.
        if (activity.findViewById<View>(R.id.loading).visibility == View.GONE) break
    }
    // Runs the tasks still queued when loading was hidden.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    return activity
}

@RunWith(RobolectricTestRunner::class)
class RunningTest {

    private val rides = File.createTempFile("rides", ".txt").apply { writeText("7;101;d1;o1;x1\n8;201;d;o;x\n7;102;d3;o3;x3") }
    /**
     * JUnit builds a new instance for each test, so each test gets its own file and a server on a
     * fresh port, which tearDown stops.
     */
    private val stub = WsMainStub(rides)
    private val app = RuntimeEnvironment.getApplication() as MvpApp

    @Before
    fun setUp() {
        RetrofitGenerator.BASE_URL = stub.url
        // Clears the cached client so it is rebuilt for this test's server URL.
        RetrofitGenerator.baseInterfaceApi = null
        app.dataManager.dataLogin = DataLogin(7, 1, 2, 3)
    }

    @After
    fun tearDown() = stub.stop()

    /**
     * Returns the view's text only while it and its ancestors are visible, and null otherwise.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<TextView>(id).run { if (isShown) text.toString() else null }

    @Test
    fun listsTheUsersRunningRides() {
        val activity = launchRunning()
        val list = activity.findViewById<RecyclerView>(R.id.list_recyclerview)
        // Only user 7's two lines count, and line order is kept, so child 1 is ride 102.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Corrida 102 · d3\no3 → x3", (list.getChildAt(1) as TextView).text.toString())
        assertEquals(listOf("Corridas: 2", null), listOf(shown(activity, R.id.count), shown(activity, R.id.no_data)))
    }

    @Test
    fun noRidesErrorStatusAndFailureShowNoData() {
        app.dataManager.dataLogin = DataLogin(9, 1, 2, 3)
        val empty = launchRunning()
        // The three launches run in order. User 9 has no lines; without the file the server cannot
        // read rides and answers 500; once it is stopped, the connection fails.
        rides.delete()
        val errorStatus = launchRunning()
        stub.stop()
        for (activity in listOf(empty, errorStatus, launchRunning())) {
            assertEquals(View.GONE, activity.findViewById<View>(R.id.list_recyclerview).visibility)
            assertEquals(listOf("Corridas: 0", "Nenhuma corrida em andamento"), listOf(shown(activity, R.id.count), shown(activity, R.id.no_data)))
        }
    }

    @Test
    fun tappingARideReturnsItsCdCorrida() {
        val activity = launchRunning()
        activity.findViewById<RecyclerView>(R.id.list_recyclerview).getChildAt(1).performClick()
        val result = shadowOf(activity)
        assertEquals(listOf(true, Activity.RESULT_OK, 102), listOf(activity.isFinishing, result.resultCode, result.resultIntent.getIntExtra("cdCorrida", 0)))
    }

    @Test
    fun soapCallSendsParamsAndReadsRides() {
        fun ridesOf(user: Int) = RetrofitGenerator.getBaseInterfaceApi().requestWS(GenericModel().listaCorridaEmAndamento(
            mapOf("cdPessoaUsuario" to user, "cdPerfil" to 3))).execute().body()!!.body.ridesResponse.ridesResult
        assertEquals(listOf(101, 102), ridesOf(7).map { it.cdCorrida })
        assertEquals(0, ridesOf(9).size)
        // Passing 5 still returns the cached instance.
        assertSame(RetrofitGenerator.getBaseInterfaceApi(), RetrofitGenerator.getBaseInterfaceApi(5))
        assertSame(RetrofitGenerator.getRepoInterfaceApi(5), RetrofitGenerator.getRepoInterfaceApi())
    }

    // Headers that an API's client sends.
    private fun headersSent(api: Any): Headers {
        val handler = Proxy.getInvocationHandler(api)
        // Retrofit.create returns a Proxy whose handler is an inner class of Retrofit. Its this$0
        // field holds the Retrofit, and that object's call factory is the OkHttpClient.
        val client = (handler.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(handler) as retrofit2.Retrofit).callFactory()
        // Added last among the application interceptors, the capture sees the headers the client's
        // own interceptors add; the reply's status is ignored.
        var sent: Headers? = null
        (client as OkHttpClient).newBuilder().addInterceptor { sent = it.request().headers(); it.proceed(it.request()) }
            .build().newCall(Request.Builder().url(stub.url).build()).execute()
        return sent!!
    }

    @Test
    fun passengerAppClientAddsHeadersOnlyWithAKey() {
        val config = ConfigService(app)
        // No key is saved yet, so there is no X-API-KEY header.
        assertNull(headersSent(RetrofitGenerator.getWsAppPassageiroInterfaceApi(config))["X-API-KEY"])
        // Writes to the config preferences that ConfigService reads; commit saves before the next
        // line runs.
        app.getSharedPreferences("config", 0).edit().putString("chave_api_ws_app_passageiro", "k1").commit()
        // Drops the cached client so the next call builds one that reads the new key.
        RetrofitGenerator.wsAppPassageiroInterfaceApi = null
        val headers = headersSent(RetrofitGenerator.getWsAppPassageiroInterfaceApi(config))
        assertEquals(listOf("k1", "132", config.getCdApp()), listOf("X-API-KEY", "X-FILIAL", "X-APP").map { headers[it] })
        // The base client does not get the key.
        assertNull(headersSent(RetrofitGenerator.getBaseInterfaceApi())["X-API-KEY"])
    }
}
