/*
 * Holds one flag that EyeApp sets at start-up when the device runs in television UI mode.
 */
package com.taltalia.eye.publico.common

object Constants {
    var isTvDevice = false
}
