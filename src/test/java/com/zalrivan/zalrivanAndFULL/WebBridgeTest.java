package com.zalrivan.zalrivanAndFULL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

public class WebBridgeTest extends LauncherBase {

    private static final String PAGE = "https://www.portal.example/verdef/ygiris.php?k=&s=&iss=sdytk&uyg=epimastermob&uygvers=26";
    private static final Uri CONTACT = Uri.parse("content://com.android.contacts/data/phones/7");

    private static void cursor(MainActivity a, Uri uri, List<String> columns, Object[][] rows) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(columns);
        cursor.setResults(rows);
        shadowOf(a.getContentResolver()).setCursor(uri, cursor);
    }

    private static void contact(MainActivity a) {
        cursor(a, CONTACT, List.of(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER), new Object[][]{{"Ayse", "5551234"}});
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(CONTACT));
    }

    private static void calls(MainActivity a) {
        cursor(a, CallLog.Calls.CONTENT_URI, List.of(CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.DATE), new Object[][]{
                {"Ali", "5551", 1, 3000L}, {null, "5552", 3, 2000L}, {"Can", "5553", 1, 1000L}});
    }

    private void resolves(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.system";
        info.activityInfo.name = "com.example.system.Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    private static WebChromeClient chrome(MainActivity a) {
        return shadowOf(a.webView).getWebChromeClient();
    }

    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        };
    }

    /** A page's request for a device resource, remembering the answer. */
    private static class PageRequest extends PermissionRequest {
        final String resource;
        String answer = "";
        Uri origin = Uri.parse("http://www.portal.example");

        PageRequest(String resource) { this.resource = resource; }
        public Uri getOrigin() { return origin; }
        public String[] getResources() { return new String[]{resource}; }
        public void grant(String[] resources) { answer = "grant:" + String.join(",", resources); }
        public void deny() { answer = "deny"; }
    }

    @Test
    public void toastBrowserAndVersion() {
        MainActivity a = web();
        click(a, R.id.button1);
        click(a, R.id.button11);
        bridge(a).showToast("merhaba");
        assertEquals("merhaba", toast());
        bridge(a).urlAC("https://portal.example/yardim");
        assertEquals("https://portal.example/yardim", started(a));
        shadowOf(app).checkActivities(true);
        bridge(a).urlAC("bilinmez:1");
        assertEquals("Sayfa Yüklenemedi!", toast());
        assertEquals("2.6:26:zalriVanAndFULLapp", bridge(a).appvers_ver("epimastermob"));
    }

    @Test
    public void logoutFromPageStopsAutoLoginOnlyWhenAsked() {
        save("tupsumobilkul", "ali", "tupsumobilsif", "abc");
        MainActivity a = start();
        bridge(a).ycikis(1, "Güle güle");
        assertEquals("Güle güle:Çıkış yapıldı", toast());
        assertNull(a.findViewById(R.id.webView4));

        click(a, R.id.button);
        bridge(a).ycikis(0, "Tekrar");
        assertNotNull(a.findViewById(R.id.webView4));
    }

    @Test
    public void contactGoesToCurrentPageOrPageTarget() {
        grant(Manifest.permission.READ_CONTACTS);
        MainActivity a = web();
        click(a, R.id.button28);
        contact(a);
        assertEquals(PAGE + "&rhad=Ayse&rhtel=5551234", url(a));

        bridge(a).rehberdenSEC("http://www.portal.example/verdef/musteri.php?id=3", "Müşteri");
        contact(a);
        assertEquals("http://www.portal.example/verdef/musteri.php?id=3&rhad=Ayse&rhtel=5551234", url(a));

        a.rehberdenSEC();
        contact(a);
        assertEquals("http://www.portal.example/verdef/musteri.php?id=3&rhad=Ayse&rhtel=5551234&rhad=Ayse&rhtel=5551234", url(a));

        a.webView.loadUrl("http://baska.example/");
        bridge(a).rehberdenSEC("http://baska.example/al", "");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void contactPickerAsksForContactsPermission() {
        MainActivity a = web();
        click(a, R.id.button28);
        answer(a, false);
        assertEquals("İzin verilmedi!", toast());
        click(a, R.id.button28);
        answer(a, true);
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void callLogButtonOpensCallList() {
        grant(Manifest.permission.READ_CALL_LOG);
        MainActivity a = web();
        calls(a);
        click(a, R.id.button27);
        assertEquals("http://www.portal.example/kerrat/sp_arlist.php?mbluy=1&AK="
                + "5551|Ali|3000|1[|]5552||2000|3[|]5553|Can|1000|1[|]", url(a));
    }

    @Test
    public void callLogFiltersTypeAndCountAndNeedsPermission() {
        MainActivity a = web();
        calls(a);
        bridge(a).aramakaydi("http://www.portal.example/verdef/liste.php?x=1", "1", "gelen", 1);
        assertEquals("ANDROID sistem izni verilmedi, izin verip tekrar deneyiniz.", toast());

        grant(Manifest.permission.READ_CALL_LOG);
        bridge(a).aramakaydi("http://www.portal.example/verdef/liste.php?x=1", "1", "gelen", 1);
        assertEquals("http://www.portal.example/verdef/liste.php?x=1&gelen=5551|Ali|3000|1[|]", url(a));

        a.webView.loadUrl("http://baska.example/");
        bridge(a).aramakaydi("", "-1", "gelen", 16);
        assertEquals("http://baska.example/", url(a));
    }

    @Test
    public void backgroundListeningCallsPageFunction() {
        grant(Manifest.permission.RECORD_AUDIO);
        recognitionService();
        MainActivity a = web();
        bridge(a).sesALGEL("komutGeldi", "ara");
        View banner = a.findViewById(R.id.ses_algel_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnResults(recognized("kasa"));
        String script = js(a);
        assertTrue(script.contains("var a=\"ara kasa\";if(typeof komutGeldi==='function'){komutGeldi(a);}"));
        assertEquals(View.GONE, banner.getVisibility());

        bridge(a).sesALGEL("alert(1)", "");
        assertEquals(View.GONE, banner.getVisibility());
        assertSame(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void speechScreenResultGoesToPage() {
        grant(Manifest.permission.RECORD_AUDIO);
        resolves(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        MainActivity a = web();
        bridge(a).sesTANI();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("merhaba"))));
        String script = js(a);
        assertTrue(script.startsWith("(function(){var t=\"merhaba\";if(typeof window.__kerratOnSpeech==='function')"));
        assertTrue(script.contains("new CustomEvent('kerratSpeechText',{detail:{text:t}})"));
    }

    @Test
    public void locationGivesBestLastFix() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = web();
        LocationManager manager = a.getSystemService(LocationManager.class);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(provider.equals(LocationManager.GPS_PROVIDER) ? 41.0 : 39.9);
            fix.setLongitude(32.8);
            fix.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 50 : 10);
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, fix);
        }
        bridge(a).konumAl("konumGeldi");
        String script = js(a);
        assertTrue(script.startsWith("(function(){var d={ok:true,lat:39.9,lng:32.8,accuracy:10.0,provider:\"network\""));
        assertTrue(script.contains("typeof window[\"konumGeldi\"]==='function'"));
    }

    @Test
    public void locationErrors() {
        MainActivity a = web();
        bridge(a).konumAl();
        answer(a, false);
        assertTrue(js(a).contains("var d={ok:false,code:\"izin_yok\""));
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        bridge(a).konumAl();
        assertTrue(js(a).contains("var d={ok:false,code:\"konum_yok\""));
    }

    @Test
    public void fileUploadPicksPhotoOrFile() {
        MainActivity a = web();
        Uri[][] given = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> given[0] = uris;
        Uri photo = Uri.parse("content://media/picker/0/1");
        chrome(a).onShowFileChooser(a.webView, callback, accepting("image/*"));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, given[0]);

        chrome(a).onShowFileChooser(a.webView, callback, accepting("application/pdf"));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(given[0]);
    }

    @Test
    public void photoUploadOffersCameraWhenGranted() {
        grant(Manifest.permission.CAMERA);
        resolves(MediaStore.ACTION_IMAGE_CAPTURE);
        MainActivity a = web();
        Uri[][] given = new Uri[1][];
        chrome(a).onShowFileChooser(a.webView, uris -> given[0] = uris, accepting("image/*"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().startsWith("content://com.zalrivan.zalrivanAndFULL.fileprovider/wv_upload/capture_"));
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, given[0]);
    }

    @Test
    public void pageMicrophoneNeedsRecordAudio() {
        MainActivity a = web();
        PageRequest refused = new PageRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome(a).onPermissionRequest(refused);
        answer(a, false);
        assertEquals("deny", refused.answer);

        PageRequest mic = new PageRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome(a).onPermissionRequest(mic);
        answer(a, true);
        assertEquals("grant:" + PermissionRequest.RESOURCE_AUDIO_CAPTURE, mic.answer);

        PageRequest camera = new PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome(a).onPermissionRequest(camera);
        assertEquals("grant:" + PermissionRequest.RESOURCE_VIDEO_CAPTURE, camera.answer);

        PageRequest foreign = new PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        foreign.origin = Uri.parse("http://baska.example");
        chrome(a).onPermissionRequest(foreign);
        assertEquals("deny", foreign.answer);
    }
}
