/*
 * Shows the bundled terms-of-service HTML page in a WebView under a title taken from string
 * resources.
 */
package com.draletro.album.drawing;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.draletro.album.R;

public class TermKActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_cypolicy_activity_layout);
        ButterKnife.bind(this);
        WebView web=findViewById(R.id.webView);
        // The page is read from the app's packaged assets, so no network access is involved.
        web.loadUrl("file:///android_asset/policy_html/termsofservice.html");
        TextView tvTitle=findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.index_menu_left_terms));
    }
}
