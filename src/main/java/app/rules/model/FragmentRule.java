/*
 * Item and list rules for one fragment class, matched by simple class name.
 */
package app.rules.model;

import java.util.ArrayList;
import java.util.List;

public class FragmentRule {

    public String className;
    public List<ItemRule> items = new ArrayList<>();
    public List<ListRule> lists = new ArrayList<>();


}
