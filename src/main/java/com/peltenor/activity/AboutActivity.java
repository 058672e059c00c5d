/*
 * Lists every AppEnum value as a row with the app's icon, name and description, and opens that
 * app's store details page when a row is tapped. onCreate installs an ArrayAdapter whose getView
 * fills each row from the enum's resource ids. onListItemClick reads the tapped app back from that
 * same adapter by position, so rows and clicks always refer to the same enum value.
 */
package com.peltenor.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltenor.R;
import com.peltenor.enums.AppEnum;

/**
 * This activity lists our apps and opens the store page of the one the user taps
 */
public class AboutActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListAdapter(new ArrayAdapter<AppEnum>(this, R.layout.about_row, AppEnum.values()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list passes one; otherwise it inflates
                // about_row without attaching it to the parent, because the list attaches the
                // returned view itself.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.about_row, parent, false);
                AppEnum app = getItem(position);
                ((ImageView) row.findViewById(R.id.app_icon)).setImageResource(app.getAppIcon());
                ((TextView) row.findViewById(R.id.app_name)).setText(app.getAppName());
                ((TextView) row.findViewById(R.id.app_desc)).setText(app.getAppDesc());
                return row;
            }
        });
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        AppEnum app = (AppEnum) getListAdapter().getItem(position);
        // getPackageName yields a string resource id, so it is resolved with getString before it
        // is appended to the market details URI.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getString(app.getPackageName()))));
    }
}
