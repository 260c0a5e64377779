/*
 * Binds ItemMenuDrawer entries to menu rows, each showing an icon and a name. Inflated rows are
 * reused through a ViewHolder stored as the view tag.
 */
package com.fenvitix.vivoguiadamamae.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;

import java.util.List;

public class ItemMenuDrawerAdapter extends ArrayAdapter<ItemMenuDrawer> {

	private int resource;
	private List<ItemMenuDrawer> listItens;

	public ItemMenuDrawerAdapter(Context context, int resource,
			List<ItemMenuDrawer> listItens) {
		super(context, resource, listItens);

		this.resource = resource;
		this.listItens = listItens;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holderBox;
		if (convertView == null) {

			// Inflation and view lookups happen only for a new row; recycled rows reuse the holder
			// from the tag.
			holderBox = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(resource, parent, false);
			convertView.setTag(holderBox);

			holderBox.image = (ImageView) convertView
					.findViewById(R.id.imgMenu);
			holderBox.name = (TextView) convertView.findViewById(R.id.txtMenu);

		} else {
			holderBox = (ViewHolder) convertView.getTag();
		}

		ItemMenuDrawer itemMenuDrawer = getItem(position);

		// getImage must return a drawable resource id, because the value goes to setImageResource.
		// Icon and name are set on every bind, so recycled rows show the current entry.
		holderBox.image.setImageResource(itemMenuDrawer.getImage());
		holderBox.name.setText(itemMenuDrawer.getName());

		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
