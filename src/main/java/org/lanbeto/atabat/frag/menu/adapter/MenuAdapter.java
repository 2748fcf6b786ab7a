/*
 * Shows top-level catalog entries as RecyclerView rows. Each title is colored red up to and
 * including its first colon, and below it sits a stack of child rows built from the sub-catalog
 * list at the same index. Tapping the header area calls the parent activity's replaceContent with
 * the entry's id, page and title, plus the shared page range and arg. The night-mode flag picks a
 * black or normal background for both row containers on every bind.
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

import org.lanbeto.atabat.Object.Catalog;
import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.custom_view.textview.TextViewEx;
import org.lanbeto.atabat.frag.menu.view.SubMenuCustom;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.CatalogViewHolder> {
	private List<Catalog> catalogList;
	/**
	 * Entry i holds the children of catalogList entry i. The list must have at least as many
	 * entries as catalogList, or binding that position throws IndexOutOfBoundsException.
	 */
	private List<List<Catalog>> subCatalogList;
	private Context context;
	private ParentActivity parentActivity;
	private String arg;
	private int[] minMaxPage;
	private boolean isNightMode;


	public MenuAdapter(List<Catalog> catalogList, List<List<Catalog>> subCatalogList, String arg, Context context, ParentActivity parentActivity, int[] minMaxPage, boolean isNightMode) {
		this.catalogList = catalogList;
		this.subCatalogList = subCatalogList;
		this.context = context;
		this.parentActivity = parentActivity;
		this.arg = arg;
		this.minMaxPage = minMaxPage;
		this.isNightMode = isNightMode;
	}

	@NonNull
	@Override
	public CatalogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_catalog, null);
		// From here on, color lookups and the SubMenuCustom rows use the RecyclerView's context
		// instead of the one given to the constructor.
		context = parent.getContext();
		return new CatalogViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull CatalogViewHolder holder, int position) {
		String title = catalogList.get(position).getTitle();
		SpannableString ss = new SpannableString(title);
		int firstIndex = title.indexOf(":");
		// With no colon indexOf gives -1, so the span runs from 0 to 0. Otherwise the prefix up to
		// and including the colon is red, e.g. "Part 2: Intro" colors 0 to 7.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)), 0, firstIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.txt_title.setText(ss);
		List<Catalog> cats = subCatalogList.get(position);
		// recycled holders still carry the rows of their previous item
		holder.baseSubMenu.removeAllViews();
		if (cats.size() != 0) {
			for (int i = 0; i < cats.size(); i++) {
				// Only the final child is flagged as the last row; with three children, only index
				// 2 gets true.
				holder.baseSubMenu.addView(createRow(cats.get(i), i == cats.size() - 1));

			}
		}

		// The lambda captures the position at bind time and reads the entry again when the click
		// happens.
		holder.babBase.setOnClickListener(v ->
				parentActivity.replaceContent(minMaxPage, catalogList.get(position).getId(), catalogList.get(position).getPage(), catalogList.get(position).getTitle(), arg));

		if (isNightMode){
			holder.baseItem.setBackgroundColor(context.getResources().getColor(R.color.black));
			holder.base.setBackgroundColor(context.getResources().getColor(R.color.black));
		}else{
			holder.baseItem.setBackgroundColor(context.getResources().getColor(R.color.color_background));
			holder.base.setBackgroundColor(context.getResources().getColor(R.color.color_background));
		}



	}

	/**
	 * Builds one child row. The row gets the shared page range, arg, activity and night-mode flag
	 * so it can handle its own taps.
	 */
	private SubMenuCustom createRow(Catalog cat, boolean isLastRow) {
		SubMenuCustom subMenu = new SubMenuCustom(context);
		subMenu.initView(cat.getTitle(), isLastRow, cat.getPage(), cat.getId(), minMaxPage, arg, parentActivity, isNightMode);
		return subMenu;
	}

	@Override
	public int getItemCount() {
		// The count comes from catalogList alone, which is why subCatalogList has to keep pace
		// with it.
		return catalogList.size();
	}


	/**
	 * Looks up the item_catalog views once per holder, so each bind reuses these references.
	 */
	public class CatalogViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout baseSubMenu, baseItem;
		private LinearLayout base;
		private TextViewEx txt_title;
		private RelativeLayout babBase;

		public CatalogViewHolder(View itemView) {
			super(itemView);
			baseSubMenu = itemView.findViewById(R.id.sub_menu);
			txt_title = itemView.findViewById(R.id.title);
			babBase = itemView.findViewById(R.id.bab_base);
			baseItem = itemView.findViewById(R.id.base_item);
			base = itemView.findViewById(R.id.base);
		}
	}
}
