/*
 * Shows one tutorial page from a Tutorial stored in the fragment's arguments. newInstance puts it
 * there, and onCreateView reads it back to fill the image, title and text, so the page survives
 * the fragment being recreated from its arguments.
 */
package com.fenvitix.vivoguiadamamae.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.ui.adapters.Tutorial;

/**
 * One tutorial page: image, title and text of a Tutorial kept in the arguments.
 */
public class SliderTutorialFragment extends Fragment {

    /**
     * This is the argument key, shared by newInstance and onCreateView.
     */
    private static final String TUTORIAL = "tutorial";

    public static SliderTutorialFragment newInstance(Tutorial tutorial) {
        SliderTutorialFragment fragment = new SliderTutorialFragment();
        Bundle args = new Bundle();
        args.putSerializable(TUTORIAL, tutorial);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so the data must travel in
     * the arguments, not in constructor parameters.
     */
    public SliderTutorialFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slider_tutorial, container, false);
        // The arguments and the Tutorial are present only when the fragment was made through
        // newInstance.
        Tutorial tutorial = (Tutorial) getArguments().getSerializable(TUTORIAL);
        ((ImageView) view.findViewById(R.id.imgTutorial)).setImageResource(tutorial.getImage());
        ((TextView) view.findViewById(R.id.titleTutorial)).setText(tutorial.getTitle());
        ((TextView) view.findViewById(R.id.textTutorial)).setText(tutorial.getText());
        return view;
    }
}
