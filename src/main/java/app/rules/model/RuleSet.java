/*
 * All rules for one activity; the lists start empty so ViewManager.applyRules can iterate them
 * without null checks.
 */
package app.rules.model;

import java.util.ArrayList;
import java.util.List;

public class RuleSet {

      public List<ItemRule> items = new ArrayList<>();
      public List<FragmentRule> fragments = new ArrayList<>();
      public List<ListRule> lists = new ArrayList<>();

}
