/*
 * Tests TTShareItemType's two static mappings: getChannel from a type to its channel string, and
 * getShareItemType from a string back to a type. Both are checked for every value and for unknown,
 * empty and null input.
 */
package com.bytedance.ttgame.tob.optional.share.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Channel strings to item types and back; unknown or missing ones give null. */
@RunWith(RobolectricTestRunner.class)
public class TTShareItemTypeTest {

    @Test
    public void mapsChannelsBothWays() {
        for (TTShareItemType type : TTShareItemType.values()) {
            // Each type's channel has to map back to that same type, which also means no two types
            // share a channel.
            assertEquals(type, TTShareItemType.getShareItemType(TTShareItemType.getChannel(type)));
        }
        assertEquals(TTShareItemType.DY_IM, TTShareItemType.getShareItemType("douyin_im"));
        // An unknown channel, an empty string and null all give null instead of throwing.
        assertNull(TTShareItemType.getShareItemType("douyin_key"));
        assertNull(TTShareItemType.getShareItemType(""));
        assertNull(TTShareItemType.getShareItemType(null));
        assertNull(TTShareItemType.getChannel(null));
    }
}
