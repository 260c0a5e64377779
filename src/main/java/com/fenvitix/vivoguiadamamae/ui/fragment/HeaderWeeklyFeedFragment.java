/*
 * Builds the header of a weekly feed: a gestation control showing the chosen week, a strip of week
 * labels, a sliding panel, a background image and an embedded section-tabs child fragment. A week
 * is chosen either by tapping a label, handled by the inner ListenerNumbers, or through
 * setSelectedWeek. Both paths move the gestation control and send an analytics click event; taps
 * also collapse the panel and notify the WeekSelectionListener. Week content delivered through an
 * Otto WeekContentEvent sets the background and the gestation info text. The host must set the tab
 * and week listeners before the view is created or a label is tapped.
 */
package com.fenvitix.vivoguiadamamae.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.SectionEnum;
import com.fenvitix.vivoguiadamamae.model.WeekArrayEnum;
import com.fenvitix.vivoguiadamamae.model.WeekContent;
import com.fenvitix.vivoguiadamamae.services.events.WeekContentEvent;
import com.fenvitix.vivoguiadamamae.ui.controls.GestationControl;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

public class HeaderWeeklyFeedFragment extends FragmentBase{
    /**
     * Argument key for the SectionEnum passed through newInstance and read back in onCreate.
     */
    private static final String SECTION = "section";
    private GestationControl gestationControl;
    private ListenerNumbers listener;
    /**
     * Label currently shown as selected; fillWeekScroll seeds it with the first clickable number
     * label, so the first tap has a label to deselect.
     */
    private TextView mWeekSelected;

    /**
     * Strip holding one child per WeekArrayEnum value, in declaration order, so a value's ordinal
     * is its child index.
     */
    private LinearLayout weekScroll;
    private SectionTabsFragment.OnFragmentSectionTabsListener selectionTabListener;
    private WeekSelectionListener weekSelectionListener;
    private SectionEnum sectionEnum;

    //Background
    private ImageView imgBackground;

    private SlidingUpPanelLayout slidingUpPanelLayout;

    public static HeaderWeeklyFeedFragment newInstance(SectionEnum sectionEnum) {
        HeaderWeeklyFeedFragment fragment = new HeaderWeeklyFeedFragment();
        Bundle args = new Bundle();
        args.putSerializable(SECTION, sectionEnum);
        fragment.setArguments(args);
        return fragment;
    }
    public HeaderWeeklyFeedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sectionEnum = (SectionEnum) getArguments().getSerializable(SECTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_header_weekly_feed, container, false);

        slidingUpPanelLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        imgBackground = (ImageView) rootView.findViewById(R.id.imgBackground);

