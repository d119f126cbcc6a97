/*
 * Builds the single startup Task for ShareInitializeTask, passing a set that names the Gid and DB
 * initialize task classes.
 */
package com.taptap.sdk.initialize

import com.taptap.sdk.share.internal.ShareInitializeTask
import com.taptap.sdk.startup.task.Task

class Sdk_tap_share_TaskFactory {
  fun create(): List<Task> = ArrayList<Task>().apply {
    add(
      Task("ShareInitializeTask",
        ShareInitializeTask::class.java,false,0,setOf("com.taptap.sdk.gid.GidInitializeTask","com.taptap.sdk.db.DBInitializeTask"))
    )
  }
}
