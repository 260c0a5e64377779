/*
 * Lists maternity items by name, with an icon on the right that reflects each item's checked flag.
 * Rows are reused through a ViewHolder stored as the view tag; the adapter only displays and
 * handles no clicks.
 */
package com.fenvitix.vivoguiadamamae.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.MaternityItem;

import java.util.List;

public class ItemMaternityAdapter extends ArrayAdapter<MaternityItem> {

  private int resource;
  private List<MaternityItem> maternityItems;

  public ItemMaternityAdapter(Context context, int resource, List<MaternityItem> maternityItems) {
    super(context, resource, maternityItems);

    this.resource = resource;
    this.maternityItems = maternityItems;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);

      convertView = inflater.inflate(resource, parent, false);

      // The tag carries the holder so recycled views skip the findViewById lookup.
      convertView.setTag(holder);

      holder.titleMaternityItem = (TextView) convertView.findViewById(R.id.titleMaternityItem);

    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    MaternityItem maternityItem = this.getItem(position);

    holder.titleMaternityItem.setText(maternityItem.getName());
    // Only the string "0", in any case, gives the plain icon. Any other value, such as "1", gives
    // the selected icon.
    int drawableRight = maternityItem.getChecked().equalsIgnoreCase("0")
        ? R.drawable.ic_maternity
        : R.drawable.ic_maternity_selected;
    // The icon goes on the right side. The zeros mean no drawable on the other sides, and the call
    // replaces whatever a recycled row had.
    holder.titleMaternityItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);

    return convertView;
  }

  static class ViewHolder {
    TextView titleMaternityItem;
  }
}
