/*
 * Serialisable record of one download, stored whole as a blob by AppDatabase, with id as its row
 * id (0 before the first save).
 */
package com.taltalia.eye.publico.entity.download

import java.io.Serializable

class DownloadTaskBean : Serializable {
    var id = 0L
    var uid = ""
    var subCode = 0
    var fileName: String? = null
    /** The target folder, ending with a separator. */
    var path = ""
    var fileTime = 0L
    var name = ""
    var type = 0
    /**
     * Holds the STATUS_ codes of BaseDownloadTask.
     */
    var downloadStatus = 0
    var intArg1 = 0
    var intArg2 = 0
    var intArg3 = 0
    var intArg4 = 0
    var stringArg1: String? = null
    var stringArg2: String? = null
}
