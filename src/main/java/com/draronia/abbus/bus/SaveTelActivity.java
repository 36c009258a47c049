package com.draronia.abbus.bus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.draronia.abbus.app.baseactivity.BaseActivity;

public class SaveTelActivity extends BaseActivity {

    /**
     * WebActivity checks page links against this prefix and sends matching ones out as view
     * intents.
     */
    public static String scheme = "draronia-abbus";
    public static String saveTelHost = "save_tel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Missing intent data or a URI with no path segment throws inside this block; the
        // exception is only printed.
        try {
            if (scheme.equals(uri.getScheme())
                    && saveTelHost.equals(uri.getHost())) {
                String tel = uri.getPathSegments().get(0);
                AbbusApplication.getInstance().getFavoriteManager().setUserPhone(tel);
                Toast.makeText(this, tel, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the activity closes whether or not a phone was saved.
        finish();
    }

}
