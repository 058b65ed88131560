package com.zalrivan.zalrivanAndFULL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Gelen aramanın numarasını, yönlendirme açıkken erişim kodu ve tanımla portala iletir; sonucu LOGG'a yazar. */
public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String durum = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String tel = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(durum) || tel == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(MainActivity.MYPREFS2, Context.MODE_PRIVATE);
        if (prefs.getString("aktif", "").equals("0000") || prefs.getString("guncelivar", "").equals("EVET")) {
            return;
        }
        String urlil = "http://www.portal.example/verdef/garama.php?ekod=" + kodla(prefs.getString("teraekod", ""))
                + "&tanim=" + kodla(prefs.getString("teratanim", ""))
                + "&sirketID=" + kodla(prefs.getString("sirketID", ""))
                + "&tel=" + kodla(tel) + "&uygvers=" + global.version;
        PendingResult bekleyen = goAsync();
        new Thread(() -> {
            String cevap;
            try {
                HttpURLConnection baglanti = (HttpURLConnection) new URL(urlil).openConnection();
                baglanti.setConnectTimeout(15000);
                baglanti.setReadTimeout(15000);
                try (BufferedReader okuyucu = new BufferedReader(
                        new InputStreamReader(baglanti.getInputStream(), StandardCharsets.UTF_8))) {
                    String satir = okuyucu.readLine();
                    cevap = satir != null ? satir.trim() : "";
                } finally {
                    baglanti.disconnect();
                }
            } catch (Exception e) {
                cevap = "HATA: " + e;
            }
            String zaman = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("LOGG", prefs.getString("LOGG", "") + zaman + " " + tel + " " + cevap + "\n");
            if (cevap.startsWith("GUNCELLE")) {
                editor.putString("guncelivar", "EVET");
            }
            editor.commit();
            bekleyen.finish();
        }).start();
    }

    private static String kodla(String deger) {
        try {
            return URLEncoder.encode(deger, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return "";
        }
    }
}
