package com.taltalia.core.export.service

/** The app's main screen, which ARouter hands in; it is not part of this code base. */
interface MainService {
    /** Shows the main screen's function (tab) with that fragment tag. */
    fun switchFunction(tag: String)
}
