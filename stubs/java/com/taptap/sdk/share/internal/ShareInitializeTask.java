// Stand-in for the TapTap share SDK (com.taptap.sdk.share), which no registry serves: the start-up
// task class that Sdk_tap_share_TaskFactory registers by name. The share needs no set-up of its own.
package com.taptap.sdk.share.internal;

public class ShareInitializeTask {
}
