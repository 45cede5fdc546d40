/*
 * Shows an information web page in the device's language under a toolbar whose close button acts
 * like back. The status bar gets a light color and, on newer systems, dark icons. Leaving the
 * screen slides it down.
 */
package nl.ralnerel.picstomix.Activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import nl.ralnerel.picstomix.R;

public class InfoActivity extends AppCompatActivity {
    WebView wvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Status bar color needs Lollipop and dark status icons need M, so the icon flag sits
        // inside the outer check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorGreyLight));
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The close button is only wired when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            ImageView close = findViewById(R.id.toolbar_close);
            close.setOnClickListener(view -> onBackPressed());
        }
        wvInfo = findViewById(R.id.webview_info);
        // Adds the default locale's language, for example "nl", as a query value.
        wvInfo.loadUrl("https://www.app.example/land-app/?lang=" + Locale.getDefault().getLanguage());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing screen leaves with the slide-down animation.
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

}
