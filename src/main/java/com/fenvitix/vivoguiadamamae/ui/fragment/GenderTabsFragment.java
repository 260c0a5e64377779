/*
 * Shows a male/female radio pair and hands the loaded baby-name list to a host listener whenever a
 * gender is picked. The list arrives through an Otto event handled by onBabyNamesLoad. That
 * handler stores the list, checks the male button and at once reports it as a male selection.
 * Later clicks on either button report the same stored list, or null if nothing has loaded yet.
 * The host must supply the listener through setmListener before events or clicks arrive, and
 * onDetach clears it.
 */
package com.fenvitix.vivoguiadamamae.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.BabyNames;
import com.fenvitix.vivoguiadamamae.model.NameMeaning;
import com.fenvitix.vivoguiadamamae.services.events.GetBabyNamesEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

public class GenderTabsFragment extends FragmentBase implements View.OnClickListener {
    private RadioButton btMale;
    private RadioButton btFemale;

    /**
     * Last successfully loaded names; stays null until a successful GetBabyNamesEvent, so clicks
     * before then pass null to the listener.
     */
    private BabyNames babyNames;

    private OnFragmentGenderTabsListener mListener;

    public static GenderTabsFragment newInstance() {
        GenderTabsFragment fragment = new GenderTabsFragment();
        return fragment;
    }
public GenderTabsFragment() {}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    }
    @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_gender_tabs, container, false);
    btMale = (RadioButton) view.findViewById(R.id.btMale);
    btFemale = (RadioButton) view.findViewById(R.id.btFemale);

    btMale.setOnClickListener(this);
    btFemale.setOnClickListener(this);

    return view;
}
@Override
public void onAttach(Activity activity) {
    super.onAttach(activity);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // One handler serves both buttons: the view id picks which callback runs, and a click only
        // reports when the clicked button ends up checked.
        boolean checked = ((RadioButton) v).isChecked();

        switch(v.getId()) {
            case R.id.btMale:
                if (checked)
                    mListener.onMaleSelected(babyNames != null && babyNames.getNames()!=null?babyNames.getNames():null);
                break;
            case R.id.btFemale:
                if (checked)
                    mListener.onFemaleSelected(babyNames != null && babyNames.getNames()!=null?babyNames.getNames():null);
                break;
        }
    }

    public OnFragmentGenderTabsListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentGenderTabsListener mListener) {
        this.mListener = mListener;
    }
    public interface OnFragmentGenderTabsListener {
        void onMaleSelected(List<NameMeaning> list);
        void onFemaleSelected(List<NameMeaning> list);
    }

    @Subscribe
    public void onBabyNamesLoad(GetBabyNamesEvent event) {
        // The male button is checked even when loading failed; on failure nothing is stored and
        // the listener is not called.
        btMale.setChecked(true);
        if (event.isSuccess()){
            babyNames = event.getBabyNames();
            mListener.onMaleSelected(babyNames.getNames()!=null?babyNames.getNames():null);
        }
    }
}
