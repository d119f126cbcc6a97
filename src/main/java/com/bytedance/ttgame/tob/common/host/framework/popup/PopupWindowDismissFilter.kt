/*
 * Predicate matching popup wrappers whose id equals the id given at construction.
 */
package com.bytedance.ttgame.tob.common.host.framework.popup

internal class PopupWindowDismissFilter(private val id: Int) : (PopupManager.PopupWindowWrapper) -> Boolean {

    override fun invoke(wrapper: PopupManager.PopupWindowWrapper): Boolean {
        return wrapper.id == id
    }
}
