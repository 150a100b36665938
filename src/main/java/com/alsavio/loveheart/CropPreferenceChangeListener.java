/*
 * Shows the chosen entry of a list preference in its summary when the value changes, by finding
 * the new value among the entry values and formatting the display entry at the same position into
 * a string resource.
 */
package com.alsavio.loveheart;

import android.preference.ListPreference;
import android.preference.Preference;

class CropPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
	final AboutTimePreference  preference;

	CropPreferenceChangeListener(AboutTimePreference preference)
	{
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object obj)
	{
		CharSequence[]  listPreferenceEntryValues = ((ListPreference)preference).getEntryValues();
		String s=(String) obj;
		int i;
		// The loop leaves i at the first entry value equal to the new value, and that index picks
		// the display entry. Returning true lets the preference store the new value.
		for(i=0;i<listPreferenceEntryValues.length;i++)
		{
			if(!s.equals(listPreferenceEntryValues[i]))
				continue;
			else 
				break;	
		}
		
		
		preference.setSummary(String.format(this.preference.getResources().getString(R.string.preference_wallpaper_crop), ((ListPreference)preference).getEntries()[i]));
		return true;
	}
}
