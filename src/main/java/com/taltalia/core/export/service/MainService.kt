/*
 * Declares a single call that asks its implementer to switch to the function named by a tag.
 */
package com.taltalia.core.export.service

/** The app's main screen, which ARouter hands in; it is not part of this code base. */
interface MainService {
    fun switchFunction(tag: String)
}
