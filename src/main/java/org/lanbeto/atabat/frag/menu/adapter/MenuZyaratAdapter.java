/*
 * Shows pilgrimage catalog entries as RecyclerView rows. Each title is colored red through its
 * first colon, and below it sit child rows taken from the parallel sub-list at the same position.
 * Each child row gets the whole entry object, the parent activity and the night-mode flag. Binding
 * sets no click handler on the header, and night mode recolors only the base_item container.
 */
package org.lanbeto.atabat.frag.menu.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.custom_view.textview.TextViewEx;
import org.lanbeto.atabat.frag.menu.view.SubMenuCustom;

public class MenuZyaratAdapter extends RecyclerView.Adapter<MenuZyaratAdapter.CatalogViewHolder> {
	private List<ZyaratCatalog> zyaratCatalogs;
	/**
	 * Entry i lists the children of zyaratCatalogs entry i. It must be at least as long as
	 * zyaratCatalogs, because getItemCount counts only that list.
	 */
	private List<List<ZyaratCatalog>> subZyaratCatalogList;
	private Context context;
	private ParentActivity parentActivity;
	private boolean isNightMode;

	public MenuZyaratAdapter(List<ZyaratCatalog> zyaratCatalogList, List<List<ZyaratCatalog>> subZyaratCatalogList, Context context, ParentActivity parentActivity, boolean isNightmode) {
		this.zyaratCatalogs = zyaratCatalogList;
		this.subZyaratCatalogList = subZyaratCatalogList;
		this.context = context;
		this.parentActivity = parentActivity;
		this.isNightMode = isNightmode;
	}

	@NonNull
	@Override
	public CatalogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_catalog, null);
		// Later resource lookups and child rows use the parent RecyclerView's context rather than
		// the constructor's.
		context = parent.getContext();

		return new CatalogViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull CatalogViewHolder holder, int position) {
		String title = zyaratCatalogs.get(position).getTitle();
		SpannableString spannable = new SpannableString(title);
		int firstIndex = title.indexOf(":");
		// A title without a colon gets an empty span from 0 to 0 and keeps its default color. For
		// "Karbala: Day 1" the span covers indices 0 to 8.
		spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)), 0, firstIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.txt_title.setText(spannable);

		List<ZyaratCatalog> subZyarat = subZyaratCatalogList.get(position);
		// recycled holders still carry the rows of their previous item
		holder.baseSubMenu.removeAllViews();
		if (subZyarat.size() != 0) {
			for (int i = 0; i < subZyarat.size(); i++) {
				// The last-row flag is true only when i reaches size minus one.
				holder.baseSubMenu.addView(createRow(subZyarat.get(i), i == subZyarat.size() - 1));
			}
		}

		if (isNightMode){
			holder.base.setBackgroundColor(context.getResources().getColor(R.color.black));
		}else{
			holder.base.setBackgroundColor(context.getResources().getColor(R.color.color_background));
		}

	}

	/**
	 * Unlike the catalog adapter, this hands SubMenuCustom the full entry object instead of
	 * separate title, page and id values.
	 */
	private SubMenuCustom createRow(ZyaratCatalog zyaratCatalog, boolean isLastRow) {
		SubMenuCustom subMenuCustom = new SubMenuCustom(context);
		subMenuCustom.initZyaratView(zyaratCatalog, isLastRow, parentActivity, isNightMode);
		return subMenuCustom;
	}

	@Override
	public int getItemCount() {
		return zyaratCatalogs.size();
	}

	public class CatalogViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout baseSubMenu;
		private LinearLayout base;
		private TextViewEx txt_title;
		private RelativeLayout babBase;

		public CatalogViewHolder(View itemView) {
			super(itemView);
			baseSubMenu = itemView.findViewById(R.id.sub_menu);
			txt_title = itemView.findViewById(R.id.title);
			babBase = itemView.findViewById(R.id.bab_base);
			// The field named base is bound to the base_item view, which is the only container
			// that onBindViewHolder recolors.
			base = itemView.findViewById(R.id.base_item);
		}
	}
}
