/*
 * Renders each News item as a list row: getView inflates the row layout given to the constructor,
 * finds its image, text, like-count and bottom-line views, hides the image and like count, shows
 * the line, and fills in the text and bookmark count from the item at that position. The text size
 * depends on whether DeviceHelper reports a tablet.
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
import com.fenvitix.vivoguiadamamae.model.News;
import com.fenvitix.vivoguiadamamae.util.DeviceHelper;

import java.util.List;

/**
 * Adapter para as News
 */
public class NewsAdapter extends ArrayAdapter<News> {
    static class ViewHolder {
        ImageView imgFeedItem;
        TextView mTxtContent;
        TextView mQtdLike;
        View mLineBottom;
    }

    private Context mContext;
    private List<News> listItens;
    private int resource;

    /**
     * Construtor
     * @param context
     * @param resource
     * @param objects
     */
	public NewsAdapter(Context context, int resource, List<News> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.resource = resource;
		this.listItens = objects;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so nothing from an
		// earlier item carries over into this row.
		convertView = inflater.inflate(resource,parent, false);
		
		holder.imgFeedItem = (ImageView) convertView
				.findViewById(R.id.imgFeedItem);

		holder.mTxtContent = (TextView) convertView
				.findViewById(R.id.txtContent);

		holder.mQtdLike = (TextView) convertView.findViewById(R.id.qtdLike);

        holder.mLineBottom = convertView.findViewById(R.id.view_line_bottom);
		
		holder.imgFeedItem.setVisibility(View.GONE);
		holder.mQtdLike.setVisibility(View.GONE);
		holder.mLineBottom.setVisibility(View.VISIBLE);
	
		final News item = getItem(position);
		
		
		// Null or empty text leaves the layout's default text in place; otherwise the text is
		// shown at size 14, or 18 on a tablet, in setTextSize's default scaled unit.
		if ( item.getText() != null && !item.getText().isEmpty() )
		{
            holder.mTxtContent.setText( item.getText() );
            int txtSize = 14;
            if(DeviceHelper.with(mContext).isTablet()) {
                txtSize = 18;
            }
            holder.mTxtContent.setTextSize(txtSize);
		}

		if ( item.getBookmarksCount() != null && !item.getBookmarksCount().isEmpty() )
		{
			holder.mQtdLike.setText( item.getBookmarksCount() );
		}


		return convertView;
	}
}
