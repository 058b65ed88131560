package com.zalrivan.zalrivanAndFULL;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    public static String FULLversionValue="";



    private static final long SES_ALGEL_MAX_LISTEN_MS = 120000L;
    public static final String MYPREFS = "zalrivanAndFULL";
    public ServiceReceiver mServiceReceiver;
    public static final String MYPREFS2="zalrivanAndFULL";
    public IntentFilter mIntentFilter;
    private static final int REQUEST_CODE = 1;
    public static final String appADI = "zalriVanAndFULLapp";
    public Button butonum9,butonum1,butonum2,anaekranbuton2,listbutonum2;
    public Button button1,button2,button3,button4,button5,button6,button7,button8,button9,button10,button11,button13,button20,button22,button23,button24,button27,button28,button55;
    public WebView webView;


    public static MainActivity contextim;
    public CheckBox c1;

    private ActivityResultLauncher<String> permissionLauncher;
    private ActivityResultLauncher<Intent> contactLauncher;
    private static final int RESULT_PICK_CONTACT = 1284;

    public static String MODUL="kerrat";
    private static final String FILE_PROVIDER_AUTHORITY =
            "com.zalrivan.zalrivanAndFULL.fileprovider";
    /** Native dosya seçici için aktif çağrı geri dönüşü. */
    private ValueCallback<Uri[]> webViewFilePathCallback;
    /** Kamera ile çekilen fotoğraflar için geçici URI (sonuçta kullanılır). */
    private Uri webViewCameraCaptureUri;
    private ActivityResultLauncher<Intent> webViewFileChooserLauncher;
    private ActivityResultLauncher<PickVisualMediaRequest> webViewPickVisualMediaLauncher;
    private ActivityResultLauncher<PickVisualMediaRequest> webViewPickMultipleVisualMediaLauncher;

    private ActivityResultLauncher<String> micPermissionLauncher;
    private ActivityResultLauncher<Intent> sesAlLauncher;
    private PermissionRequest pendingWebPermissionRequest;
    private boolean pendingSpeechAfterMicPermission;
    private boolean pendingSesAlAfterMicPermission;

    private boolean pendingSesAlgelAfterMicPermission;
    private LinearLayout sesAlgelBanner;
    private TextView sesAlgelBannerText;
    private Button sesAlgelBannerStop;
    private SpeechRecognizer sesAlgelSpeechRecognizer;
    private boolean sesAlgelListening;
    private String sesAlgelFonksiyonAdi;
    private String sesAlgelGelenMetinPrefix;
    private Runnable sesAlgelAutoStopRunnable;
    private ActivityResultLauncher<Intent> speechRecognitionLauncher;
    private ActivityResultLauncher<String[]> locationPermissionLauncher;
    /** İzin diyaloğundan sonra konum okumak için bekleyen WebView callback adı. */
    private boolean pendingWebLocationAfterPermission;
    private String pendingWebLocationCallbackName;

    public TextView t1;
    public String mesaj,yardim;
    public Intent i;
    private float startY;
    private boolean isRefreshing = false;
    public static LinearLayout lay;

    private TextView text2,text3;

    int c = 100;
    String TAG = "ContactsActivityTAG";
    Activity activity = this;
    int MAXaramaAdedi = 16;

    public String getAppVersionMET (Context context) {
        String version = "";
        long longVersionCode = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                longVersionCode = pInfo.getLongVersionCode();
            } else {
                longVersionCode = pInfo.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version+":"+longVersionCode+":"+"zalriVanAndFULLapp";
    }


   public void getAppVersion(Context context)
    {
        String version = "";
        long longVersionCode = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                longVersionCode = pInfo.getLongVersionCode();
            } else {
                longVersionCode = pInfo.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String urlil=webView.getUrl().toString();


        String yeniUrl="";
        if (urlil.contains("?")) {
            yeniUrl=urlil+"&verad="+version+"&ververs="+longVersionCode+"&staad="+appADI;
        } else {
            yeniUrl=urlil+"?verad="+version+"&ververs="+longVersionCode+"&staad="+appADI;

        }
        webView.loadUrl(yeniUrl);


    }

    private void handleContactPickResult(Intent intent) {
        Uri contactUri = intent.getData();
        Cursor cursor = getContentResolver().query(
                contactUri,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                },
                null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            String name = Uri.encode(cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
            String number = Uri.encode(cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER)));
            cursor.close();

            if (global.hedefurl.isEmpty()) {
                String webURL = webView.getUrl().toString();
                String newURL = webURL.contains("?")
                        ? webURL + "&rhad=" + name + "&rhtel=" + number
                        : webURL + "?rhad=" + name + "&rhtel=" + number;
                webView.loadUrl(newURL);
            } else {
                webView.loadUrl(global.hedefurl + "&rhad=" + name + "&rhtel=" + number);
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Toast.makeText(this, "Kişi bilgileri alınamadı!", Toast.LENGTH_SHORT).show();
        }
    }


    public void webEkran(String urlim,String basligi)
    {
        global.sonEkran=5;

        setContentView(R.layout.webv);

        button24=findViewById(R.id.button24);
        button24.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                goToUrl("https://www.portal.example/verdef/gmas.php?mbluyg=1&is=DRK&k="+global.tupsumobilkul+"&s="+global.tupsumobilsif);
            }

        });


        button1=findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
              anaMenu();
            }

        });


        LinearLayout layo=findViewById(R.id.linelay);
        layo.setVisibility(View.GONE);
        layo =findViewById(R.id.linelay0);
        layo.setVisibility(View.GONE);
        lay=layo;
        webView= findViewById(R.id.webView4);

        sesAlgelBanner = findViewById(R.id.ses_algel_banner);
        sesAlgelBannerText = findViewById(R.id.ses_algel_banner_text);
        sesAlgelBannerStop = findViewById(R.id.ses_algel_banner_stop);
        if (sesAlgelBannerStop != null) {
            sesAlgelBannerStop.setOnClickListener(v -> stopSesAlgelListening());
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this,lay), "Android");



        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);

        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);  // Optional: Adjusts content to fit the view
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentY = event.getY();
                    float deltaY = startY - currentY;

                    if (deltaY > 200 && !isRefreshing) { // 200 pikselden fazla kaydırıldığında
                        isRefreshing = true;
                        webView.reload(); // Sayfayı yenile
                        Toast.makeText(MainActivity.this, "Sayfa yenileniyor...", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isRefreshing = false;
                    break;
            }
            return false;
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                runOnUiThread(() -> {
                    if (request == null) {
                        return;
                    }
                    if (!portalAdresi(request.getOrigin().toString())) {
                        request.deny();
                        return;
                    }
                    String[] resources = request.getResources();
                    if (resources != null) {
                        for (String r : resources) {
                            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(r)) {
                                if (resources == null) {
                                    request.deny();
                                    return;
                                }
                                if (ContextCompat.checkSelfPermission(MainActivity.this,
                                        Manifest.permission.RECORD_AUDIO)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    request.grant(resources);
                                } else if (micPermissionLauncher != null) {
                                    pendingWebPermissionRequest = request;
                                    micPermissionLauncher.launch(
                                            Manifest.permission.RECORD_AUDIO);
                                } else {
                                    request.deny();
                                }
                                return;
                            }
                        }
                    }
                    if (resources != null) {
                        request.grant(resources);
                    } else {
                        request.deny();
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                if (webViewFilePathCallback != null) {
                    webViewFilePathCallback.onReceiveValue(null);
                }
                webViewFilePathCallback = filePathCallback;
                pendingWebViewFileChooserParams = fileChooserParams;
                try {
                    startWebViewFileChooserWithParams(fileChooserParams);
                    return true;
                } catch (Exception e) {
                    webViewFilePathCallback = null;
                    filePathCallback.onReceiveValue(null);
                    return false;
                }
            }

        });
        this.webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(MainActivity.this.getApplicationContext(), "Sayfa Yüklenemedi!", Toast.LENGTH_SHORT).show();
            }


            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (URLUtil.isNetworkUrl(url))
                {
                    return false;
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Sayfa Yüklenemedi!", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            public void onPageFinished(WebView view, String webAdi) {

                super.onPageFinished(view, webAdi);

                if (global.giris_icin==1) {
                    if (view.getTitle().toString().indexOf("[3306")<0) {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "Kullanıcı adı ya da şifreniz yanlış, lütfen tekrar deneyiniz." + view.getTitle().toString(), Toast.LENGTH_LONG).show();
                        global.basariligiris = 0;
                        global.yenidenyetki =28;
                        yetkiekrani();
                        return;
                    }
                    else {
                        global.giris_icin=0;
                        if (global.basariligiris !=27) {
                            String baslik = view.getTitle().toString();
                             if (baslik.indexOf("[3306:") >= 0)
                            {
                                baslik=baslik.replace("../","");
                                baslik=baslik.replace("/","");
                                baslik=baslik.replace("[","");
                                String[] ayris=baslik.split(":");
                                global.sirketID=ayris[1];
                                MODUL=ayris[2];
                                savePreferences("sirketID", global.sirketID);
                                savePreferences("MODUL",MODUL);
                                dosyaDegerYaz(MainActivity.this.getApplicationContext(),"sirketID",global.sirketID);
                                Toast.makeText(MainActivity.this.getApplicationContext(), "Giriş Başarılı:"+global.sirketID+"-"+MODUL, Toast.LENGTH_SHORT).show();
                                global.basariligiris=27;
                            }

                        }
                }
                }

                if(view.getTitle().toString().indexOf("[2480:") >=0) {
                    global.basariligiris=12;
                    yetkiekrani();
                    button1.callOnClick();
                    Toast.makeText(MainActivity.this.getApplicationContext(),"Pfinis:"+view.getTitle().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (urlim!="")
        {
            webView.loadUrl(urlim);
        }
        button2 = findViewById(R.id.button2);
        if (button2 != null) {
            button2.setVisibility(View.INVISIBLE);
        }

        button3=findViewById(R.id.button25);
        button3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                webView.loadUrl("http://www.portal.example/verdef/ycikis.php");
                global.yenidenyetki=28;
                yetkiekrani();
            }

        });

        button28=findViewById(R.id.button28);
        button28.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                pickContact();
            }

        });


        button27=findViewById(R.id.button27);
        button27.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                int gelenaramaizni=askForPermission(Manifest.permission.READ_CALL_LOG,4933);
                String phone = null;

                if (gelenaramaizni == 1) {

                    String[] projection = new String[] { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,CallLog.Calls.TYPE, CallLog.Calls.DATE };
                    Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null,CallLog.Calls.DATE  +" DESC");
                    if (cursor == null) {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "CallLog okunamadı", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    phone="";
                    String cname="",cnumber="";
                    int ctype=0;
                    long cdate = 0L;
                    int kacaramaaldim=0;
                    while (cursor.moveToNext()) {
                        cname = cursor.getString(0);
                        cnumber = cursor.getString(1);
                        ctype = cursor.getInt(2);
                        cdate = cursor.getLong(3);
                         if (cname == null) {  cname="";}

                        if (!global.aramaTuru.equals("-1"))
                        {
                            try
                            {
                                if (ctype !=Integer.parseInt(global.aramaTuru))
                                {
                                    continue;
                                }
                            }
                            catch (Exception e)
                            {

                            }
                        }
                        if (kacaramaaldim< global.MAXaramaAdedi) {
                            phone += Uri.encode(cnumber)+"|"+Uri.encode(cname)+"|"+cdate+"|"+ctype+"[|]";
                            kacaramaaldim += 1;
                        }
                    }
                    cursor.close();

                    if (global.webv_hedef ==1) {

                        if (global.hedefurl.isEmpty()) {
                            String webURL=webView.getUrl();
                            String newURL="";

                            if (webURL.contains("?")) {
                                newURL=webURL+"&"+global.paramadi+"="+phone;
                            } else {
                                newURL=webURL+"?"+global.paramadi+"="+phone;
                            }
                            webView.loadUrl(newURL);
                        }
                        else {
                            webView.loadUrl(global.hedefurl+"&"+global.paramadi+"="+phone);
                        }
                        global.webv_hedef = 0;
                    } else {
                        if (global.hedefurl.isEmpty()) {
                            webEkran("http://www.portal.example/" + MODUL + "/sp_arlist.php?mbluy=1&AK="+phone,"Arama Listesi");
                        }
                        else
                        {
                            webEkran(global.hedefurl+"&"+global.paramadi+"="+phone, "List");
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "ANDROID sistem izni verilmedi, izin verip tekrar deneyiniz.",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });


        button4 = findViewById(R.id.button4);
        button4.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                webEkran("http://www.portal.example/verdef/siplist.php?mbluy=1", "SiparişleRİM ListeMMM");
            }

        });

        button22=findViewById(R.id.button22);
        button22.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                webEkran("http://www.portal.example/verdef/siplist5.php?mbluy=1", "Tüm Siparişler...");
            }
        });


            button4.setVisibility(View.INVISIBLE);
            button22.setVisibility(View.INVISIBLE);
            button1.setVisibility(View.INVISIBLE);

        button5=findViewById(R.id.button7);
        button5.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                webView.goBack();
            }

        });

        int iz1=askForPermission(Manifest.permission.READ_CONTACTS,4939);
        if (iz1!=1)
        {
            Toast.makeText(getApplicationContext(), "ANDROID sistem izni verilmedi, izin verip, tekrar deneyiniz.", Toast.LENGTH_SHORT).show();

        }

    }


    private void pickContact() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        contactLauncher.launch(intent);
    }

    /** Bekleyen dosya seçici geri dönüşünü verilen sonuçla (veya null ile) tamamlar. */
    private void finishWebViewFilePathCallback(Uri[] results) {
        ValueCallback<Uri[]> cb = webViewFilePathCallback;
        webViewFilePathCallback = null;
        if (cb != null) {
            cb.onReceiveValue(results);
        }
    }

    private WebChromeClient.FileChooserParams pendingWebViewFileChooserParams;

    /** Yalnızca görsel/video MIME türleri varsa sistem seçici (galeri). */
    private static boolean shouldUsePickVisualMedia(WebChromeClient.FileChooserParams params) {
        if (params == null) {
            return false;
        }
        String[] types = params.getAcceptTypes();
        if (types == null || types.length == 0) {
            return false;
        }
        boolean hasImg = false;
        boolean hasVid = false;
        for (String t : types) {
            if (t == null || t.trim().isEmpty()) {
                continue;
            }
            String low = t.trim().toLowerCase();
            if ("image/*".equals(low) || low.startsWith("image/")) {
                hasImg = true;
            } else if ("video/*".equals(low) || low.startsWith("video/")) {
                hasVid = true;
            } else {
                return false;
            }
        }
        return hasImg || hasVid;
    }

    private static ActivityResultContracts.PickVisualMedia.VisualMediaType resolvePickVisualMediaType(
            String[] acceptTypes) {
        boolean hasImg = false;
        boolean hasVid = false;
        if (acceptTypes != null) {
            for (String t : acceptTypes) {
                if (t == null || t.trim().isEmpty()) {
                    continue;
                }
                String low = t.trim().toLowerCase();
                if ("image/*".equals(low) || low.startsWith("image/")) {
                    hasImg = true;
                } else if ("video/*".equals(low) || low.startsWith("video/")) {
                    hasVid = true;
                }
            }
        }
        if (hasImg && hasVid) {
            return ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;
        }
        if (hasVid) {
            return ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE;
        }
        return ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
    }

    private Intent buildWebViewCameraCaptureIntent() throws IOException {
        webViewCameraCaptureUri = null;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        File dir = new File(getCacheDir(), "wv_upload");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, file);
        webViewCameraCaptureUri = uri;
        Intent cap = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cap.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cap.setClipData(ClipData.newRawUri("", uri));
        cap.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (cap.resolveActivity(getPackageManager()) == null) {
            webViewCameraCaptureUri = null;
            return null;
        }
        return cap;
    }

    private Intent buildWebViewFileChooserIntent(WebChromeClient.FileChooserParams params) throws IOException {
        Intent openIntent = params.createIntent();
        ArrayList<Intent> initial = new ArrayList<>();
        Intent camera = buildWebViewCameraCaptureIntent();
        if (camera != null) {
            initial.add(camera);
        }
        Intent chooser = Intent.createChooser(openIntent, "Dosya veya fotoğraf");
        if (!initial.isEmpty()) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initial.toArray(new Intent[0]));
        }
        return chooser;
    }

    private void launchPickVisualMediaForWebView(WebChromeClient.FileChooserParams params) {
        if (webViewPickVisualMediaLauncher == null || webViewPickMultipleVisualMediaLauncher == null) {
            finishWebViewFilePathCallback(null);
            return;
        }
        PickVisualMediaRequest req = new PickVisualMediaRequest.Builder()
                .setMediaType(resolvePickVisualMediaType(params.getAcceptTypes()))
                .build();
        int mode = params != null ? params.getMode() : WebChromeClient.FileChooserParams.MODE_OPEN;
        if (params != null && mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            webViewPickMultipleVisualMediaLauncher.launch(req);
        } else {
            webViewPickVisualMediaLauncher.launch(req);
        }
    }

    private void startWebViewFileChooserWithParams(WebChromeClient.FileChooserParams params)
            throws IOException {
        if (shouldUsePickVisualMedia(params)) {
            // Yalnızca görsel/video: sistem seçici.
            Intent preferred = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    ? buildWebViewCameraCaptureIntent() : null;
            if (preferred != null) {
                // Kamera kullanılabiliyorsa kamera ile galeri arasında seçim sunulur.
                new AlertDialog.Builder(this)
                        .setTitle("Fotoğraf veya video")
                        .setItems(new String[]{"Kamera", "Galeri (sistem seçici)"}, (dialog, which) -> {
                            if (which == 0) {
                                webViewFileChooserLauncher.launch(preferred);
                            } else {
                                launchPickVisualMediaForWebView(params);
                            }
                        })
                        .setOnCancelListener(d -> finishWebViewFilePathCallback(null))
                        .show();
            } else {
                launchPickVisualMediaForWebView(params);
            }
            return;
        }
        Intent generic = buildWebViewFileChooserIntent(params);
        webViewFileChooserLauncher.launch(generic);
    }

    /** Sunucudaki komutislet.php (query: kmt, pro). */
    public static String getKomutisletBaseUrl() {
        String m = MODUL;
        if (m == null || m.trim().isEmpty()) {
            m = "kerrat";
        } else {
            m = m.trim();
        }
        return "https://www.portal.example/" + m + "/komutislet.php";
    }

    /** Sistem tanıma ekranını açar (izin yoksa izin iste). Sonuç {@code window.__kerratOnSpeech} ve {@code kerratSpeechText} olayıyla WebView'e gider. */
    public void openSpeechRecognizer() {
        if (speechRecognitionLauncher == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (micPermissionLauncher != null) {
                pendingSpeechAfterMicPermission = true;
                micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            }
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        if (intent.resolveActivity(getPackageManager()) != null) {
            speechRecognitionLauncher.launch(intent);
        }
    }

    /** WebView köprüsü: {@code callbackName} verilirse {@code window[callbackName]} veya olay {@code kerratLocation}. */
    private void requestWebLocation(String callbackName) {
        boolean hasFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean hasCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (hasFine || hasCoarse) {
            deliverLastKnownLocationToWeb(callbackName);
            return;
        }
        if (locationPermissionLauncher != null) {
            pendingWebLocationAfterPermission = true;
            pendingWebLocationCallbackName = callbackName;
            locationPermissionLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            });
        } else {
            deliverLocationErrorToWeb(callbackName, "izin_yok", "Konum izni gerekli.");
        }
    }

    private void deliverLastKnownLocationToWeb(String callbackName) {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            deliverLocationErrorToWeb(callbackName, "servis_yok", "Konum servisi bulunamadi.");
            return;
        }
        Location best = null;
        try {
            List<String> providers = lm.getProviders(true);
            for (String p : providers) {
                Location l = lm.getLastKnownLocation(p);
                if (l == null) {
                    continue;
                }
                if (best == null || l.getAccuracy() < best.getAccuracy()) {
                    best = l;
                }
            }
        } catch (Exception e) {
            deliverLocationErrorToWeb(callbackName, "hata", "Konum alinamadi.");
            return;
        }
        if (best == null) {
            deliverLocationErrorToWeb(callbackName, "konum_yok", "Konum bulunamadi.");
            return;
        }
        deliverLocationSuccessToWeb(callbackName, best);
    }

    private void deliverLocationSuccessToWeb(String callbackName, Location loc) {
        if (webView == null) {
            return;
        }
        String cb = callbackName != null ? callbackName.trim() : "";
        String js = "(function(){var d={ok:true,lat:" + loc.getLatitude()
                + ",lng:" + loc.getLongitude()
                + ",accuracy:" + loc.getAccuracy()
                + ",provider:" + JSONObject.quote(loc.getProvider() != null ? loc.getProvider() : "")
                + ",time:" + loc.getTime() + "};"
                + "if(typeof window.__kerratOnLocation==='function'){try{window.__kerratOnLocation(d);}catch(e){}}"
                + "if(" + JSONObject.quote(cb) + "&&typeof window[" + JSONObject.quote(cb) + "]==='function'){try{window[" + JSONObject.quote(cb) + "](d);}catch(e){}}"
                + "try{window.dispatchEvent(new CustomEvent('kerratLocation',{detail:d}));}catch(e){}})();";
        webView.post(() -> webView.evaluateJavascript(js, null));
    }

    private void deliverLocationErrorToWeb(String callbackName, String errorCode, String message) {
        if (webView == null) {
            return;
        }
        String cb = callbackName != null ? callbackName.trim() : "";
        String js = "(function(){var d={ok:false,code:" + JSONObject.quote(errorCode) + ",message:" + JSONObject.quote(message) + "};"
                + "if(typeof window.__kerratOnLocation==='function'){try{window.__kerratOnLocation(d);}catch(e){}}"
                + "if(" + JSONObject.quote(cb) + "&&typeof window[" + JSONObject.quote(cb) + "]==='function'){try{window[" + JSONObject.quote(cb) + "](d);}catch(e){}}"
                + "try{window.dispatchEvent(new CustomEvent('kerratLocation',{detail:d}));}catch(e){}})();";
        webView.post(() -> webView.evaluateJavascript(js, null));
    }

    public void openSesAl() {
        if (sesAlLauncher == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (micPermissionLauncher != null) {
                pendingSesAlAfterMicPermission = true;
                micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            }
            return;
        }
        sesAlLauncher.launch(new Intent(this, SesAlActivity.class));
    }

    /**
     * Arka planda dinler; tanınan metin WebView'e iletilir. Uygulama kapanmaz.
     * JavaScript: global {@code fonksiyonAdi(metin)}
     */
    public void openSesAlgel(String fonksiyonAdi, String gelenMetinPrefix) {
        String cb = fonksiyonAdi != null ? fonksiyonAdi.trim() : "";
        if (webView == null || cb.isEmpty() || !cb.matches("[a-zA-Z_$][a-zA-Z0-9_$]*")) {
            return;
        }
        sesAlgelFonksiyonAdi = cb;
        sesAlgelGelenMetinPrefix = gelenMetinPrefix != null ? gelenMetinPrefix : "";
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (micPermissionLauncher != null) {
                pendingSesAlgelAfterMicPermission = true;
                micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            }
            return;
        }
        beginSesAlgelRecognition();
    }

    private void beginSesAlgelRecognition() {
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            return;
        }
        destroySesAlgelSpeechRecognizer();
        sesAlgelListening = true;
        if (sesAlgelBanner != null) {
            sesAlgelBanner.setVisibility(View.VISIBLE);
        }
        if (sesAlgelBannerText != null) {
            sesAlgelBannerText.setText("Dinleniyor... Konusun");
        }

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        sesAlgelSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        sesAlgelSpeechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                hideSesAlgelBanner();
                destroySesAlgelSpeechRecognizer();
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                String best = (list != null && !list.isEmpty()) ? list.get(0) : "";
                deliverSesAlgelScriptResult(best);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                ArrayList<String> p = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (p != null && !p.isEmpty() && sesAlgelBannerText != null) {
                    sesAlgelBannerText.setText(p.get(0));
                }
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

        try {
            sesAlgelSpeechRecognizer.startListening(intent);
        } catch (Exception e) {
            hideSesAlgelBanner();
            destroySesAlgelSpeechRecognizer();
            return;
        }

        sesAlgelAutoStopRunnable = this::stopSesAlgelListening;
        webView.postDelayed(sesAlgelAutoStopRunnable, SES_ALGEL_MAX_LISTEN_MS);
    }

    private void stopSesAlgelListening() {
        if (sesAlgelSpeechRecognizer != null) {
            try {
                sesAlgelSpeechRecognizer.stopListening();
            } catch (Exception ignored) {
            }
        }
    }

    private void destroySesAlgelSpeechRecognizer() {
        if (sesAlgelSpeechRecognizer != null) {
            try {
                sesAlgelSpeechRecognizer.cancel();
            } catch (Exception ignored) {
            }
            try {
                sesAlgelSpeechRecognizer.destroy();
            } catch (Exception ignored) {
            }
            sesAlgelSpeechRecognizer = null;
        }
        sesAlgelListening = false;
    }

    private void hideSesAlgelBanner() {
        if (sesAlgelBanner != null) {
            sesAlgelBanner.setVisibility(View.GONE);
        }
        if (sesAlgelAutoStopRunnable != null && webView != null) {
            webView.removeCallbacks(sesAlgelAutoStopRunnable);
            sesAlgelAutoStopRunnable = null;
        }
    }

    private void deliverSesAlgelScriptResult(String gelenMetin) {
        hideSesAlgelBanner();
        destroySesAlgelSpeechRecognizer();
        String gelen = gelenMetin != null ? gelenMetin.trim() : "";
        String on = sesAlgelGelenMetinPrefix != null ? sesAlgelGelenMetinPrefix.trim() : "";
        String fonk = sesAlgelFonksiyonAdi != null ? sesAlgelFonksiyonAdi.trim() : "";
        if (webView == null || fonk.isEmpty()) {
            return;
        }
        if (!on.isEmpty()) {
            if (gelen.isEmpty()) {
                gelen = on;
            } else {
                gelen = on + " " + gelen;
            }
        }
        final String finalText = gelen.trim();
        if (finalText.isEmpty()) {
            return;
        }
        final String script =
                "(function(){try{var a=" + JSONObject.quote(finalText) + ";"
                        + "if(typeof " + fonk + "==='function'){" + fonk + "(a);}"
                        + "}catch(e){}})();";
        webView.post(() -> webView.evaluateJavascript(script, null));
    }

    /** Activity kapanırken: dinleme ve banner kapansın. */
    private void cleanupSesAlgelFully() {
        hideSesAlgelBanner();
        destroySesAlgelSpeechRecognizer();
    }

    public class WebAppInterface {
        private MainActivity mActivity;
        private LinearLayout layo;

        public WebAppInterface(MainActivity activity,LinearLayout lay) {
            mActivity = activity;
            layo=lay;
        }

        @JavascriptInterface
        public void showToast(String tost) {
            mActivity.runOnUiThread(() ->Toast.makeText(mActivity.getApplicationContext(), tost, Toast.LENGTH_SHORT).show());
        }

        @JavascriptInterface
        public void urlAC(String url) {
            mActivity.runOnUiThread(() ->goToUrl(url));
        }

        @JavascriptInterface
        public void ycikis(int temizle_tokenlar,String ycikismesaj) {
            mActivity.runOnUiThread(() ->{
                Toast.makeText(mActivity.getApplicationContext(), ycikismesaj+":Çıkış yapıldı", Toast.LENGTH_SHORT).show();
                layo.setVisibility(View.VISIBLE);

                if (temizle_tokenlar==1) {
                    global.yenidenyetki = 28;
                }
                else
                {
                    global.yenidenyetki = 0;
                }

                mActivity.yetkiekrani();

            });
        }


        @JavascriptInterface
        public void rehberdenSEC(String hedefurl,String yazi) {
            mActivity.runOnUiThread(() ->{
                if (!portalAdresi(mActivity.webView.getUrl())) {
                    return;
                }
                Toast.makeText(mActivity.getApplicationContext(), "Rehber..."+yazi, Toast.LENGTH_SHORT).show();
                global.hedefurl=hedefurl;
                MainActivity.this.pickContact();

            });
        }


        @JavascriptInterface
        public void aramakaydi(String hedefurl,String aramaTuru, String paramadi, int maxaramaAdedi  ) {
            mActivity.runOnUiThread(() ->{
                if (!portalAdresi(mActivity.webView.getUrl())) {
                    return;
                }
                Toast.makeText(mActivity.getApplicationContext(), "gelen arama list...", Toast.LENGTH_SHORT).show();
                global.aramaTuru=aramaTuru;
                global.hedefurl=hedefurl;
                global.MAXaramaAdedi=maxaramaAdedi;
                global.paramadi=paramadi;
                global.webv_hedef=1;
                mActivity.button27.callOnClick();

            });
        }

        private void goToUrl (String toUrl)
        {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(toUrl));
                    try {
                        mActivity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mActivity.getApplicationContext(), "Sayfa Yüklenemedi!", Toast.LENGTH_SHORT).show();
                    }

        }

                @JavascriptInterface
        public String appvers_ver(String appad) {
            return FULLversionValue;
        }

        /** Ses alma ekranını açar; komut sonucu komutislet.php adresiyle WebView'e yüklenir. */
        @JavascriptInterface
        public void sesAL() {
            mActivity.runOnUiThread(mActivity::openSesAl);
        }

        /** Sistem tanıma ekranını açar; metin {@code window.__kerratOnSpeech} ve {@code kerratSpeechText} olayıyla iletilir. */
        @JavascriptInterface
        public void sesTANI() {
            mActivity.runOnUiThread(mActivity::openSpeechRecognizer);
        }

        /** Arka planda dinler; metin (isteğe bağlı prefix ile) WebView'de verilen global fonksiyona iletilir. */
        @JavascriptInterface
        public void sesALGEL(String fonksiyonAdi, String gelenMetinPrefix) {
            mActivity.runOnUiThread(() -> mActivity.openSesAlgel(fonksiyonAdi, gelenMetinPrefix));
        }

        /** Mobil konum alır; sonuç {@code window.__kerratOnLocation(obj)} ve {@code kerratLocation} olayıyla iletilir. */
        @JavascriptInterface
        public void konumAl() {
            mActivity.runOnUiThread(() -> mActivity.requestWebLocation(""));
        }

        /** Mobil konum alır; sonuç bu global fonksiyona iletilir (çağrının sonucu string değil obje gibi alınmalıdır). */
        @JavascriptInterface
        public void konumAl(String cevapFonksiyonu) {
            mActivity.runOnUiThread(() -> mActivity.requestWebLocation(cevapFonksiyonu));
        }

    }


    public void yardimekrani(String loggg)
    {
        global.sonEkran=4;

        setContentView(R.layout.yardim);

        EditText edit1=findViewById(R.id.editText1);
        if (loggg !="")
        {
            edit1.setText(loggg);
        }
        edit1.setFocusable(false);
        edit1.setKeyListener(null);

        button1=findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                yayinEkran();
            }

        });


    }


    public void yetkiekrani()
    {
        global.sonEkran=3;

        setContentView(R.layout.yetkigirisi);

        EditText edit1=findViewById(R.id.editText1);
        edit1.setText(global.tupsumobilkul);
        EditText edit2=findViewById(R.id.editText3);
        edit2.setText(global.tupsumobilsif);

        final CheckBox c11=findViewById(R.id.checkBox11);
        final CheckBox c12=findViewById(R.id.checkBox12);
        String ccvar1 = loadPreferences("cc1");
        String ccvar2 = loadPreferences("cc2");

        if (ccvar1.equals("1")) {  c11.setChecked(true);} else {  c11.setChecked(false);}
        if (ccvar2.equals("1")) {  c12.setChecked(true);} else {  c12.setChecked(false); }

        button1=findViewById(R.id.button);
        button1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                global.tupsumobilkul=edit1.getText().toString();
                global.tupsumobilsif =edit2.getText().toString();

                if (c11.isChecked())
                {
                    savePreferences("tupsumobilkul", global.tupsumobilkul);
                }
                else
                {
                    savePreferences("tupsumobilkul", "");
                }
                if (c12.isChecked())
                {
                    savePreferences("tupsumobilsif",global.tupsumobilsif);
                }
                else
                {
                    savePreferences("tupsumobilsif", "");
                }

                if (c11.isChecked())
                {
                    savePreferences("cc1","1");
                }
                else
                {
                    savePreferences("cc1", "0");
                }
                if (c12.isChecked())
                {
                    savePreferences("cc2", "1");
                }
                else
                {
                    savePreferences("cc2", "0");
                }

                if (global.ekodDegisti ==1)
                {
                    global.ekodDegisti=0;
                    global.giris_icin=1;
                    webEkran("https://www.portal.example/verdef/ygiris.php?k="+global.tupsumobilkul+"&s="+global.tupsumobilsif+"&iss=sdytk&mbluy=epimastermob&eskiEkod="+global.Eskiekod+"&Yeniekod="+global.ekod+"&uygvers="+global.version,"Giriş Yapılıyor...");
                }else
                {

                    global.giris_icin=1;
                    webEkran("https://www.portal.example/verdef/ygiris.php?k="+global.tupsumobilkul+"&s="+global.tupsumobilsif+"&iss=sdytk&uyg=epimastermob&uygvers="+global.version,"Giriş Yapılıyor...");
                }

            }
        });


        button6=findViewById(R.id.button26);
        button6.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                edit1.setText("kerrat");
                edit2.setText("deneme");
                button1.callOnClick();
            }
        });



        button2=findViewById(R.id.button4);
        button2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                webEkran("http://www.portal.example/verdef/YKekle.php?mod=BakkalDefteri,VeresiyeDefteri,KasaDefteri,Kerrat,appden,&mbluy=kerrat23mob&app=kerrat","Kullanıcı Adı ve şifrenizi belirleyin");
            }
        });


        button3=findViewById(R.id.button19);
        button3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                goToUrl("https://portal.example/veresiye-takip-programi/?mbluy=1&&vers=23&sayasi=bilgi");
            }
        });


        if ((global.tupsumobilsif.length() >2) && (global.yenidenyetki !=28))
        {

            if (c12.isChecked()) {
                webEkran("https://www.portal.example/verdef/ygiris.php?k=" + global.tupsumobilkul + "&s=" + global.tupsumobilsif + "&iss=sdytk&mbluy=salonplus&eskiEkod=" + global.Eskiekod + "&Yeniekod=" + global.ekod + "&uygvers=" + global.version + "&htr=1", "Giriş Yapılıyor...");
            } else {
                webEkran("https://www.portal.example/verdef/ygiris.php?k=" + global.tupsumobilkul + "&s=" + global.tupsumobilsif + "&iss=sdytk&mbluy=salonplus&eskiEkod=" + global.Eskiekod + "&Yeniekod=" + global.ekod + "&uygvers=" + global.version, "Giriş Yapılıyor...");
            }

        }
        global.yenidenyetki=0;
    }


    public void anaMenu()
    {
        global.sonEkran=2;

        setContentView(R.layout.girismenu);

        button1=findViewById(R.id.button6);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webEkran("http://www.portal.example/verdef/tuparlist4_mob.php?mbluy=1", "UZAK Arama Liste");
            }
        });

        FULLversionValue=getAppVersionMET(getApplicationContext());


        TextView text2 = findViewById(R.id.textView903);
        text2.setText(FULLversionValue);

        button5=findViewById(R.id.button11);
        button5.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                webEkran("http://www.portal.example/verdef/siplist.php?mbluy=1", "SiparişleRİM ListeM");
            }
        });


        button55=findViewById(R.id.button21);
        button55.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                webEkran("http://www.portal.example/verdef/siplist5.php?mbluy=1", "TÜM Siparişler");

            }
        });

        button11=findViewById(R.id.button18);
        button11.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                yetkiekrani();
            }
        });

        button9=findViewById(R.id.button9);
        button9.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                savePreferences("LOGG", "");
            }
        });

        button10=findViewById(R.id.button10);
        button10.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                yardimekrani(loadPreferences("LOGG"));
            }
        });




    }


    public void yayinEkran()
    {
        global.sonEkran=1;

        setContentView(R.layout.activity_main);


        global.Eskiekod=global.ekod;

        EditText edit1=findViewById(R.id.editText1);
        edit1.setText(loadPreferences("teraekod"));

        EditText edit2=findViewById(R.id.editText2);
        edit2.setText(loadPreferences("teratanim"));

        global.ekod=edit1.getText().toString();
        global.tanim=edit2.getText().toString();

        t1=findViewById(R.id.textView2);
        t1.setText("Gerekli izinlerin Tamamı verilMEdi :(, İZİNLER düğmesine basınız(2-3 defa)");
        String deger = loadPreferences("guncelivar");
        if (deger.compareTo("EVET")==0) { t1.setText("LUTFEN UYGULAMAYI GUNCELLEYINIZ\n Yönlendirme yapmaz."); }

        c1=findViewById(R.id.checkBox1);


        if (global.Aktif.equals("AKTIF"))
        {
            c1.setChecked(true);
        }
        else
        {
            c1.setChecked(false);
        }


        c1.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                if (c1.isChecked())
                {
                    global.Aktif="AKTIF";
                    savePreferences("aktif", "AKTIF");
                    Toast.makeText(getApplicationContext(), "Bu andan sonra, uyg. kapansada\nGelen aramalar otomatik yönlendirilecek", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    global.Aktif="0000";
                    savePreferences("aktif", "0000");
                    Toast.makeText(getApplicationContext(), "Arama yönlendirme hizmeti durdu\n ARTIK YONLENDIRILMEYECEK",Toast.LENGTH_SHORT).show();
                }
                global.Aktif = loadPreferences("aktif");
            }
        });


        button5=findViewById(R.id.button5);
        button5.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                global.ekod=edit1.getText().toString();
                savePreferences("teraekod",global.ekod);
                global.tanim=edit2.getText().toString();
                savePreferences("teratanim", global.tanim);

                if (!global.ekod.equalsIgnoreCase(global.Eskiekod)) {
                    global.ekodDegisti=1;
                    Toast.makeText(getApplicationContext(), "Ayarlar Kaydedildi\n Erişim kodu Değişti\n Lütfen TEKRAR GİRİŞ yapın", Toast.LENGTH_SHORT).show();
                    yetkiekrani();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Ayarlar Kaydedildi\n Yönlendirmeler bu bilgilerle yapılacak", Toast.LENGTH_SHORT).show();
                }
            }
        });




        button7=findViewById(R.id.button2);
        button7.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                int iz1=askForPermission(Manifest.permission.READ_PHONE_STATE,4942);
                int iz3=askForPermission(Manifest.permission.READ_CALL_LOG,4949);
                int iz4=askForPermission(Manifest.permission.INTERNET,4944);
                if (iz1==1 && iz3==1 && iz4==1)
                {
                    t1.setText("Gerekli İZİNler TAMAM :) HAZIR");
                    Toast.makeText(getApplicationContext(), "İZİNLER TAMAM, Gelen aramaları yonlendir kutusu işaretli ise yönlenecektir.", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getApplicationContext(), "Gerekli izinlerin TAMAMI verilmedi, TEKRAR IZINLEREe tıklayın aksi halde çalışmaz", Toast.LENGTH_SHORT).show();
                }
            }
        });
        button7.callOnClick();

        button8=findViewById(R.id.button8);
        button8.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                anaMenu();
            }
        });



        button11=findViewById(R.id.button1);
        button11.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (loadPreferences("aktif").equals("0000"))
                {  Toast.makeText(getApplicationContext(), "Yonlendirme:PASIF\nSmsler Otomatik yönlendirilMEYECEK",Toast.LENGTH_SHORT).show();} else
                { Toast.makeText(getApplicationContext(), "Yonlendirme:AKTIF\nSmsler Otomatik yönlendirilecek.",Toast.LENGTH_SHORT).show(); }

                finish();
            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        contextim=this;

        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        pickContact();
                    } else {
                        Toast.makeText(this, "İzin verilmedi!", Toast.LENGTH_SHORT).show();
                    }
                });

        contactLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        handleContactPickResult(result.getData());
                    }
                });

        sesAlLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                        return;
                    }
                    Intent data = result.getData();
                    String action = data.getStringExtra("result_action");
                    if (!"komut".equals(action)) {
                        return;
                    }
                    String text = data.getStringExtra("result_text");
                    if (text == null || text.trim().isEmpty() || webView == null) {
                        return;
                    }
                    try {
                        String enc = URLEncoder.encode(text.trim(), StandardCharsets.UTF_8.name());
                        String base = getKomutisletBaseUrl();
                        String sep = base.contains("?") ? "&" : "?";
                        final String fullUrl = base + sep + "kmt=" + enc + "&pro=ker";
                        webView.post(() -> webView.loadUrl(fullUrl));
                    } catch (Exception ignored) {
                    }
                });

        micPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    PermissionRequest pending = pendingWebPermissionRequest;
                    pendingWebPermissionRequest = null;
                    boolean speechAft = pendingSpeechAfterMicPermission;
                    pendingSpeechAfterMicPermission = false;
                    boolean sesAlAft = pendingSesAlAfterMicPermission;
                    pendingSesAlAfterMicPermission = false;
                    if (pending != null) {
                        if (isGranted) {
                            pending.grant(pending.getResources());
                        } else {
                            pending.deny();
                        }
                    }
                    if (speechAft && isGranted) {
                        openSpeechRecognizer();
                    }
                    if (sesAlAft && isGranted) {
                        openSesAl();
                    }
                    if (pendingSesAlgelAfterMicPermission) {
                        pendingSesAlgelAfterMicPermission = false;
                        if (isGranted) {
                            beginSesAlgelRecognition();
                        } else {
                            hideSesAlgelBanner();
                        }
                    }
                });

        locationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    boolean fine = Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION));
                    boolean coarse = Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_COARSE_LOCATION));
                    boolean pendingFlag = pendingWebLocationAfterPermission;
                    String pendingCb = pendingWebLocationCallbackName;
                    pendingWebLocationAfterPermission = false;
                    pendingWebLocationCallbackName = null;
                    if (!pendingFlag) {
                        return;
                    }
                    if (fine || coarse) {
                        deliverLastKnownLocationToWeb(pendingCb);
                    } else {
                        deliverLocationErrorToWeb(pendingCb, "izin_yok", "Konum izni verilmedi.");
                    }
                });

        speechRecognitionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || webView == null) {
                        return;
                    }
                    ArrayList<String> list = result.getData().getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    String spoken = list.get(0);
                    String js = "(function(){var t=" + JSONObject.quote(spoken == null ? "" : spoken)
                            + ";if(typeof window.__kerratOnSpeech==='function'){try{window.__kerratOnSpeech(t);}catch(e){}}"
                            + "try{window.dispatchEvent(new CustomEvent('kerratSpeechText',{detail:{text:t}}));}catch(e){}})();";
                    webView.post(() -> webView.evaluateJavascript(js, null));
                });

        webViewPickVisualMediaLauncher =
                registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                    finishWebViewFilePathCallback(uri != null ? new Uri[]{uri} : null);
                });
        webViewPickMultipleVisualMediaLauncher =
                registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(), list -> {
                    if (list == null || list.isEmpty()) {
                        finishWebViewFilePathCallback(null);
                    } else {
                        finishWebViewFilePathCallback(list.toArray(new Uri[0]));
                    }
                });

        webViewFileChooserLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                    Uri[] resultUris = null;
                    try {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent intent = result.getData();
                            if (intent != null && intent.getClipData() != null) {
                                ClipData cd = intent.getClipData();
                                int count = cd.getItemCount();
                                resultUris = new Uri[count];
                                for (int i = 0; i < count; i++) {
                                    resultUris[i] = cd.getItemAt(i).getUri();
                                }
                            } else if (intent != null && intent.getData() != null) {
                                resultUris = new Uri[]{intent.getData()};
                            } else if (webViewCameraCaptureUri != null) {
                                resultUris = new Uri[]{webViewCameraCaptureUri};
                            }
                        }
                    } finally {
                        webViewCameraCaptureUri = null;
                    }
                    finishWebViewFilePathCallback(resultUris);
                });

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        String deger = loadPreferences("aktif");
        if (deger.equals("")) {
            savePreferences("aktif", "AKTIF");
        }

        deger = loadPreferences("guncelivar");
        if (deger == "") {
            savePreferences("guncelivar", "0");
        }


        global.version = 26;

        global.tupsumobilkul = loadPreferences("tupsumobilkul");
        global.tupsumobilsif = loadPreferences("tupsumobilsif");
        global.Aktif = loadPreferences("aktif");
        global.ekod = loadPreferences("teraekod");
        global.tanim = loadPreferences("teratanim");
        Log.println(Log.INFO, "terasisMAC:", "created:" + global.Aktif + "#");
        mServiceReceiver = new ServiceReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.PHONE_STATE");
        this.registerReceiver(mServiceReceiver, mIntentFilter);
        Log.println(Log.INFO, "terasisMAC:", "registeredRCVcrea");


        if (global.sonEkran==1)
        {   yayinEkran(); }
        else
        if (global.sonEkran==2)
        {   anaMenu(); }
        else
        if (global.sonEkran==3)
        {   yetkiekrani(); }
        else
        if (global.sonEkran==4)
        { yardimekrani(""); }
        else
        if (global.sonEkran==5)
        { webEkran("","ZalriVan"); }
        else
        if (global.sonEkran==6)
        { ; }
        else
        {yetkiekrani();}
    }

    @Override
    protected void onDestroy() {
        cleanupSesAlgelFully();
        savePreferences("teraekod",global.ekod );
        savePreferences("teratanim",global.tanim);
        savePreferences("aktif",global.Aktif);

        savePreferences("tupsumobilkul",global.tupsumobilkul);
        savePreferences("tupsumobilsif",global.tupsumobilsif);
        this.unregisterReceiver(mServiceReceiver);

        contextim=null;
        super.onDestroy();
    }

    public void dosyaDegerYaz(Context context,String anahtar,String deger)
    {
        SharedPreferences preferences = context.getSharedPreferences(MYPREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(anahtar,deger) ;
        editor.commit();
    }

    private int askForPermission(String permission, Integer requestCode) {



        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }

            return 0;
        } else {
            return 1;
        }

    }


    /** Portalın kendi sayfası mı; cihaz verisi ve izinleri yalnız ona verilir. */
    private static boolean portalAdresi(String adres) {
        return adres != null && "www.portal.example".equals(Uri.parse(adres).getHost());
    }

    public void goToUrl (String toUrl)
    {
        Uri uri = Uri.parse(toUrl);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    protected void savePreferences(String key, String value) {
        SharedPreferences preferences = getSharedPreferences(MYPREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String loadPreferences(String key) {
        SharedPreferences preferences = getSharedPreferences(MYPREFS, MODE_PRIVATE);
        String value = preferences.getString(key, "");
        return value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void rehberdenSEC()
    {
        global.hedefurl = "";
        pickContact();
    }
}
