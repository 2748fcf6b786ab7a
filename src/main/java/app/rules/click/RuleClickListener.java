/*
 * Wraps a view's click handling: a click first runs any earlier listener and then marks the rule
 * as satisfied in the rules database.
 */
package app.rules.click;

import app.rules.RulesManager;
import app.rules.model.ItemRule;

import android.util.Log;
import android.view.View;

public class RuleClickListener implements View.OnClickListener {
    public View.OnClickListener delegateListener;
    public final ItemRule rule;
    public final RulesManager rulesManager;

    public RuleClickListener(
            ItemRule rule,
            RulesManager rulesManager,
            View.OnClickListener listener) {
        this.rule = rule;
        this.rulesManager = rulesManager;
        this.delegateListener = listener;
    }

    @Override
    public void onClick(View view) {

        Log.d("OnClickListener", "on item " + rule.itemId + " clicked.");

        if (delegateListener != null) {
            delegateListener.onClick(view);
        }

        // Every click sets enabled to 1 and writes it through updateRule, so later loads read the
        // rule back as enabled.
        rule.enabled = 1;
        rulesManager.database.updateRule(rule);
    }
}
