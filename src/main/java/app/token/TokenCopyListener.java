/*
 * Click listener that copies the given token to the system clipboard as plain text and confirms
 * with a long toast on the owning activity.
 */
package app.token;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.najva.sdk.global.TokenActivity;

public class TokenCopyListener implements View.OnClickListener {

    public final TokenActivity activity;
    public final String token;

    public TokenCopyListener(TokenActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("acme-token", token);
        // setPrimaryClip replaces whatever the clipboard held before.
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(activity, "Token copied to clipboard", Toast.LENGTH_LONG).show();

    }
}
