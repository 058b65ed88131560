package com.zalrivan.zalrivanAndFULL;

/** Values the screens share while the app runs; the saved ones are loaded into them in MainActivity.onCreate. */
public class global {

    public static String Aktif = "";
    public static String Eskiekod = "";
    public static String aramaTuru = "-1";
    public static String ekod = "";
    public static String hedefurl = "";
    public static String paramadi = "AK";
    public static String sirketID = "";
    public static String tanim = "";
    public static String tupsumobilkul = "";
    public static String tupsumobilsif = "";

    public static int MAXaramaAdedi = 16;
    public static int basariligiris = 0;
    public static int ekodDegisti = 0;
    public static int giris_icin = 0;
    public static int sonEkran = 0;
    public static int version = 26;
    public static int webv_hedef = 0;
    public static int yenidenyetki = 0;
}
