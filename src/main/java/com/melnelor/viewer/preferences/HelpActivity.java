/*
 * Shows a web page in a WebView under a navigation bar whose close button finishes the activity.
 * The page address and the bar title come from the launching intent's extras, under
 * Message.HELP_URL and Message.NAVIGATION_BAR_TITLE. onDestroy releases the WebView.
 */
package com.melnelor.viewer.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.melnelor.viewer.Message;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.R;

public class HelpActivity extends Activity {
    private NavigationBar navigationBar;
    private WebView webView;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);

        Intent intent = getIntent();
        // Intent.getExtras returns null when no extras were sent, so the caller must supply them;
        // otherwise the next line throws NullPointerException.
        Bundle bundle = intent.getExtras();
        String helpUrl = bundle.getString(Message.HELP_URL);
        String navigationBarTitle = bundle.getString(Message.NAVIGATION_BAR_TITLE);

        navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
        navigationBar.setTitle(navigationBarTitle);
        navigationBar.addLeftButton(R.string.button_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpActivity.this.finish();
            }
        });
        navigationBar.setLeftButtonType(NavigationBar.BUTTON_TYPE.GENERAL);

        webView = (WebView)findViewById(R.id.webView1);
        webView.loadUrl(helpUrl);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed together with the activity so it releases its resources.
        if (webView != null) {
            webView.destroy();
        }
    }
}
