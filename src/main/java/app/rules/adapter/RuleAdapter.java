/*
 * Wraps another RecyclerView adapter and leaves item counts, ids, view types, binding and view
 * callbacks to it. It also attaches rule-aware click listeners to each newly created row. The
 * constructor registers an AdapterObserver on the delegate, so the delegate's change notifications
 * are replayed on this adapter. The rules list starts empty and is read on each onCreateViewHolder
 * call, so rules added later reach only rows created afterwards.
 */
package app.rules.adapter;

import app.ViewHelper;
import app.rules.RulesManager;
import app.rules.click.RuleClickListener;
import app.rules.manager.EventManager;
import app.rules.model.ItemRule;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RuleAdapter extends RecyclerView.Adapter {
    public RecyclerView.Adapter delegate;
    public RulesManager rulesManager;
    public List<ItemRule> rules = new ArrayList<>();
    public RecyclerView.AdapterDataObserver observer;

    public RuleAdapter(
            RecyclerView.Adapter delegate,
            RulesManager rulesManager) {
        // The observer is built before the registration below and forwards the delegate's
        // notifications to this adapter.
        observer = new AdapterObserver(this);

        this.delegate = delegate;
        this.rulesManager = rulesManager;

        this.delegate.registerAdapterDataObserver(observer);
    }

    @Override
    public int getItemCount() {
        // The count comes only from the delegate; the rules list adds no rows.
        return delegate.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        delegate.onAttachedToRecyclerView(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = delegate.onCreateViewHolder(parent, viewType);
        // Each rule's itemId is resolved to a view id through EventManager.idClass; a result of 0
        // or less means there is no such resource, and that rule is skipped.
        for (ItemRule rule : rules) {
            int id = ViewHelper.getResourceId(EventManager.idClass, rule.itemId);
            if (id > 0) {
                try {
                    // If the row has no view with this id, the exception that follows is caught
                    // and logged, so the remaining rules are still applied.
                    View view = holder.itemView.findViewById(id);
                    View.OnClickListener listener = null;
                    // setOnClickListener replaces the current listener, so any existing one is
                    // read out first and handed to the RuleClickListener, which calls it on each
                    // click and keeps the delegate's own click behaviour.
                    if (view.hasOnClickListeners()) {
                        listener = ViewHelper.getClickListener(view);
                    }
                    view.setOnClickListener(new RuleClickListener(rule, rulesManager, listener));
                } catch (Exception e) {
                    Log.d("EventManager", "list click listener exception");
                }
            }
        }
        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        delegate.onDetachedFromRecyclerView(recyclerView);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return delegate.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        delegate.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        delegate.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        delegate.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Only here: the delegate's changes reach this observer once, through AdapterObserver.
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Set here only: the RecyclerView reads this adapter's flag, and the delegate, which has
        // AdapterObserver registered, would refuse the change.
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Removes the observer from this adapter only; the AdapterObserver stays registered on the
        // delegate.
        super.unregisterAdapterDataObserver(observer);
    }
}
