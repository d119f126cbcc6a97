/*
 * Tests that PermissionFragmentTest's filter, built with an id, returns true from invoke only for
 * a wrapper with that same id.
 */
package com.bytedance.ttgame.tob.common.host.framework.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The filter picks only the popup of its id. */
public class PopupWindowDismissFilterTest {

    @Test
    public void matchesOnlyItsId() {
        PopupWindowDismissFilter filter = new PopupWindowDismissFilter(3);
        assertTrue(filter.invoke(new PopupManager.PopupWindowWrapper(3)));
        // Id 4 differs from the filter's 3, so this wrapper is not picked.
        assertFalse(filter.invoke(new PopupManager.PopupWindowWrapper(4)));
    }
}
