/*
 * Holds app-wide static values: a shared Context slot, a database name and version, string keys
 * for host, number, name, zone, item and setting entries, and texts in several languages. The
 * texts are nine zone alarm labels per language and, for some languages, messages about a
 * 30-character name limit. No logic runs here; every member is a static field.
 */
package com.demo.s5touch;

import android.content.Context;

public class Constants {
    /**
     * Starts null; nothing in this class assigns it.
     */
    public static Context context;
    public static final String DATABASE_NAME = "G5system.db";
    public static final int VERSION = 1;
    public static final String HOST_NUMBER = "host_number";
    public static final String HOST_NAME = "host_name";
    public static final String NUMBER1 = "number1";
    public static final String NUMBER2 = "number2";
    public static final String NUMBER3 = "number3";
    public static final String NUMBER4 = "number4";
    public static final String NUMBER5 = "number5";

    /**
     * Except LANGUAGE, _ID and TABLE_NAME, the fields from here on are non-final, so any code can
     * overwrite them at runtime; note that NAME1 holds "name", not "name1".
     */
    public static String NAME1 = "name";
    public static String NAME2 = "name2";
    public static String NAME3 = "name3";
    public static String NAME4 = "name4";
    public static String ISNUM1 = "ISNUM1";
    public static String ISMES1 = "ISMES1";
    public static String ISNUM2 = "ISNUM2";
    public static String ISMES2 = "ISMES2";
    public static String ISNUM3 = "ISNUM3";
    public static String ISMES3 = "ISMES3";
    public static String ISNUM4 = "ISNUM4";
    public static String ISMES4 = "ISMES4";
    public static String ISNUM5 = "ISNUM5";
    public static String ISMES5 = "ISMES5";
    public static String ZONE1 = "zone1";
    public static String ZONE2 = "zone2";
    public static String ZONE3 = "zone3";
    public static String ZONE4 = "zone4";
    public static String ZONE5 = "zone5";
    public static String ZONE6 = "zone6";
    public static String ZONE7 = "zone7";
    public static String ZONE8 = "zone8";
    public static String ZONE9 = "zone9";
    /**
     * Built once at class initialization from the values the ZONEn fields hold then, so later
     * assigning ZONE1 does not change ZONE[0]; index i holds the key for zone i+1.
     */
    public static String[] ZONE = {ZONE1, ZONE2, ZONE3, ZONE4, ZONE5, ZONE6, ZONE7, ZONE8, ZONE9};
    public static String ITEM1 = "ITEM1";
    public static String ITEM2 = "ITEM2";
    public static String ITEM3 = "ITEM3";
    public static String ITEM4 = "ITEM4";
    /**
     * Like ZONE, a snapshot of ITEM1 to ITEM4 taken at class initialization.
     */
    public static String[] ITEM = {ITEM1, ITEM2, ITEM3, ITEM4};
    public static String ONECRAD = "onecard";
    public static String RFIDNUM = "rfienum";
    public static String DELAYTIME = "delaytime";
    public static String VOLUNM = "volunm";
    public static String RINGTIME = "ringtime";
    /**
     * Same text as the preferences file name that CheckShowPassword opens with a literal.
     */
    public static String PASSWORD = "password";
    public static final String LANGUAGE = "language";
    public static String DISARM = "DISARM";
    /**
     * The values do not follow the names: ATHONE holds "ARM" and ARM holds "ATHOME", so anything
     * matching these strings must go by the values.
     */
    public static String ATHONE = "ARM";
    public static String ARM = "ATHOME";
    public static final String _ID = "id";
    public static final String TABLE_NAME = "table_name";
    public static String DIALOG = "dialog";
    public static String ALONEDELAY = "alonedelay";
    /**
     * Mutable process-wide flag, false until some code sets it; as a plain static it does not
     * survive the process.
     */
    public static boolean IsShowPassword = false;

    /**
     * Nine labels per language, index i for zone i+1, matching the nine keys in ZONE; every
     * language array below has the same length and order.
     */
    public static String[] arraych = {"防区1报警", "防区2报警", "防区3报警", "防区4报警", "防区5报警", "防区6报警", "防区7报警", "防区8报警", "防区9报警"};
    //英语
    public static String[] arrayen = {"Zone 1 alarm", "Zone 2 alarm", "Zone 3 alarm", "Zone 4 alarm",
            "Zone 5 alarm", "Zone 6 alarm", "Zone 7 alarm", "Zone 8 alarm", "Zone 9 alarm"};
    /**
     * Only English, German, Danish, Swedish and Norwegian have a UserOut/OutLength pair here; both
     * report names over 30 characters, UserOut for key tags and OutLength for sensor or zone
     * names.
     */
    public static String UserOut_en = "Key tag name exceeds 30 characters, please correct.";
    public static String OutLength_en = "Sensor name is more than 30 characters, please correct.";

