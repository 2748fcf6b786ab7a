/*
 * One rule for a view named by itemId, with the activity, fragment and list it belongs to.
 */
package app.rules.model;

public class ItemRule {

    public String tag;
    public String activityName;
    public String fragment;
    public String itemId;
    public String listId;
    /**
     * Stored as 1 or 0 rather than a boolean; setEnabled does the conversion.
     */
    public int enabled = 0;
    public int id;
    public String className;

    public ItemRule(int id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled ? 1 : 0;
    }

    /**
     * Leaves out tag, id, className and enabled, so two rules can print the same text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("activityName: ")
                .append(activityName)
                .append("\t")
                .append("fragment: ")
                .append(fragment)
                .append("\t")
                .append("listId: ")
                .append(listId)
                .append("\t")
                .append("itemId: ")
                .append(itemId);

        return sb.toString();
    }
}
