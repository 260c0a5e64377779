/*
 * Settings screen. It builds a menu that opens the profile, sharing, terms, help and tutorial
 * entries, plus a subscription-cancel prompt that only subscribers see. Subscriber status comes
 * from the application's auth key, which must be non-null, non-empty and different from one fixed
 * key value. That single test sets the status label, the logout button's visibility and whether
 * the sixth menu entry exists. Every menu action except cancellation first sends a Click analytics
 * event whose action is built from the current screen name. Unlike the other fragments here, it
 * extends Fragment directly, so it is not registered on the event bus.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.ui.HelpActivity;
import com.fenvitix.vivoguiadamamae.ui.HomeActivity;
import com.fenvitix.vivoguiadamamae.ui.TermsActivity;
import com.fenvitix.vivoguiadamamae.ui.TutorialActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.messaging.FirebaseMessaging;

public class ConfigurationFragment extends Fragment  {

    private ListView listMenu;
    /**
     * A new client is created each time the view is created. It is used only by the logout button.
     */
    private GestantesAPIClient service;

    public static ConfigurationFragment newInstance() {
        ConfigurationFragment fragment = new ConfigurationFragment();
        return fragment;
    }

    public ConfigurationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_configuration, container, false);
        service = new GestantesAPIClient();
        initViews(view);
        // adding listener to topic
        FirebaseMessaging.getInstance().subscribeToTopic("configuracoes");
        return view;
    }

    private void initViews(View view) {
        Button btLogout = (Button) view.findViewById(R.id.btLogout);
        TextView txtIsSubscriber = (TextView) view.findViewById(R.id.subscriptionStatus);
        // The key counts as a subscriber only if it is non-null, non-empty and not the fixed
        // value. Any other key hides the logout button and shows the non-subscriber label.
        if(VivoGDMApplication.getInstance().getAuthkey() != null && !VivoGDMApplication.getInstance().getAuthkey().isEmpty() &&
                !VivoGDMApplication.getInstance().getAuthkey().equals("8d85c6af0cbe554d74fdb94627600f4c")){
            txtIsSubscriber.setText("Assinante");
        }else{
            btLogout.setVisibility(View.GONE);
            txtIsSubscriber.setText("Não assinante");
        }

        btLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only starts the logout request. Nothing in this fragment reacts to its
                // result.
                service.logout();
            }
        });
        listMenu = (ListView) view.findViewById(R.id.listMenuConfiguration);
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The list has no header, so the position is the index into the items array.
                selectItem(position);
            }
        });

        String[] items;

        String authkey = VivoGDMApplication.getInstance().getAuthkey();
        // The same subscriber test as above. Subscribers get six entries and others get five, so
        // position 5 exists only for subscribers.
        if(authkey != null && !authkey.isEmpty() && !authkey.equals("8d85c6af0cbe554d74fdb94627600f4c")){
            items = new String[] { getString(R.string.configuration_title_menu_1),
                    getString(R.string.configuration_title_menu_2),
                    getString(R.string.configuration_title_menu_3),
                    getString(R.string.configuration_title_menu_4),
                    getString(R.string.configuration_title_menu_5),
                    getString(R.string.configuration_title_menu_6)};
        }else{
            items = new String[] { getString(R.string.configuration_title_menu_1),
                    getString(R.string.configuration_title_menu_2),
                    getString(R.string.configuration_title_menu_3),
                    getString(R.string.configuration_title_menu_4),
                    getString(R.string.configuration_title_menu_5)
                    };
        }
        // item_configuration must contain a TextView with the id android.R.id.text1, because
        // ArrayAdapter writes each string into that view.
        listMenu.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.item_configuration, android.R.id.text1, items));

    }

    /** Opens the screen or action for the selected menu entry */
    private void selectItem(int position) {
        // Cases follow the order of the items array. Any position outside 0 to 5 does nothing.
        switch (position) {
            case 0://profile
                openMyProfile();
                break;
            case 1://share app
                openShareApp();
                break;
            case 2://terms
                openTerms();
                break;
            case 3://Help
                openHelp();
                break;
            case 4://Tutorial
                openTutorial();
                break;
            case 5://cancel subscription
                cancelSubscription();
                break;
        }
    }

    /**
     * Sends the action /<screen name>/MeuPerfil and then selects drawer item 0. The host activity
     * must be a HomeActivity, or the cast throws ClassCastException.
     */
    private void openMyProfile() {
        ((VivoGDMApplication)getActivity().getApplication())
                .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/"+ ((VivoGDMApplication)getActivity().getApplication()).getScreenName() +"/MeuPerfil")
                        .setLabel(null)
                        .build());
        ((HomeActivity)getActivity()).onNavigationDrawerItemSelected(0);
    }

    private void openTutorial() {
        ((VivoGDMApplication)getActivity().getApplication())
                .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/"+ ((VivoGDMApplication)getActivity().getApplication()).getScreenName() +"/Tutorial")
                        .setLabel(null)
                        .build());
        Intent it = new Intent(getActivity(), TutorialActivity.class);
        it.putExtra(TutorialActivity.PARAM_BT_CLOSE, true);
        startActivity(it);
    }

    private void openHelp() {
        ((VivoGDMApplication)getActivity().getApplication())
                .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/"+ ((VivoGDMApplication)getActivity().getApplication()).getScreenName() +"/Ajuda")
                        .setLabel(null)
                        .build());
        // adding listener to topic
        FirebaseMessaging.getInstance().subscribeToTopic("configuracoes-ajuda");
        // The help topic subscription is repeated every time help is chosen, before the screen
        // opens.
        startActivity(new Intent(getActivity(), HelpActivity.class));
    }

    private void openTerms() {
        ((VivoGDMApplication)getActivity().getApplication())
                .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/"+ ((VivoGDMApplication)getActivity().getApplication()).getScreenName() +"/TermosDeUso")
                        .setLabel(null)
                        .build());
        // adding listener to topic
        FirebaseMessaging.getInstance().subscribeToTopic("configuracoes-termos");
        Intent it = new Intent(getActivity(), TermsActivity.class);
        it.putExtra(TermsActivity.ANIMATION,false);
        startActivity(it);
    }

    private void openShareApp() {
        ((VivoGDMApplication)getActivity().getApplication())
                .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/"+ ((VivoGDMApplication)getActivity().getApplication()).getScreenName() +"/RecomendeApp")
                        .setLabel(null)
                        .build());
        // The shared text is the localized share message, a space, then the app's store page link.
        // ACTION_SEND with type text/plain offers it to any app that accepts text. createChooser
        // shows the picker, titled with send_to, every time instead of a remembered default.
        String textToShare = getResources().getString(R.string.configuration_share_message) + " " +
                "https://play.google.com/store/apps/details?id=com.fenvitix.vivoguiadamamae";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }

    private void cancelSubscription() {
        SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(
                getActivity(), getFragmentManager());
        // Asks for confirmation with the buttons Sim and Não. Request code 1000 identifies this
        // prompt to the dialog listener, and nothing else happens here until a button is pressed.
        dialog.setRequestCode(1000).setMessage(getString(R.string.open_sms_app_warning)).setTitle("Atenção").setPositiveButtonText("Sim").setNegativeButtonText("Não");
        dialog.show();
    }
}
