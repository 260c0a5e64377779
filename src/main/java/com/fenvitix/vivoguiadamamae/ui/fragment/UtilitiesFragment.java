/*
 * Shows a fixed menu of five utility screens and opens the one tapped. A tapped row's position
 * goes through selectItem to an open method. Each open method sends a Google Analytics click event
 * named after the application's current screen name. Some of them also subscribe the device to a
 * Firebase Cloud Messaging topic, and each then starts its activity. Creating the view also
 * subscribes to the general "utilidades" topic.
 */
package com.fenvitix.vivoguiadamamae.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.ui.BabyNamesActivity;
import com.fenvitix.vivoguiadamamae.ui.BookmarkActivity;
import com.fenvitix.vivoguiadamamae.ui.MaternityActivity;
import com.fenvitix.vivoguiadamamae.ui.VaccinesActivity;
import com.fenvitix.vivoguiadamamae.ui.WallActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.messaging.FirebaseMessaging;

public class UtilitiesFragment extends Fragment {
    private ListView listMenu;

    public UtilitiesFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments Bundle is set, so the fragment keeps no state that needs to survive recreation.
     */
    public static UtilitiesFragment newInstance() {
        UtilitiesFragment fragment = new UtilitiesFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_utilities, container, false);
        initViews(view);
        // This runs on every view creation, not just the first, for example when the fragment
        // returns from the back stack and inflates its view again.
        FirebaseMessaging.getInstance().subscribeToTopic("utilidades");
        return view;
    }


    private void initViews(View v) {
        listMenu = (ListView) v.findViewById(R.id.listMenuUtilities);

        // The clicked position is the index into the String array given to the adapter below, so
        // it reaches selectItem unchanged.
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectItem(position);
            }
        });

        // The order of these five titles must match the case numbers in selectItem: title 1 is
        // position 0 (baby names) and title 5 is position 4 (bookmarks). Reordering one without
        // the other opens the wrong screen.
        listMenu.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_utilities, android.R.id
                .text1, new String[]{getString(R.string.utilities_title_menu_1), getString(R.string
                .utilities_title_menu_2), getString(R.string.utilities_title_menu_3), getString(R.string
                .utilities_title_menu_4), getString(R.string.utilities_title_menu_5)}));

    }

    private void selectItem(int position) {
        // There is no default case, so a position outside 0 to 4 does nothing.
        switch (position) {
            case 0:
                openBabyNames();
                break;
            case 1:
                openWall();
                break;
            case 2:
                openMaternityList();
                break;
            case 3:
                openVaccines();
                break;
            case 4:
                openBookMark();
                break;


        }
    }

    /**
     * The analytics action is built as "/" + screen name + "/Favoritos". Unlike three of the other
     * entries, this one subscribes to no topic. Like every open method, it calls getActivity(), so
     * it needs the fragment to be attached, which holds while the list can be clicked.
     */
    private void openBookMark() {
        ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName()+"/"+"Favoritos")
                        .setLabel(null)
                        .build());

        Intent intent = new Intent(getActivity(), BookmarkActivity.class);
        startActivity(intent);
    }

    private void openWall() {
        ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName()+"/"+"Mural")
                        .setLabel(null)
                        .build());

        // The topic is subscribed to before the activity starts, on every tap.
        FirebaseMessaging.getInstance().subscribeToTopic("utilidades-mural");
        Intent intent = new Intent(getActivity(), WallActivity.class);
        startActivity(intent);
    }

    /**
     * This entry sends the "NomesDeBebes" action and starts the activity without a topic
     * subscription, as the bookmark entry does.
     */
    private void openBabyNames() {
        ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName()+"/"+"NomesDeBebes")
                        .setLabel(null)
                        .build());
        Intent intent = new Intent(getActivity(), BabyNamesActivity.class);
        startActivity(intent);
    }

    private void openVaccines() {
        ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName()+"/"+"CalendarioDeVacinas")
                        .setLabel(null)
                        .build());
        // Vaccines, wall and maternity list each add their own "utilidades-" topic on top of the
        // general one joined in onCreateView.
        FirebaseMessaging.getInstance().subscribeToTopic("utilidades-vacinas");
        Intent intent = new Intent(getActivity(), VaccinesActivity.class);
        startActivity(intent);
    }

    private void openMaternityList() {
        ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName()+"/"+"ListaParaMaternidade")
                        .setLabel(null)
                        .build());
        // The topic name uses an underscore inside the suffix, unlike the other topic names here.
        // Keep it as it is if the names must match the ones the server sends to.
        FirebaseMessaging.getInstance().subscribeToTopic("utilidades-lista_maternidade");
        Intent intent = new Intent(getActivity(), MaternityActivity.class);
        startActivity(intent);
    }



}
