/*
 * Shows vaccination periods as an accordion list. Each row shows a period title, and a tap expands
 * it into a list of its vaccines with a gray background. The tapped view's parent is scanned by
 * resetStateViews to collapse every other visible row first. A second tap on an expanded row
 * collapses it back to white. Expanding sends a fixed-action analytics event, which needs the
 * context to be an Activity whose application is VivoGDMApplication.
 */
package com.fenvitix.vivoguiadamamae.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.Vaccine;
import com.fenvitix.vivoguiadamamae.model.VaccinePeriod;
import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

public class ItemVaccineAdapter extends ArrayAdapter<VaccinePeriod> {

    private int resource;
    private List<VaccinePeriod> periods;
    private int lastPosition = -1;
    private Context mContext;

    public ItemVaccineAdapter(Context context, int resource,
            List<VaccinePeriod> periods) {
        super(context, resource, periods);

        this.resource = resource;
        this.periods = periods;
        this.mContext = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(resource, parent, false);
            convertView.setTag(viewHolder);

            viewHolder.titleVaccine = (TextView) convertView
                    .findViewById(R.id.titleVaccine);

            viewHolder.textVaccine = (TextView) convertView
                    .findViewById(R.id.textVaccine);

            viewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.containerVaccine);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final VaccinePeriod period = getItem(position);

        // Every bind shows the row collapsed on white, so a row rebound by scrolling or a data
        // change appears collapsed.
        viewHolder.titleVaccine.setText(period.getPeriod());
        viewHolder.textVaccine.setText("");
        viewHolder.container.setBackgroundColor(getContext().getResources()
                .getColor(R.color.white));

        // The listener is set on each bind and captures this row's holder and period.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String description = new String();

                // An empty vaccine text is taken to mean the row is collapsed, so this tap expands
                // it.
                if (viewHolder.textVaccine.getText().length() == 0) {

                    // Each vaccine adds one "name: description" line. For example, vaccines A (X)
                    // and B (Y) give "A: X\nB: Y\n". A period with no vaccines builds an empty
                    // string, so the row turns gray but still counts as collapsed on the next tap.
                    for (Vaccine vaccine : period.getVaccines()) {

                        description = description + vaccine.getName()
                                + ": " + vaccine.getDescription() + "\n";
                    }

                    lastPosition = getPosition(period);
                    // Every visible row, including this one, is cleared and painted white before
                    // this row is highlighted.
                    resetStateViews(v);
                    // The highlight comes after the reset so it is not overwritten. The event that
                    // follows always uses the same action, labelled with the period text.
                    viewHolder.container.setBackgroundColor(getContext()
                            .getResources().getColor(R.color.gray_progress));
                    
                    ((VivoGDMApplication) ((Activity)mContext).getApplication())
                    .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("Click")
                            .setAction(
                                    "/Utilidades/CalendarioDeVacinas/Item")
                                    .setLabel(period.getPeriod())
                            .build());
                } else {
                    // Collapsing repaints only this row. description stays empty, so the setText
                    // below clears the row's vaccine text.
                    viewHolder.container.setBackgroundColor(getContext()
                            .getResources().getColor(R.color.white));
                    lastPosition = -1;
                }

                // Runs for both branches: it fills the text when expanding and empties it when
                // collapsing, which is what the length check reads on the next tap.
                viewHolder.textVaccine.setText(description);
            }
        });

        return convertView;
    }

    /**
     * Walks the children of the clicked view's parent, painting each one white and clearing its
     * textVaccine if it has one. Children without that view are still repainted.
     */
    private void resetStateViews(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent == null) {
            return;
        }
        int countChildren = parent.getChildCount();
        for (int i = 0; i < countChildren; i++) {

            View viewForm = parent.getChildAt(i);
            viewForm.setBackgroundColor(getContext().getResources().getColor(
                    R.color.white));

            TextView text = (TextView) viewForm.findViewById(R.id.textVaccine);

            if (text != null) {
                text.setText("");
            }
        }
    }

    static class ViewHolder {
        RelativeLayout container;
        TextView titleVaccine;
        TextView textVaccine;
    }
}
