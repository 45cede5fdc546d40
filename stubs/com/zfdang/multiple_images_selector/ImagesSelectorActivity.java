// Stand-in for the multiple images selector library, which is not served: a plain list of the device's pictures to tick.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ImagesSelectorActivity extends Activity {
    private final ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        final int max = in.getIntExtra("selector_max_image_number", 9);
        long minSize = in.getIntExtra("selector_min_image_size", 0);
        // Only files lying directly in the public Pictures and DCIM folders are listed, without
        // subfolders, whereas the library reads the device's images from the MediaStore.
        for (String type : new String[] {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File dir = Environment.getExternalStoragePublicDirectory(type);
            File[] list = dir == null ? null : dir.listFiles();
            if (list == null) continue;
            for (File f : list) {
                String n = f.getName().toLowerCase(Locale.ROOT);
                if (f.isFile() && f.length() >= minSize && (n.endsWith(".jpg") || n.endsWith(".jpeg")
                        || n.endsWith(".png") || n.endsWith(".webp") || n.endsWith(".gif"))) files.add(f);
            }
        }
        files.sort((a, b) -> a.getPath().compareTo(b.getPath()));
        ArrayList<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());

        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > max) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "At most " + max + " images", Toast.LENGTH_SHORT).show();
            }
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> {
            ArrayList<String> paths = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < files.size(); i++) {
                if (checked != null && checked.get(i)) paths.add(files.get(i).getAbsolutePath());
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", paths));
            finish();
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }
}
