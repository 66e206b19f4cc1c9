/*
 * Shows the titles of the top-level entries, fetched with parent id "0" through the shared
 * database helper, as a scrolling list with one title per row in the order the helper returns
 * them.
 */
package learn.prepare.hastrekhapadnasikhe;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> titles = new ArrayList<>();
        for (NotesMcq notesMcq : DataBaseHelper.getInstance(this).getNotesMcqs("0")) {
            titles.add(notesMcq.getTitle());
        }
        ListView listView = new ListView(this);
        // The stock single-line layout shows each string's text.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        setContentView(listView);
    }
}
