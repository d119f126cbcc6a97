package com.bytedance.ttgame.tob.common.host.framework.popup;

/**
 * The SDK's popups, each known by its id.
 */
public class PopupManager {

    public static class PopupWindowWrapper {
        public final int id;

        public PopupWindowWrapper(int id) {
            this.id = id;
        }
    }
}
