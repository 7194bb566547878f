/*
 * Sets up app-wide state when the process starts. onCreate starts Koin with one module, then
 * starts DroidNet, publishes the static instance, creates the lifecycle callbacks and builds three
 * download-service intents. In that module, Firebase clients and repositories are singletons, and
 * the view models are built from them by type lookup. The companion counters and the lazy Volley
 * queue are shared through the whole process.
 */
package com.example.videodownloader.main

import android.app.Application
import android.content.Intent
import android.util.Log
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.droidnet.DroidNet
import com.example.videodownloader.data.database.DatabaseRepository
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.tabs.HomeOptionsViewModel
import com.example.videodownloader.data.trending.TrendingRepository
import com.example.videodownloader.data.trending.TrendingViewModel
import com.example.videodownloader.data.videoplayer.FilesViewModel
import com.example.videodownloader.data.whatsapp.WhatsappRepository
import com.example.videodownloader.data.whatsapp.WhatsappViewModel
import com.example.videodownloader.download.services.DownloadService1
import com.example.videodownloader.download.services.DownloadService2
import com.example.videodownloader.download.services.DownloadService3
import com.example.videodownloader.remoteConfiguration.RemoteAdSettings
import com.example.videodownloader.remoteConfiguration.RemoteDateClient
import com.example.videodownloader.viewmodels.MainActivityViewModel
import com.example.videodownloader.viewmodels.SplashViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module

class MyApp : Application() {

    /**
     * Process-wide flags, held as plain Ints with no synchronization; they reset only when the
     * process restarts.
     */
    companion object {
        /**
         * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: MyApp
        var isAdLoad: Int = 0
        var isTrending = 0
        var isDownloadClick = 0
    }


    private lateinit var myLifeCycleCallBacks: MyLifeCycleCallBacks
    /**
     * Koin runs each definition lambda only when that type is first resolved; a single then keeps
     * one instance for the container.
     */
    private val viewModelModule = module {

        single<FirebaseAnalytics> {
            FirebaseAnalytics.getInstance(androidContext())
        }

        single<FirebaseRemoteConfig> {
            RemoteDateClient().init(androidContext())
        }

        single {
            // Koin fills the two get() calls by matching DatabaseRepository's parameter types
            // against this module's definitions, and this@MyApp passes the Application itself.
            DatabaseRepository(
                get(),
                get(),
                this@MyApp
            )
        }

        single<TrendingRepository> {
            TrendingRepository(get())
        }

        single<WhatsappRepository> {
            WhatsappRepository.getInstance()
        }
        // Unlike the singles, each viewModel definition yields an instance scoped to the
        // requesting ViewModelStoreOwner.
        viewModel<DatabaseViewModel> {
            DatabaseViewModel(get())
        }

        viewModel<TrendingViewModel> {
            TrendingViewModel(get())
        }

        viewModel<HomeOptionsViewModel> {
            HomeOptionsViewModel()
        }

        viewModel<FilesViewModel> {
            FilesViewModel()
        }

        viewModel<WhatsappViewModel> {
            WhatsappViewModel()
        }

        viewModel {
            SplashViewModel(
                get()
            )
        }
        viewModel {
            MainActivityViewModel()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Serializes a freshly built RemoteAdSettings to JSON only for debug logging.
        Log.d("TESTINGSSS", "loadRemoteConfig: " + Gson().toJson(RemoteAdSettings()))
        // Koin must start before any component resolves dependencies from the module.
        startKoin {
            androidContext(this@MyApp)
            androidLogger(Level.DEBUG)
            modules(
                listOf(
                    viewModelModule
                )
            )
        }

        DroidNet.init(this)

        instance = this

        myLifeCycleCallBacks = MyLifeCycleCallBacks(this)

        downloadService1 = Intent(applicationContext, DownloadService1::class.java)
        downloadService2 = Intent(applicationContext, DownloadService2::class.java)
        downloadService3 = Intent(applicationContext, DownloadService3::class.java)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Drops every connectivity listener registered with DroidNet, and nothing here adds them
        // back.
        DroidNet.getInstance().removeAllInternetConnectivityChangeListeners()
    }

    /**
     * Built once in onCreate; the private setters keep other classes from replacing these intents.
     */
    lateinit var downloadService1: Intent
        private set
    lateinit var downloadService2: Intent
        private set
    lateinit var downloadService3: Intent
        private set

    /** The one Volley queue of the app, started on its first request. */
    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(this) }
}
