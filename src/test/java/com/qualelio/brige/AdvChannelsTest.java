/*
 * Tests that BrigeCenter.submitExtraData and onResume reach both ad channels, checked through the
 * log lines of the BDConvert and GDTAction tags. Starting GameActivity initialises both channels.
 * events() reads each later batch and clears it.
 */
package com.qualelio.brige;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Unity's submitExtraData and the game's resume reach both ad channels. */
@RunWith(RobolectricTestRunner.class)
public class AdvChannelsTest {

    /**
     * Collects the messages of the two channel tags in log order and then clears the log, so each
     * check sees only what happened since the previous one.
     */
    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("BDConvert") || item.tag.equals("GDTAction")) out.add(item.msg);
        }
        ShadowLog.clear();
        return out;
    }

    @Test
    public void registerLoginPayAndOtherEventsGoToBothChannels() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // Starting the game logs init for both channels, launch_app on BDConvert, and START_APP
        // twice on GDTAction.
        assertEquals(List.of("BDConvert init com.qualelio.hua autoSendLaunchEvent=true playSession=true oaid=true",
                "BDConvert event launch_app", "GDTAction init com.qualelio.hua YOUR_GDT_USER_ACTION_SET_ID",
                "GDTAction start YOUR_GDT_USER_ACTION_SET_ID", "GDTAction logAction START_APP",
                "GDTAction logAction START_APP"), events());
        BrigeCenter b = BrigeCenter.getInstance();

        // Type 0 is a registration, 1 a login and 2 a purchase; a login reaches BDConvert only as
        // a custom_event with the raw json, and type 7 goes to BDConvert alone the same way.
        b.submitExtraData(0, "{\"method\":\"wechat\",\"success\":true}");
        b.submitExtraData(1, "{\"method\":\"account\",\"success\":false}");
        b.submitExtraData(2, "{\"productType\":\"gem\",\"productName\":\"60 gems\",\"productId\":\"p60\","
                + "\"payChannel\":\"wechat\",\"productNum\":1,\"money\":6,\"success\":true}");
        b.submitExtraData(7, "{\"level\":3}");
        // The purchase is logged with ¥ on BDConvert and CNY on GDTAction, and money 6 is taken
        // from the json.
        assertEquals(List.of("BDConvert onEventRegister wechat true", "GDTAction onRegister wechat true",
                "BDConvert onEventV3 custom_event {\"method\":\"account\",\"success\":false}",
                "GDTAction onLogin account false",
                "BDConvert onEventPurchase gem 60 gems p60 1 wechat ¥ true 6",
                "GDTAction onPurchase gem 60 gems p60 1 wechat CNY 6 true",
                "BDConvert onEventV3 custom_event {\"level\":3}"), events());

        // A malformed or incomplete json is only printed.
        b.submitExtraData(1, "{bad json");
        // A purchase json that lacks the other product fields is dropped entirely.
        b.submitExtraData(2, "{\"productType\":\"gem\"}");
        b.submitExtraData(0, "not json");
        assertEquals(List.of(), events());

        // Resuming logs START_APP on GDTAction only.
        b.onResume();
        assertEquals(List.of("GDTAction logAction START_APP"), events());
    }
}
