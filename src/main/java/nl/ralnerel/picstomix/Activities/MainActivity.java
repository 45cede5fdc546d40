/*
 * Launcher screen: sets up the toolbar without a title, links its info button to InfoActivity and
 * puts HomeFragment in the main frame.
 */
package nl.ralnerel.picstomix.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import nl.ralnerel.picstomix.R;

/**
 * Launcher: shows HomeFragment, with an info button in the toolbar that opens InfoActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is nullable, so the title is hidden only when a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        findViewById(R.id.toolbar_info).setOnClickListener(view ->
                startActivity(new Intent(this, InfoActivity.class)));

        // On recreation the fragment manager restores HomeFragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_frame, new HomeFragment())
                    .commit();
        }
    }
}
