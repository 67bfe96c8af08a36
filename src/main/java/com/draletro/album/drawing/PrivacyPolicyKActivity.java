/*
 * Shows either the privacy policy or the terms of use, as HTML built by the policy SDK, in a
 * WebView under a matching title, with a back button that finishes the activity.
 */
package com.draletro.album.drawing;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.draletro.album.R;
import com.draletro.paper.policy.EwPolicySDK;

public class PrivacyPolicyKActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.private_cypolicy_activity_layout);
        String path =null;
        Uri uri=getIntent().getData();
        if(uri!=null){
            path =uri.getPath();

        }
        String request = getIntent().getStringExtra("page");
        // && binds before ||, so privacy is chosen when a non-null URI path is a substring of
        // "/private", or when the "page" extra equals "private". For example, "/private" selects
        // privacy and "/terms" selects terms.
        boolean isPrivacy = path != null && "/private".contains(path) || "private".equals(request);
        // 1 shows the privacy policy, 2 the terms of use
        int uid = isPrivacy ? 1 : 2;
        String eyewindHtml= EwPolicySDK.createWebBuilder(this)
                .setAccount(EwPolicySDK.PolicyAccount.GP_EYEWIND)
                .withType(uid)
                .setTextColor(Color.BLACK)
                .setBackgroundColor(Color.WHITE)
                .buildHtml();
        WebView webView = this.findViewById(R.id.webView);
        // A null base URL loads the generated HTML as a data document with no origin.
        webView.loadDataWithBaseURL(null, eyewindHtml, "text/html", "UTF-8", null);
        TextView textView = findViewById(R.id.tvTitle);
        if (isPrivacy) {
            textView.setText(getString(R.string.index_menu_left_privacy));

        } else {
            textView.setText(getString(R.string.index_menu_left_terms));
        }
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