    //俄语
    public static String[] arrayru = {"Зона 1 тревога", "Зона 2 тревога", "Зона 3 тревога", "Зона 4 тревога", "Зона 5 тревога", "Зона 6 тревога",
            "Зона 7 тревога", "Зона 8 тревога", "Зона 9 тревога"};


    //法语
    public static String[] arrayfr = {"Alarme de la zone1", "Alarme de la zone2", "Alarme de la zone3", "Alarme de la zone4",
            "Alarme de la zone5", "Alarme de la zone6", "Alarme de la zone7", "Alarme de la zone8", "Alarme de la zone9"};

    //德语
    public static String[] arrayde = {"Zone 1 Alarm", "Zone 2 Alarm", "Zone 3 Alarm", "Zone 4 Alarm",
            "Zone 5 Alarm", "Zone 6 Alarm", "Zone 7 Alarm", "Zone 8 Alarm", "Zone 9 Alarm"};
    /**
     * German counterparts of UserOut_en and OutLength_en.
     */
    public static String UserOut_de = "Name des RFID-Schlüssels beinhaltet mehr als 30 Zeichen, bitte korrigieren.";
    public static String OutLength_de = "Zoneninformation hat mehr als 30 Zeichen. Bitte Neueingabe.";

    //荷兰语
    public static String[] arraynl = {"Zone 1 alarm", "Zone 2 alarm", "Zone 3 alarm", "Zone 4 alarm", "Zone 5 alarm", "Zone 6 alarm",
            "Zone 7 alarm", "Zone 8 alarm", "Zone 9 alarm"};
    //意大利
    public static String[] arrayit = {"Allarme zona 1", "Allarme zona 2", "Allarme zona 3", "Allarme zona 4", "Allarme zona 5", "Allarme zona 6",
            "Allarme zona 7", "Allarme zona 8", "Allarme zona 9"};

    //西班牙
    public static String[] arrayes = {"Alarma zona 1", "Alarma zona 2", "Alarma zona 3", "Alarma zona 4", "Alarma zona 5", "Alarma zona 6",
            "Alarma zona 7", "Alarma zona 8", "Alarma zona 9"};
    //丹麦
    public static String[] arrayda = {"Zone 1 alarm", "Zone 2 alarm", "Zone 3 alarm", "Zone 4 alarm", "Zone 5 alarm", "Zone 6 alarm",
            "Zone 7 alarm", "Zone 8 alarm", "Zone 9 alarm"};
    /**
     * Danish pair; the UserOut text here only asks for at most 30 characters without naming what
     * is too long.
     */
    public static String UserOut_da = "Indtast ikke flere end 30 karakterer";
    public static String OutLength_da = "Zoneinformation overstiger 30 karakterer. Prøv igen.";
    //瑞典
    public static String[] arrayptsw = {"Zon 1 larm", "Zon 2 larm", "Zon 3 larm", "Zon 4 larm", "Zon 5 larm", "Zon 6 larm",
            "Zon 7 larm", "Zon 8 larm", "Zon 9 larm"};
    public static String UserOut_sw = "Nyckelbrickans namn överstiger 30 tecken. Försök igen.";
    public static String OutLength_sw = "Zoninformation överstiger 30 tecken. Försök igen.";
    //挪威
    public static String[] arrayptno = {"Sone 1 alarm", "Sone 2 alarm", "Sone 3 alarm", "Sone 4 alarm", "Sone 5 alarm", "Sone 6 alarm",
            "Sone 7 alarm", "Sone 8 alarm", "Sone 9 alarm"};
    /**
     * Norwegian pair, the last language here; the _sw and _no suffixes line up with the arrayptsw
     * and arrayptno arrays.
     */
    public static String UserOut_no = "Nøkkelbrikkenavn overstiger 30 antall tegn. Prøv igjen.";
    public static String OutLength_no = "Soneinformasjon overstiger 30 karakter. Prøv igjen.";
}
