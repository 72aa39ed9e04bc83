package com.taltalia.eye.publico.common

object Constants {
    /** Set by the Application from the UI mode. */
    var isTvDevice = false
}
