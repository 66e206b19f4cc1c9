/*
 * Runs the database helper under Robolectric against its sample rows. The tests cover browsing a
 * section, reading a note, taking a quiz, keeping bookmarks, empty results for unknown ids, the
 * question and option limits, and removal of repeated bookmarks. Before each test the static
 * instance is cleared by reflection, so getInstance builds a new helper. The ids helper reduces
 * any list of rows to its ids, so the tests can compare results by id.
 */
package learn.prepare.hastrekhapadnasikhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private DataBaseHelper db;

    /** The singleton outlives each test's app data folder, so every test starts from a new copy. */
    static void resetInstance() throws Exception {
        // The field is private and static, so access must be granted, and set takes a null target.
        Field instance = DataBaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void freshCopy() throws Exception {
        resetInstance();
        db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Applies the given getter to each row in list order; an empty list gives an empty list.
     */
    private static <T> List<Integer> ids(List<T> rows, Function<T, Integer> id) {
        List<Integer> ids = new ArrayList<>();
        for (T row : rows) {
            ids.add(id.apply(row));
        }
        return ids;
    }

    @Test
    public void browseSection() {
        // Parent "2" holds rows 3 and 4; row 3 is a note, while the third top-level row is a quiz.
        ArrayList<NotesMcq> lines = db.getNotesMcqs("2");
        assertEquals(List.of(3, 4), ids(lines, NotesMcq::getId));
        assertEquals("Life line", lines.get(0).getTitle());
        assertFalse(lines.get(0).isMcq());
        assertTrue(db.getNotesMcqs("0").get(2).isMcq());
    }

    @Test
    public void readNote() {
        assertEquals("The life line curves around the base of the thumb.", db.getNotesData("3"));
    }

    @Test
    public void takeQuiz() {
        // Questions are compared as a set, so their order is not checked; options must come back
        // in id order.
        assertEquals(Set.of(1, 2), new HashSet<>(ids(db.getQuestions("5"), IdValueData::getId)));
        ArrayList<IdValueData> options = db.getOptions("1");
        assertEquals(List.of(1, 2, 3, 4), ids(options, IdValueData::getId));
        assertEquals("Life line", options.get(1).getValue());
        IdValueData answer = db.getAnswer("1");
        assertEquals(2, answer.getId());
        assertEquals("The life line circles the mount of the thumb.", answer.getValue());
    }

    @Test
    public void bookmarks() {
        db.saveBookmark(4, 0);
        assertTrue(db.checkInBookmarks(4));
        ArrayList<NotesMcq> saved = db.getBookmarks();
        assertEquals(List.of(4), ids(saved, NotesMcq::getId));
        assertEquals("Heart line", saved.get(0).getTitle());
        db.removeFromBookmark(4);
        assertFalse(db.checkInBookmarks(4));
        assertTrue(db.getBookmarks().isEmpty());
    }

    @Test
    public void idsWithNoRowsGiveEmptyResults() {
        // Ids with no rows give an empty list or an empty string, and getAnswer gives an
        // IdValueData with id 0 and a null value rather than null.
        assertTrue(db.getNotesMcqs("4").isEmpty());
        assertEquals("", db.getNotesData("2"));
        assertTrue(db.getQuestions("1").isEmpty());
        assertTrue(db.getOptions("99").isEmpty());
        IdValueData none = db.getAnswer("99");
        assertEquals(0, none.getId());
        assertNull(none.getValue());
    }

    @Test
    public void nullExplanationReadsAsEmpty() {
        // A null explanation comes back as an empty string, while option id 7 is still read.
        IdValueData answer = db.getAnswer("2");
        assertEquals(7, answer.getId());
        assertEquals("", answer.getValue());
    }

    @Test
    public void quizTakesAtMostTenQuestionsAndFourOptions() {
        // Writes straight to the helper's database: 11 extra questions make 13 for quiz 5, and a
        // fifth option goes to question 1, yet reads return only 10 and 4.
        SQLiteDatabase sql = db.getWritableDatabase();
        for (int i = 0; i < 11; i++) {
            sql.execSQL("insert into questions (parent_id, question) values (?, ?)", new Object[]{5, "Extra " + i});
        }
        sql.execSQL("insert into options (question_id, option) values (?, ?)", new Object[]{1, "Sun line"});
        sql.close();
        assertEquals(10, db.getQuestions("5").size());
        assertEquals(4, db.getOptions("1").size());
    }

    @Test
    public void removalDropsEveryRowOfTheId() {
        // Saving id 4 twice leaves two rows; a single removal clears both and leaves id 5.
        db.saveBookmark(4, 0);
        db.saveBookmark(4, 0);
        db.saveBookmark(5, 1);
        db.removeFromBookmark(4);
        assertFalse(db.checkInBookmarks(4));
        assertTrue(db.checkInBookmarks(5));
    }

    @Test
    public void listingStopsAtBookmarkWhoseEntryIsMissing() {
        // Bookmarks are saved as 3, 99, 4; 99 has no entry, and the list ends there, so 4 is left
        // out.
        db.saveBookmark(3, 0);
        db.saveBookmark(99, 0);
        db.saveBookmark(4, 0);
        assertEquals(List.of(3), ids(db.getBookmarks(), NotesMcq::getId));
    }

    @Test
    public void laterStartKeepsTheCopy() throws Exception {
        // After the instance is cleared, a new helper still sees this bookmark, so the database
        // already on disk is kept.
        db.saveBookmark(1, 0);
        resetInstance();
        assertTrue(DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).checkInBookmarks(1));
    }
}
