/*
 * Shows baby names with their meanings as an accordion list, where each row's meaning text stays
 * hidden until the row's container is tapped. A tap flips that row's meaning and calls reset to
 * hide the meaning view in every sibling row. It then records the open row in lastPosition and
 * sends an analytics click event. getView reads lastPosition whenever a row is bound, so after
 * scrolling at most one bound row shows its meaning. The click path casts the context to an
 * Activity running under VivoGDMApplication.
 */
package com.fenvitix.vivoguiadamamae.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.NameMeaning;
import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

public class ItemBabyNameAdapter extends ArrayAdapter<NameMeaning> {

    private int resource;
    private List<NameMeaning> listItens;
    /**
     * -1 matches no position, so every row binds with its meaning hidden until one is opened.
     */
    private int lastPosition = -1;
    private Context mContext;
    /**
     * Appended directly after the screen name in the event action, followed by "/Item".
     */
    private String middleScreenName;

    public ItemBabyNameAdapter(Context context, int resource,
            List<NameMeaning> listObjeto, String middleScreenName) {
        super(context, resource, listObjeto);

        this.resource = resource;
        this.listItens = listObjeto;
        this.mContext = context;
        this.middleScreenName = middleScreenName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(resource, parent, false);
            // The tag is set before the holder's fields are filled. It is the same object, so
            // later lookups still see the filled fields.
            convertView.setTag(viewHolder);

            viewHolder.titleName = (TextView) convertView
                    .findViewById(R.id.titleName);

            viewHolder.textName = (TextView) convertView
                    .findViewById(R.id.textName);

            viewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.containerName);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final NameMeaning name = getItem(position);

        viewHolder.titleName.setText(name.getName());
        viewHolder.textName.setText(name.getMeaning());
        // The height of 100 is in raw pixels, not density-independent units, so the row is the
        // same pixel height on every screen.
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 100);

        viewHolder.container.setLayoutParams(p);

        // A new listener is set on each bind, so it captures the name and holder for the row's
        // current position.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // open is true when the meaning is not currently VISIBLE (GONE or INVISIBLE): a
                // hidden meaning is opened and a shown one is closed.
                boolean open = v.findViewById(R.id.textName).getVisibility() == View.VISIBLE ? false
                        : true;
                viewHolder.textName.setText(open ? name.getMeaning() : "");
                // getPosition returns the index of the first equal item in the adapter's list.
                // With duplicate entries, the first copy's position is recorded.
                lastPosition = getPosition(name);
                // reset hides every meaning view, including the tapped row's. The visibility set
                // just below is therefore the only one that sticks.
                reset(v);
                if (!open) {
                    lastPosition = -1;
                }

                // The event action is "/" + screen name + middleScreenName + "/Item", labelled
                // with the name. For example, screen name S and middle "/Nomes" give
                // "/S/Nomes/Item".
                viewHolder.textName.setVisibility(open ? View.VISIBLE
                        : View.GONE);
                ((VivoGDMApplication) ((Activity)mContext).getApplication())
                        .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Click")
                                .setAction(
                                        "/"
                                                + ((VivoGDMApplication) ((Activity)mContext)
                                                        .getApplication())
                                                .getScreenName()
                                                + middleScreenName + "/Item")
                                .setLabel(name.getName()).build());

            }

        });

        // Visibility is restored from lastPosition on every bind, so a recycled view shows the
        // state of its new position, not its old one.
        if (position == lastPosition) {
            viewHolder.textName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textName.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Only the views currently attached under the clicked view's parent are touched. Rows scrolled
     * out of view pick up their state from the lastPosition check in getView.
     */
    private void reset(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent == null) {
            return;
        }
        int countChildren = parent.getChildCount();
        // From the first child: a list header has no meaning view and is passed over.
        for (int i = 0; i < countChildren; i++) {
            View meaning = parent.getChildAt(i).findViewById(R.id.textName);
            if (meaning != null)
                meaning.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        RelativeLayout container;
        TextView titleName;
        TextView textName;
    }
}
