/*
 * Pairs an int code with a label; only the label can be read back.
 */
package unnamed;

public class LabeledCode {
    private int code;
    private String label;

    public LabeledCode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
