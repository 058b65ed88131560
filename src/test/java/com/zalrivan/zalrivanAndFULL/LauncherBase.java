package com.zalrivan.zalrivanAndFULL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as Android starts its launcher and plays the device's part (permissions, pages, results). */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> controller;

    /** The screens share static state, which outlives each test in Robolectric's class loader. */
    @Before
    public void resetShared() {
        global.sonEkran = 0;
        global.yenidenyetki = 0;
        global.giris_icin = 0;
        global.basariligiris = 0;
        global.ekodDegisti = 0;
        global.webv_hedef = 0;
        global.hedefurl = "";
        global.Eskiekod = "";
        global.aramaTuru = "-1";
        global.MAXaramaAdedi = 16;
        MainActivity.MODUL = "kerrat";
        MainActivity.FULLversionValue = "";
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(MainActivity.MYPREFS, 0);
    }

    protected void save(String... keysAndValues) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return controller.get();
    }

    /** The web screen, reached with the login screen's button. */
    protected MainActivity web() {
        MainActivity a = start();
        a.findViewById(R.id.button).performClick();
        if (a.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            answer(a, false);
        }
        return a;
    }

    /** From the web screen: menu, then log, then its button: the forwarding settings. */
    protected static MainActivity settings(MainActivity a) {
        click(a, R.id.button1);
        click(a, R.id.button10);
        click(a, R.id.button1);
        return a;
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String url(MainActivity a) {
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    protected static MainActivity.WebAppInterface bridge(MainActivity a) {
        return (MainActivity.WebAppInterface) shadowOf(a.webView).getJavascriptInterface("Android");
    }

    protected static String js(MainActivity a) {
        idle();
        return shadowOf(a.webView).getLastEvaluatedJavascript();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String started(MainActivity a) {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    /** The portal's answer comes as the page title, to the WebViewClient's onPageFinished. */
    protected static void pageFinished(MainActivity a, String title) {
        WebView page = new WebView(a) {
            @Override
            public String getTitle() {
                return title;
            }
        };
        shadowOf(a.webView).getWebViewClient().onPageFinished(page, url(a));
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Answers the app's newest permission request as the user would, through Android's own result path. */
    protected void answer(MainActivity a, boolean granted) {
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            grant(names);
        }
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    protected void recognitionService() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.example.speech";
        info.serviceInfo.name = "com.example.speech.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
    }

    protected static Bundle recognized(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        return results;
    }
}
