package com.zalrivan.zalrivanAndFULL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The portal is played by a local server; Java's proxy settings send the app's requests to it unchanged. */
public class ServiceReceiverTest extends LauncherBase {

    private HttpServer portal;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private volatile String reply = "TAMAM";

    @Before
    public void startPortal() throws Exception {
        portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        portal.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
    }

    @After
    public void stopPortal() {
        portal.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void phone(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    /** The line the receiver appends once the portal has answered or failed. */
    private String logLine() throws InterruptedException {
        for (int i = 0; i < 200 && prefs().getString("LOGG", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
        return prefs().getString("LOGG", "");
    }

    @Test
    public void ringingCallGoesToPortalAndLog() throws Exception {
        MainActivity a = web();
        pageFinished(a, "[3306:42:kerrat");
        settings(a);
        ((EditText) a.findViewById(R.id.editText1)).setText("E 1");
        ((EditText) a.findViewById(R.id.editText2)).setText("Kasa");
        click(a, R.id.button5);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals("http://www.portal.example/verdef/garama.php?ekod=E+1&tanim=Kasa&sirketID=42&tel=5551234&uygvers=26",
                requests.poll(10, TimeUnit.SECONDS));
        assertTrue(logLine().endsWith(" 5551234 TAMAM\n"));
    }

    @Test
    public void noRequestWhenOffUpdateDueOrNotRinging() throws Exception {
        save("aktif", "0000");
        start();
        phone(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        save("aktif", "AKTIF", "guncelivar", "EVET");
        phone(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        save("guncelivar", "0");
        phone(TelephonyManager.EXTRA_STATE_IDLE, "5551234");
        phone(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertNull(requests.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void updateAnswerStopsForwarding() throws Exception {
        reply = "GUNCELLE 27";
        start();
        phone(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertTrue(logLine().endsWith(" 5551234 GUNCELLE 27\n"));
        assertEquals("EVET", prefs().getString("guncelivar", null));
    }

    @Test
    public void unreachablePortalIsLogged() throws Exception {
        portal.stop(0);
        start();
        phone(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertTrue(logLine().contains(" 5551234 HATA: "));
    }
}
