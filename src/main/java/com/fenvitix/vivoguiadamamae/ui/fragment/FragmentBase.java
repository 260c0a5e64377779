/*
 * Base fragment that registers on the application's Otto bus only while attached, so subclass
 * @Subscribe methods get events only between onAttach and onDetach.
 */
package com.fenvitix.vivoguiadamamae.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.fenvitix.vivoguiadamamae.VivoGDMApplication;

public class FragmentBase extends Fragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        VivoGDMApplication.getInstance().getBus().register(this);
    }

    @Override
    public void onDetach() {
        VivoGDMApplication.getInstance().getBus().unregister(this);
        super.onDetach();
    }
}
