package com.zalrivan.zalrivanAndFULL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSpeechRecognizer;

public class SesAlActivityTest extends LauncherBase {

    @Test
    public void voiceCommandIsLoadedInWebScreen() {
        recognitionService();
        MainActivity a = web();
        bridge(a).sesAL();
        answer(a, true);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(SesAlActivity.class.getName(), opened.getComponent().getClassName());

        SesAlActivity screen = Robolectric.buildActivity(SesAlActivity.class, opened).setup().get();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(recognized("kasa aç"));
        click(screen, R.id.sesal_gonder);
        assertTrue(screen.isFinishing());
        shadowOf(a).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        assertEquals("https://www.portal.example/kerrat/komutislet.php?kmt=kasa+a%C3%A7&pro=ker", url(a));
    }

    @Test
    public void emptyCommandReturnsNothing() {
        SesAlActivity screen = Robolectric.buildActivity(SesAlActivity.class).setup().get();
        click(screen, R.id.sesal_gonder);
        assertFalse(screen.isFinishing());
        assertEquals("Komut anlaşılamadı, tekrar deneyiniz.", toast());
    }
}
