package com.zalrivan.zalrivanAndFULL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends LauncherBase {

    private static final String PORTAL = "http://www.portal.example/verdef/";
    private static final String LOGIN = "https://www.portal.example/verdef/ygiris.php?";

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(MainActivity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void opensOnLoginScreenWithSavedValues() {
        save("tupsumobilkul", "ali", "tupsumobilsif", "12", "cc1", "1", "cc2", "0");
        MainActivity a = start();
        assertEquals("ali", text(a, R.id.editText1));
        assertEquals("12", text(a, R.id.editText3));
        assertTrue(checked(a, R.id.checkBox11));
        assertFalse(checked(a, R.id.checkBox12));
    }

    @Test
    public void loginSavesTickedValuesAndKeepsPortalAnswer() {
        MainActivity a = start();
        ((EditText) a.findViewById(R.id.editText1)).setText("ali");
        ((EditText) a.findViewById(R.id.editText3)).setText("gizli");
        ((CheckBox) a.findViewById(R.id.checkBox11)).setChecked(true);
        click(a, R.id.button);
        assertEquals(LOGIN + "k=ali&s=gizli&iss=sdytk&uyg=epimastermob&uygvers=26", url(a));
        assertEquals("ali", prefs().getString("tupsumobilkul", null));
        assertEquals("", prefs().getString("tupsumobilsif", null));
        assertEquals("1", prefs().getString("cc1", null));
        assertEquals("0", prefs().getString("cc2", null));

        pageFinished(a, "[3306:42:bakkal");
        assertEquals("42", prefs().getString("sirketID", null));
        assertEquals("bakkal", prefs().getString("MODUL", null));
        assertEquals("Giriş Başarılı:42-bakkal", toast());
    }

    @Test
    public void wrongPasswordTitleReturnsToLoginWithoutAutoLogin() {
        MainActivity a = start();
        ((EditText) a.findViewById(R.id.editText3)).setText("yanlis");
        click(a, R.id.button);
        pageFinished(a, "Hata");
        assertTrue(toast().startsWith("Kullanıcı adı ya da şifreniz yanlış"));
        assertNotNull(a.findViewById(R.id.checkBox12));
        assertNull(a.findViewById(R.id.webView4));
    }

    @Test
    public void savedPasswordLogsInAtOnce() {
        save("tupsumobilkul", "ali", "tupsumobilsif", "abc", "cc2", "1");
        MainActivity a = start();
        assertEquals(LOGIN + "k=ali&s=abc&iss=sdytk&mbluy=salonplus&eskiEkod=&Yeniekod=&uygvers=26&htr=1", url(a));
    }

    @Test
    public void infoDemoAndRegisterButtons() {
        MainActivity a = start();
        click(a, R.id.button19);
        assertEquals("https://portal.example/veresiye-takip-programi/?mbluy=1&&vers=23&sayasi=bilgi", started(a));
        click(a, R.id.button26);
        assertEquals(LOGIN + "k=kerrat&s=deneme&iss=sdytk&uyg=epimastermob&uygvers=26", url(a));
        click(a, R.id.button25);
        click(a, R.id.button4);
        assertTrue(url(a).startsWith(PORTAL + "YKekle.php?"));
    }

    @Test
    public void webScreenButtons() {
        MainActivity a = web();
        shadowOf(a.webView).setCanGoBack(true);
        click(a, R.id.button7);
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        click(a, R.id.button24);
        assertEquals("https://www.portal.example/verdef/gmas.php?mbluyg=1&is=DRK&k=&s=", started(a));
        click(a, R.id.button4);
        assertEquals(PORTAL + "siplist.php?mbluy=1", url(a));
        click(a, R.id.button22);
        assertEquals(PORTAL + "siplist5.php?mbluy=1", url(a));
        click(a, R.id.button25);
        assertEquals(PORTAL + "ycikis.php", url(a));
        assertNotNull(a.findViewById(R.id.checkBox11));
        click(a, R.id.button);
        click(a, R.id.button1);
        assertNotNull(a.findViewById(R.id.textView903));
    }

    @Test
    public void backKeySwipeLinksAndSessionEnd() {
        MainActivity a = web();
        shadowOf(a.webView).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());

        a.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        a.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 250, 0));
        assertEquals(1, shadowOf(a.webView).getReloadInvocations());

        WebViewClient client = shadowOf(a.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(a.webView, PORTAL + "a.php"));
        assertTrue(client.shouldOverrideUrlLoading(a.webView, "tel:5551234"));
        assertEquals("tel:5551234", started(a));

        pageFinished(a, "[3306:42:kerrat");
        pageFinished(a, "[2480:oturum");
        assertEquals(LOGIN + "k=&s=&iss=sdytk&uyg=epimastermob&uygvers=26", url(a));
        assertNotNull(a.findViewById(R.id.webView4));

        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(a.webView, "bilinmez:1"));
        assertEquals("Sayfa Yüklenemedi!", toast());
    }

    @Test
    public void backOnLoginScreenAtFirstStartCloses() {
        MainActivity a = start();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuShowsVersionAndOpensItsPages() {
        MainActivity a = web();
        click(a, R.id.button1);
        assertEquals("2.6:26:zalriVanAndFULLapp", text(a, R.id.textView903));
        int[] buttons = {R.id.button6, R.id.button11, R.id.button21};
        String[] pages = {"tuparlist4_mob.php?mbluy=1", "siplist.php?mbluy=1", "siplist5.php?mbluy=1"};
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            assertEquals(PORTAL + pages[i], url(a));
            click(a, R.id.button1);
        }
        save("LOGG", "eski kayit");
        click(a, R.id.button9);
        assertEquals("", prefs().getString("LOGG", null));
        click(a, R.id.button18);
        assertNotNull(a.findViewById(R.id.checkBox11));
    }

    @Test
    public void logScreenShowsSavedLogReadOnly() {
        save("LOGG", "10:00 5551234 TAMAM");
        MainActivity a = web();
        click(a, R.id.button1);
        click(a, R.id.button10);
        assertEquals("10:00 5551234 TAMAM", text(a, R.id.editText1));
        assertNull(((EditText) a.findViewById(R.id.editText1)).getKeyListener());
        click(a, R.id.button1);
        assertNotNull(a.findViewById(R.id.checkBox1));
    }

    @Test
    public void settingsShowSaveAndClose() {
        save("teraekod", "E1", "teratanim", "Kasa");
        MainActivity a = settings(web());
        assertEquals("E1", text(a, R.id.editText1));
        assertEquals("Kasa", text(a, R.id.editText2));
        ((EditText) a.findViewById(R.id.editText2)).setText("Depo");
        click(a, R.id.button5);
        assertEquals("Depo", prefs().getString("teratanim", null));
        assertEquals("Ayarlar Kaydedildi\n Yönlendirmeler bu bilgilerle yapılacak", toast());
        click(a, R.id.button1);
        assertEquals("Yonlendirme:AKTIF\nSmsler Otomatik yönlendirilecek.", toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void changedAccessCodeSendsToLoginWithOldAndNewCode() {
        save("teraekod", "E1");
        MainActivity a = settings(web());
        ((EditText) a.findViewById(R.id.editText1)).setText("E2");
        click(a, R.id.button5);
        assertEquals("E2", prefs().getString("teraekod", null));
        click(a, R.id.button);
        assertEquals(LOGIN + "k=&s=&iss=sdytk&mbluy=epimastermob&eskiEkod=E1&Yeniekod=E2&uygvers=26", url(a));
    }

    @Test
    public void forwardingBoxShowsAndSavesState() {
        save("aktif", "0000");
        MainActivity a = settings(web());
        assertFalse(checked(a, R.id.checkBox1));
        click(a, R.id.checkBox1);
        assertEquals("AKTIF", prefs().getString("aktif", null));
        assertTrue(toast().startsWith("Bu andan sonra"));
        click(a, R.id.checkBox1);
        assertEquals("0000", prefs().getString("aktif", null));
    }

    @Test
    public void permissionsUpdateNoticeAndMenu() {
        save("guncelivar", "EVET");
        MainActivity a = settings(web());
        assertEquals("LUTFEN UYGULAMAYI GUNCELLEYINIZ\n Yönlendirme yapmaz.", text(a, R.id.textView2));
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.INTERNET);
        click(a, R.id.button2);
        assertEquals("Gerekli İZİNler TAMAM :) HAZIR", text(a, R.id.textView2));
        click(a, R.id.button8);
        assertNotNull(a.findViewById(R.id.textView903));
    }

    @Test
    public void destroySavesSettingsAndUnregistersReceiver() {
        MainActivity a = start();
        global.ekod = "E9";
        global.Aktif = "0000";
        controller.destroy();
        assertEquals("E9", prefs().getString("teraekod", null));
        assertEquals("0000", prefs().getString("aktif", null));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() == a.mServiceReceiver));
    }
}
