/*
 * Feeds a sticky-header list of baby names, where each row shows a name and can be tapped to
 * expand and show its meaning. getView recycles rows through a ViewHolder kept in the view's tag.
 * getHeaderView and getHeaderId both read the first character of the name, so rows with the same
 * first character get the same header id and the same letter as their title. Taps also send a
 * click event to the application's analytics tracker.
 */
package com.fenvitix.vivoguiadamamae.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.NameMeaning;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter usado na lista de nomes de bebês
 */
public class StickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	class HeaderViewHolder {
		TextView textTitle;
	}
	
	class ViewHolder {
		TextView titleName;
		TextView textName;
		RelativeLayout container;
	}

	private LayoutInflater inflater;
	private Context mContext;
	private List<NameMeaning> names;
    /**
     * Path segment placed between the current screen name and "/Item" in the analytics action.
     */
    private String middleScreenName;

	public StickyListAdapter(Context context, List<NameMeaning> listNames, String middleScreenName) {
		inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.names = listNames;
        this.middleScreenName = middleScreenName;
	}

	@Override
	public int getCount() 
	{
		return names.size();
	}

	@Override
	public NameMeaning getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;

		if (convertView == null) 
		{
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_baby_name, parent, false);
			convertView.setTag(holder);
			
			holder.titleName = (TextView) convertView.findViewById(R.id.titleName);
			holder.textName = (TextView) convertView.findViewById(R.id.textName);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.containerName);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final NameMeaning name = getItem(position);
		holder.titleName.setText(name.getName());
		holder.textName.setText("");

		
		// Each bind resets the row to collapsed, 50 pixels high with empty meaning text, so a
		// recycled row never keeps the expanded state of the name it showed before.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50);
		holder.container.setLayoutParams(params);
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty meaning text marks a collapsed row: a tap on a collapsed row fills in the
				// meaning and lets the row match its parent's height, and a tap on an expanded row
				// clears the text and goes back to 50 pixels.
				boolean isContracted = holder.textName.getText().length() == 0 ? true :false; 
				
				holder.textName.setText(isContracted? name.getMeaning():"");

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,isContracted?AbsListView.LayoutParams.MATCH_PARENT:50);
				holder.container.setLayoutParams(params);

                // mContext is cast to Activity and its application to VivoGDMApplication, so the
                // adapter must be built with such an Activity. The action becomes "/" + screen
                // name + middleScreenName + "/Item", and the label is the name.
                Tracker mTracker = ((VivoGDMApplication) ((Activity) mContext).getApplication())
                                .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/" + ((VivoGDMApplication) ((Activity) mContext).getApplication()).getScreenName() + middleScreenName + "/Item" )
                        .setLabel(name.getName())
                        .build());
			}
		});
		
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final HeaderViewHolder holder;

		if (convertView == null) 
		{
			holder = new HeaderViewHolder();

			convertView = inflater.inflate(R.layout.header_sticky_list, parent, false);
			holder.textTitle = (TextView) convertView.findViewById(R.id.tv_title_header);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (HeaderViewHolder) convertView.getTag();
		}

		String letra = names.get(position).getName().subSequence(0, 1).charAt(0) + "";
		holder.textTitle.setText(letra);
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) 
	{	
		// The id is the first char widened to long, e.g. "Ana" gives 'A' = 65. Every name must be
		// non-empty, since subSequence(0, 1) throws on an empty string.
		return names.get(position).getName().subSequence(0, 1).charAt(0);
	}


}
