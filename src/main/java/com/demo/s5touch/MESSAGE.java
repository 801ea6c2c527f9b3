package com.demo.s5touch;

/**
 * SMS prefixes for the alarm host, one per language (en, de, da, sw, no). The callers append the
 * value directly, so each prefix ends with its label line and a line break, and the list builders
 * end with the item number.
 */
public class MESSAGE {

	public static final String CDelayTimeSMS_en = "Alarm delay time(0-300s):\r\n";
	public static final String CDelayTimeSMS_de = "Alarmverzögerung(0-300s):\r\n";
	public static final String CDelayTimeSMS_da = "Alarmforsinkelse(0-300s):\r\n";
	public static final String CDelayTimeSMS_sw = "Larmfördröjning(0-300s):\r\n";
	public static final String CDelayTimeSMS_no = "Alarmforsinkelse(0-300s):\r\n";

	public static final String CIndependentDelayTimeSMS_en = "Independent delay time(0-300s):\r\n";
	public static final String CIndependentDelayTimeSMS_de = "Unabhängige Verzögerung(0-300s):\r\n";
	public static final String CIndependentDelayTimeSMS_da = "Uafhængig forsinkelse(0-300s):\r\n";
	public static final String CIndependentDelayTimeSMS_sw = "Oberoende fördröjning(0-300s):\r\n";
	public static final String CIndependentDelayTimeSMS_no = "Uavhengig forsinkelse(0-300s):\r\n";

	public static final String COneKeyOpenPhoneSMS_en = "One-key phone number:\r\n";
	public static final String COneKeyOpenPhoneSMS_de = "Ein-Tasten-Telefonnummer:\r\n";
	public static final String COneKeyOpenPhoneSMS_da = "Et-tryks telefonnummer:\r\n";
	public static final String COneKeyOpenPhoneSMS_sw = "Ettknappstelefonnummer:\r\n";
	public static final String COneKeyOpenPhoneSMS_no = "Ett-trykks telefonnummer:\r\n";

	public static final String CRFIDCardPhoneSMS_en = "RFID card phone number:\r\n";
	public static final String CRFIDCardPhoneSMS_de = "RFID-Karten-Telefonnummer:\r\n";
	public static final String CRFIDCardPhoneSMS_da = "RFID-kort telefonnummer:\r\n";
	public static final String CRFIDCardPhoneSMS_sw = "RFID-kort telefonnummer:\r\n";
	public static final String CRFIDCardPhoneSMS_no = "RFID-kort telefonnummer:\r\n";

	public static final String CDisarmPasswordSMS_en = "Disarm password:\r\n";
	public static final String CDisarmPasswordSMS_de = "Unscharf-Passwort:\r\n";
	public static final String CDisarmPasswordSMS_da = "Frakoblingskode:\r\n";
	public static final String CDisarmPasswordSMS_sw = "Avlarmeringskod:\r\n";
	public static final String CDisarmPasswordSMS_no = "Frakoblingskode:\r\n";

	/** English key-tag names, all four in one message: item 1 follows directly. */
	public static final String CChangeRFIDNoticeSMS_en = "RFID tag names:\r\n1.";

	/** Swedish and Norwegian siren volume; the ringing time prefix starts on a new line. */
	public static final String CAlarmVolSMS_sw = "Sirenvolym(0 Tyst, 1 Låg, 2 Hög):\r\n";
	public static final String CAlarmRingingTimeSMS_sw = "\r\nSirenens ringtid(1-9min):\r\n";
	public static final String CAlarmVolSMS_no = "Sirenevolum(0 Lydløs, 1 Lav, 2 Høy):\r\n";
	public static final String CAlarmRingingTimeSMS_no = "\r\nSirenens ringetid(1-9min):\r\n";

	/** Name of key tag n (1-4); the name follows directly. */
	public static String Username_de(int n) {
		return "RFID-Tag-Name:\r\n" + n + ".";
	}

	public static String Username_da(int n) {
		return "RFID-brik navn:\r\n" + n + ".";
	}

	public static String Username_sw(int n) {
		return "RFID-tagg namn:\r\n" + n + ".";
	}

	public static String Username_no(int n) {
		return "RFID-brikke navn:\r\n" + n + ".";
	}

	/** Name of zone n (1-9); the name follows directly. */
	public static String Zone_en(int n) {
		return "Zone name:\r\n" + n + ".";
	}

	public static String Zone_da(int n) {
		return "Zonenavn:\r\n" + n + ".";
	}

	public static String Zone_sw(int n) {
		return "Zonnamn:\r\n" + n + ".";
	}

	public static String Zone_no(int n) {
		return "Sonenavn:\r\n" + n + ".";
	}
}
