package learn.prepare.hastrekhapadnasikhe;

/**
 * One row of notes_mcq: a section, a note, or a quiz (type 1).
 */
public class NotesMcq {

    private int id;
    private String title;
    private boolean mcq;

    public NotesMcq(int id, String title, boolean mcq) {
        this.id = id;
        this.title = title;
        this.mcq = mcq;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMcq() {
        return mcq;
    }
}
