/*
 * Application start-up. It saves itself as the global context, puts the remote-video cache path
 * and the TV flag into shared singletons, and sets up the toast and database helpers. It then
 * starts Koin with a module that supplies one shared repository and the alarm-voice view model.
 */
package com.taltalia.eye

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.taltalia.eye.device.config.ui.ktx.alarmVoice.DeviceAlarmVoiceControlViewModel
import com.taltalia.eye.device.config.ui.ktx.device.model.DeviceConfigVRepository
import com.taltalia.eye.publico.common.AppVariate
import com.taltalia.eye.publico.common.Constants
import com.taltalia.eye.publico.database.AppDatabase
import com.taltalia.qvlib.util.QvToastUtil
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import java.io.File

/**
 * single keeps one DeviceConfigVRepository for the whole process; viewModel builds
 * DeviceAlarmVoiceControlViewModel with it through get().
 */
val deviceConfigModule = module {
    single { DeviceConfigVRepository() }
    viewModel { DeviceAlarmVoiceControlViewModel(get()) }
}

class EyeApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Assigned first, so anything run later in start-up can already read EyeApp.context.
        context = this
        AppVariate.remoteVideoDownloadCachePath = File(cacheDir, "remoteVideo").path + File.separator
        // True only when the system UI mode type is television.
        Constants.isTvDevice = (getSystemService(UI_MODE_SERVICE) as UiModeManager).currentModeType ==
                Configuration.UI_MODE_TYPE_TELEVISION
        QvToastUtil.init(this)
        AppDatabase.init(this)
        startKoin {
            androidContext(this@EyeApp)
            modules(deviceConfigModule)
        }
    }

    companion object {
        /**
         * Written only in onCreate; reading it earlier throws because it is lateinit.
         */
        lateinit var context: Context
            private set
    }
}
