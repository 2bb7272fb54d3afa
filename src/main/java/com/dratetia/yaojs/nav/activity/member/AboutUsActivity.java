/*
 * Shows the app name followed by the installed version name in one text view, under a toolbar with
 * a fixed title.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.main.BaseActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected int setLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("关于我们");
        // If the package lookup fails, version stays empty and the text is the app name with a
        // trailing space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_us_text)).setText(getString(R.string.app_name) + " " + version);
    }
}