        //Slider
        WeekArrayEnum semanaSelecionada = WeekArrayEnum.WEEK_0_PREGNANT;
        gestationControl = (GestationControl) rootView.findViewById(R.id.gestationControl);
        // Starts on WEEK_0_PREGNANT and logs that start like a tap: the action ends in Semana for
        // ordinals below 53 and in Mês otherwise, and the event label is the week's own label.
        gestationControl.setup(semanaSelecionada);
        ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER).send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName() + "/Timeline/Item/" + (semanaSelecionada.ordinal() < 53 ? "Semana" : "Mês"))
                .setLabel(semanaSelecionada.getLabel())
                .build());

        // Created before fillWeekScroll, which hands this same instance to every number label;
        // building it later would give the labels a null listener.
        listener = new ListenerNumbers();
        LinearLayout contentArea = (LinearLayout) rootView.findViewById(R.id.contentArea);
        fillWeekScroll(contentArea,inflater);

        SectionTabsFragment section = SectionTabsFragment.newInstance(false);
        // The tabs receive whatever listener is set at this moment; setting it after the view is
        // created does not reach them.
        section.setmListener(selectionTabListener);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // commitAllowingStateLoss lets the replace go through even if the fragment's state was
        // already saved, at the cost of that change being lost on restore.
        ft.replace(R.id.containerTabs, section, "tabs").commitAllowingStateLoss();
        return rootView;
    }

    private void fillWeekScroll(LinearLayout weekScroll, LayoutInflater inflater){
        TextView weekLabel;

        for(WeekArrayEnum numero : WeekArrayEnum.values()){
            // Values whose names start with T get a plain text label with no listener or tag; all
            // others get a clickable number label tagged with its enum value, which
            // ListenerNumbers reads back.
            if(numero.name().startsWith("T")){
                weekLabel = (TextView) inflater.inflate(R.layout.item_week_text,null);
                weekLabel.setText(numero.getLabel());
                weekScroll.addView(weekLabel);
            } else {
                weekLabel = (TextView) inflater.inflate(R.layout.item_week_number,null);
                weekLabel.setText(numero.getLabel());
                weekLabel.setOnClickListener(listener);
                weekLabel.setTag(numero);
                weekScroll.addView(weekLabel);

                // Only the first clickable label is kept, giving the initial selection.
                if(mWeekSelected==null)
                    mWeekSelected = weekLabel;
            }
            // Reassigned on every pass with the same container, linking the field to the strip
            // that setSelectedWeek indexes.
            this.weekScroll = weekScroll;
        }
    }

    /**
     * Selects a week from code rather than a tap: logs the event, moves the gestation control and
     * marks the label at the value's ordinal. It needs the fragment attached, since it reads the
     * application from the activity, and it neither calls WeekSelectionListener nor collapses the
     * panel.
     */
    public void setSelectedWeek(WeekArrayEnum numero){
        ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER).send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName() + "/Timeline/Item/" + (numero.ordinal() < 53 ? "Semana" : "Mês"))
                .setLabel(numero.getLabel())
                .build());
        gestationControl.setup(numero);
        // If the index has no child, getChildAt yields null and the resulting exception is logged
        // under tag indice rather than thrown; the gestation control has already been updated by
        // then.
        try {
            TextView numberSelecionado = (TextView) weekScroll.getChildAt(numero.ordinal());
            numberSelecionado.setSelected(true);
            mWeekSelected = numberSelecionado;
        }catch (Exception e){
            Log.e("indice",e.getMessage());
        }
    }

    public WeekSelectionListener getWeekSelectionListener() {
        return weekSelectionListener;
    }

    public void setWeekSelectionListener(WeekSelectionListener weekSelectionListener) {
        this.weekSelectionListener = weekSelectionListener;
    }

    public SectionTabsFragment.OnFragmentSectionTabsListener getSelectionTabListener() {
        return selectionTabListener;
    }

    public void setSelectionTabListener(SectionTabsFragment.OnFragmentSectionTabsListener selectionTabListener) {
        this.selectionTabListener = selectionTabListener;
    }

    public interface WeekSelectionListener{
        void onWeekSelect(WeekArrayEnum numero);
    }

    @Subscribe
    public void onWeekContentLoad(final WeekContentEvent event) {
        if (event.isSuccess()) {
            WeekContent weekContent = event.getWeekContent();
            // A null or empty background URL falls back to the white drawable instead of leaving
            // the previous image on screen.
            if (weekContent.getBackground() != null && !weekContent.getBackground().isEmpty()) {
                ImageLoader.getInstance().displayImage(weekContent.getBackground(), imgBackground);
            } else {
                imgBackground.setImageResource(R.drawable.bg_white);
            }
            if (weekContent.getInfo() != null && !weekContent.getInfo().isEmpty()) {
                // The first three info entries are read by position as info, size and measure;
                // with fewer than three, the index exception is logged and the control keeps its
                // old text.
                try {
                    String info = weekContent.getInfo().get(0).getInfo();
                    String size = weekContent.getInfo().get(1).getInfo();
                    String measure = weekContent.getInfo().get(2).getInfo();
                    gestationControl.fillInfo(info, size, measure);
                } catch (Exception e) {
                    Log.e("Error", HeaderWeeklyFeedFragment.class.getSimpleName() + " " + e.getMessage());
                }
            }
        }
    }

    /**
     * Shared click handler for all number labels; relies on fillWeekScroll having tagged each one
     * with its WeekArrayEnum.
     */
    public class ListenerNumbers implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(v instanceof TextView) {
                final WeekArrayEnum numero = (WeekArrayEnum) v.getTag();
                // The previous label is deselected before the tapped one is selected, so the
                // highlight moves from the old label to the new one.
                mWeekSelected.setSelected(false);
                v.setSelected(true);
                mWeekSelected = (TextView) v;

                ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER).send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName() + "/Timeline/Item/" + (numero.ordinal() < 53 ? "Semana" : "Mês"))
                        .setLabel(numero.getLabel())
                        .build());

                gestationControl.setup(numero);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // A new panel listener is installed on every tap, replacing the previous one; it
                // logs Retrair when the panel collapses and Expandir when it expands, and it
                // ignores slide, anchor and hide events.
                slidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {

                    }

                    @Override
                    public void onPanelCollapsed(View panel) {
                        ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER).send(new HitBuilders.EventBuilder()
                                .setCategory("Click")
                                .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName() + "/Timeline")
                                .setLabel("Retrair")
                                .build());
                    }

                    @Override
                    public void onPanelExpanded(View panel) {
                        ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER).send(new HitBuilders.EventBuilder()
                                .setCategory("Click")
                                .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName() + "/Timeline")
                                .setLabel("Expandir")
                                .build());
                    }

                    @Override
                    public void onPanelAnchored(View panel) {

                    }

                    @Override
                    public void onPanelHidden(View panel) {

                    }
                });
                // The host is notified last, after the header's own state is updated;
                // weekSelectionListener must already be set.
                weekSelectionListener.onWeekSelect(numero);
            }
        }
    }
}
