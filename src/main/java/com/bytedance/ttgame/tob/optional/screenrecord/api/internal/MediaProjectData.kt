/*
 * Holds one screen-capture permission result and its returned intent.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.internal

import android.content.Intent

data class MediaProjectData(val requestCode: Int, val resultCode: Int, val intent: Intent?)
