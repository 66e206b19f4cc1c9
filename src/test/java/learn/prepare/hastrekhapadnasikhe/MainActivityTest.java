/*
 * Starts MainActivity through Robolectric's full lifecycle and checks that its list shows the
 * three top-level titles in order.
 */
package learn.prepare.hastrekhapadnasikhe;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startListsTopLevelTitles() throws Exception {
        // Clears the helper singleton so that the activity reads a newly built helper.
        DataBaseHelperTest.resetInstance();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ListView is the first child of the content frame because onCreate passes it to
        // setContentView.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ListAdapter titles = list.getAdapter();
        assertEquals(3, titles.getCount());
        assertEquals("Introduction to palmistry", titles.getItem(0));
        assertEquals("Major lines", titles.getItem(1));
        assertEquals("Palm lines quiz", titles.getItem(2));
    }
}
