package com.zalrivan.zalrivanAndFULL;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/** Sesli komut ekranı: dinler, metni gösterir (düzeltilebilir), düğmeyle result_action "komut" ve result_text döner. */
public class SesAlActivity extends AppCompatActivity {

    private SpeechRecognizer speechRecognizer;
    private EditText metin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sesal);
        metin = findViewById(R.id.sesal_metin);
        Button gonder = findViewById(R.id.sesal_gonder);
        gonder.setOnClickListener(v -> {
            String komut = metin.getText().toString().trim();
            if (komut.isEmpty()) {
                Toast.makeText(this, "Komut anlaşılamadı, tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent sonuc = new Intent();
            sonuc.putExtra("result_action", "komut");
            sonuc.putExtra("result_text", komut);
            setResult(RESULT_OK, sonuc);
            finish();
        });

        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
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
                metin.setHint("Dinlenemedi, komutu yazınız");
            }

            @Override
            public void onResults(Bundle results) {
                sonucuGoster(results);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                sonucuGoster(partialResults);
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        try {
            speechRecognizer.startListening(intent);
        } catch (Exception e) {
            metin.setHint("Dinlenemedi, komutu yazınız");
        }
    }

    private void sonucuGoster(Bundle sonuclar) {
        ArrayList<String> list = sonuclar.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (list != null && !list.isEmpty()) {
            metin.setText(list.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        super.onDestroy();
    }
}
