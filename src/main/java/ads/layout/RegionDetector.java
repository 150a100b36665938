/*
 * detect writes the static continent field that other code reads, so it has to run first. The
 * lookup itself is continentOf, which scans CONTINENTS row by row.
 */
package ads.layout;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Finds the continent of the device's country: the network's, else the SIM's, else the locale's.
 */
public class RegionDetector {
	/** The continent's name, or null when the country is unknown. */
	public static String continent;

	/**
	 * Each row pairs a continent name with its country codes as one space-separated upper-case
	 * string; rows are checked in order and the first match wins.
	 */
	static final String[][] CONTINENTS = {
		{"Africa", "DZ AO BJ BW BF BI CM CV CF TD KM CD CG CI DJ EG GQ ER SZ ET GA GM GH GN GW KE LS LR LY MG MW ML MR MU YT MA MZ NA NE NG RE RW SH ST SN SC SL SO ZA SS SD TZ TG TN UG EH ZM ZW"},
		{"Asia", "AF AM AZ BH BD BT BN KH CN CY GE HK IN ID IR IQ IL JP JO KZ KW KG LA LB MO MY MV MN MM NP KP OM PK PS PH QA SA SG KR LK SY TW TJ TH TL TR TM AE UZ VN YE"},
		{"Europe", "AX AL AD AT BY BE BA BG HR CZ DK EE FO FI FR DE GI GR GG HU IS IE IM IT JE XK LV LI LT LU MT MD MC ME NL MK NO PL PT RO RU SM RS SK SI ES SJ SE CH UA GB VA"},
		{"North America", "AI AG AW BS BB BZ BM BQ VG CA KY CR CU CW DM DO SV GL GD GP GT HT HN JM MQ MX MS NI PA PR BL KN LC MF PM VC SX TT TC US VI"},
		{"South America", "AR BO BR CL CO EC FK GF GY PY PE SR UY VE"},
		{"Oceania", "AS AU CK FJ PF GU KI MH FM NR NC NZ NU NF MP PW PG PN WS SB TK TO TV UM VU WF"},
	};

	public static void detect(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = tm == null ? null : tm.getNetworkCountryIso();
		// A value that is not exactly two characters long counts as missing and falls through to
		// the next source.
		if (country == null || country.length() != 2) country = tm == null ? null : tm.getSimCountryIso();
		if (country == null || country.length() != 2) country = Locale.getDefault().getCountry();
		// Locale.US upper-casing keeps the match against the upper-case table independent of the
		// device locale.
		continent = continentOf(country.toUpperCase(Locale.US));
	}

	static String continentOf(String country) {
		if (country.length() == 2)
			for (String[] row : CONTINENTS)
				if ((" " + row[1] + " ").contains(" " + country + " ")) return row[0];
		// Unlisted codes and any input not two characters long give null.
		return null;
	}
}
