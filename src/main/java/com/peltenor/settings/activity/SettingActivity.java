package com.peltenor.settings.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.peltenor.settings.R;
import com.peltenor.settings.fragment.SettingFragment;

/**
 * This activity is used to show the setting information to the user and also enable the user
 * to change the configuration
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity);

        // The layout must contain an AdView with id ad_view, or the load fails.
        AdView adView = findViewById(R.id.ad_view);
        adView.loadAd(new AdRequest.Builder().build());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.menu_settings);
        }

        // Uses the framework FragmentManager because SettingFragment extends
        // android.preference.PreferenceFragment.
        getFragmentManager().beginTransaction().replace(R.id.content, new SettingFragment()).commit();
    }
}
