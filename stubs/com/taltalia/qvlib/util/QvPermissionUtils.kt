package com.taltalia.qvlib.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/** Stand-in for the maker's permission helper: runs [granted] once the permission is held. */
object QvPermissionUtils {
    fun recordAudio(context: Context, granted: () -> Unit) {
        val permission = Manifest.permission.RECORD_AUDIO
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            granted()
        } else if (context is ComponentActivity) {
            context.activityResultRegistry.register(permission, ActivityResultContracts.RequestPermission()) {
                if (it) granted()
            }.launch(permission)
        }
    }
}
