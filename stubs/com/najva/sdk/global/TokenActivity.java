package com.najva.sdk.global;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.token.TokenCopyListener;

/**
 * Stand-in for the push SDK's token screen, whose service is not rebuilt here: it shows the token
 * of its "token" extra, and a click copies it.
 */
public class TokenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getIntent().getStringExtra("token");
        TextView tokenView = new TextView(this);
        tokenView.setText(token);
        tokenView.setOnClickListener(new TokenCopyListener(this, token));
        setContentView(tokenView);
    }
}
