// Stand-in for the TapTap kit SDK (com.taptap.sdk.kit), which no registry serves: a fresh id for
// each tracked session.
package com.taptap.sdk.kit.internal.extensions

import java.util.UUID

fun generateSessionId(): String = UUID.randomUUID().toString()
