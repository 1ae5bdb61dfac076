package com.zallelin.android.muchview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

/**
 * Shows R.xml.preferences and mirrors the stored participant name and server address into their
 * entries while registered as a change listener.
 */
public class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void M() {
        super.M();
        // Keep this paired with the registration in N().
        e0().n().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void N() {
        super.N();
        final View v = d0();
        v.setPadding(v.getPaddingLeft(),
                v.getPaddingTop() + 48,
                v.getPaddingRight(),
                v.getPaddingBottom());

        e0().n().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        a(R.xml.preferences, s);

        SharedPreferences prefs = e0().n();

        Preference pref = a("pref_key_participant_name");
        if (pref != null) {
            // A missing value is passed as an empty string.
            String participantName = prefs.getString(
                    "pref_key_participant_name",
                    "");
            pref.a(participantName);
        }

        pref = a("server_address");
        if (pref != null) {
            String serverAddress = prefs.getString("server_address",
                    "");
            pref.a(serverAddress);
        }

        pref = a("pref_key_version");
        if (pref != null) {
            // Looks up this app's own package; on failure the entry stays as defined in XML.
            try {
                Activity a = d();
                PackageInfo info = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
                pref.a(info.versionName + " (" + info.versionCode + ")");
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        // Only these two keys are mirrored; every other change is ignored.
        if (key.equals("pref_key_participant_name")
                || key.equals("server_address")) {
            Preference pref = a(key);
            pref.a(sharedPreferences.getString(key, ""));
        }
    }
}
