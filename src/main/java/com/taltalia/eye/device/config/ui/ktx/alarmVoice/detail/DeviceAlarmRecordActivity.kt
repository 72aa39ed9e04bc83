/*
 * Records microphone audio into an AMR temp file in the cache folder, with one button that starts
 * and stops the recording. Saving stops any recording and uploads the file bytes for the device
 * uid from the intent, under a name built from the start time. Code 0 deletes the file and closes
 * the screen; any other code shows a toast.
 */
package com.taltalia.eye.device.config.ui.ktx.alarmVoice.detail

import android.media.MediaRecorder
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.taltalia.eye.device.config.R
import com.taltalia.eye.device.config.ui.ktx.device.model.DeviceConfigVRepository
import com.taltalia.eye.publico.util.ToastUtils
import com.taltalia.qvlib.util.QvDateUtil
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.io.File
import java.util.Date

class DeviceAlarmRecordActivity : AppCompatActivity() {
    private val repository: DeviceConfigVRepository by inject()
    /**
     * Non-null exactly while recording; the record button chooses start or stop from this.
     */
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    /**
     * Start time in milliseconds, used later only to build the upload name.
     */
    private var recordTime = 0L
    private lateinit var btRecord: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_activity_alarm_record)
        btRecord = findViewById(R.id.bt_record)
        btRecord.setOnClickListener { if (recorder == null) startRecording() else stopRecording() }
        findViewById<Button>(R.id.bt_save).setOnClickListener { save() }
    }

    private fun startRecording() {
        recordTime = System.currentTimeMillis()
        // Each recording gets a new temp file, and file then points to the latest one.
        val out = File.createTempFile("alarm_voice", ".amr", cacheDir)
        file = out
        // MediaRecorder requires this order of source, format, encoder, output, prepare, then
        // start; calling them in another order throws IllegalStateException.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            setOutputFile(out.path)
            prepare()
            start()
        }
        btRecord.setText(R.string.stop)
    }

    private fun stopRecording() {
        recorder?.apply {
            stop()
            release()
        }
        recorder = null
        btRecord.setText(R.string.record)
    }

    private fun save() {
        // Stopping first finishes the file before it is read; when nothing is recording this does
        // nothing.
        stopRecording()
        // If nothing was ever recorded, Save does nothing.
        val recorded = file ?: return
        // A missing extra gives an empty uid.
        val uid = intent.getStringExtra("intent_device_uid") ?: ""
        // The pattern gives 8 date digits, an underscore and 6 time digits, taken from when
        // recording started.
        val name = QvDateUtil.date2Str(Date(recordTime), "yyyyMMdd_HHmmss")
        lifecycleScope.launch {
            val code = repository.addAlarmVoiceFile(uid, name, recorded.readBytes())
            if (code == 0) {
                // The file is deleted only on success; after an error it stays, so Save can upload
                // it again.
                recorded.delete()
                finish()
            } else {
                ToastUtils.showS("Error $code")
            }
        }
    }

    override fun onDestroy() {
        // Frees the recorder if the screen closes while still recording.
        recorder?.release()
        super.onDestroy()
    }
}
