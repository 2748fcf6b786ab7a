package org.lanbeto.atabat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.lanbeto.atabat.utils.ConstantTexts;
import org.lanbeto.atabat.utils.UiUtils;

/**
 * The launcher: shows the app's name and version, then opens ParentActivity. Started with the
 * "intro" extra it only shows itself and goes back to where it came from.
 */
public class SplashActivity extends AppCompatActivity {
    public static final long SPLASH_DELAY = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView version = findViewById(R.id.txt_version);
        version.setText(UiUtils.NumberToFa(UiUtils.getApplicaitonVersionName()));
        boolean isIntro = getIntent().hasExtra(ConstantTexts.INTRO);
        new Handler().postDelayed(() -> {
            if (!isIntro) {
                startActivity(new Intent(this, ParentActivity.class));
            }
            finish();
        }, SPLASH_DELAY);
    }
}
