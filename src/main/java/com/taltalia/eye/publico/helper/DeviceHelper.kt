/*
 * Turns a channel and a recording start time into a video file name. The date formatting is done
 * by QvDateUtil.
 */
package com.taltalia.eye.publico.helper

import com.taltalia.qvlib.util.QvDateUtil
import java.util.Date

object DeviceHelper {
    /** uid_subCode_yyyyMMddHHmmss.mp4, from the recording's start time. */
    fun GetSaveVideoFileName(time: Long, uid: String, subCode: Int) =
        uid + "_" + subCode + "_" + QvDateUtil.date2Str(Date(time), "yyyyMMddHHmmss") + ".mp4"
}
