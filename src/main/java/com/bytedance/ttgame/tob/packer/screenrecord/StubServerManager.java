/*
 * Exposes SrServerManager, an empty AbsServerManager subclass that inherits all its behavior
 * unchanged.
 */
package com.bytedance.ttgame.tob.packer.screenrecord;

import com.volcengine.zeus.servermanager.AbsServerManager;

public class StubServerManager {

    public static class SrServerManager extends AbsServerManager {}
}
