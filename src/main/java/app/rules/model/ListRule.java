/*
 * Rules for the rows of a RecyclerView named by the part of viewName before the first dot.
 */
package app.rules.model;

import java.util.List;

public class ListRule {

    public String viewName;
    public List<ItemRule> items;
}
