package learn.prepare.hastrekhapadnasikhe;

/**
 * An id with its text: a question, an option, or an answer's option id with its explanation.
 */
public class IdValueData {

    private int id;
    private String value;

    public IdValueData() {
    }

    public IdValueData(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
