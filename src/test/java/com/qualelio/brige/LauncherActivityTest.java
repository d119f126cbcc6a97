/*
 * Tests LauncherActivity's start flow. On a first start it shows PrivacyDialogUtil. Confirming
 * starts GameActivity and finishes the launcher, while exiting finishes it without starting
 * anything. A launch after a confirm starts GameActivity directly.
 */
package com.qualelio.brige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.qualelio.taomeesdk.R;
import com.qualelio.util.PrivacyDialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privacy dialog on a first start, the game after confirm, and straight to it later. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void firstStartAsksThenLaterStartsGoStraightToTheGame() {
        LauncherActivity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PrivacyDialogUtil && d.isShowing());
        Spanned text = (Spanned) ((TextView) d.findViewById(R.id.privacy_content_p3)).getText();
        // The third paragraph holds four clickable links.
        assertEquals(4, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // Adds up the cells of every row of authTable; there are two items in all.
        android.view.ViewGroup table = d.findViewById(R.id.authTable);
        int items = 0;
        for (int i = 0; i < table.getChildCount(); i++) items += ((android.view.ViewGroup) table.getChildAt(i)).getChildCount();
        assertEquals(2, items);

        // Confirming starts GameActivity and finishes the launcher.
        d.findViewById(R.id.okAuthorizationButton).performClick();
        Intent game = shadowOf(first).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A second launcher in the same test sees the earlier confirm and starts the game straight
        // away.
        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineClosesTheApp() {
        // In this test nothing has been confirmed, so the dialog shows again, and exit starts
        // nothing but finishes the launcher.
        LauncherActivity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitAuthorizationButton).performClick();
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(first.isFinishing());
    }
}
