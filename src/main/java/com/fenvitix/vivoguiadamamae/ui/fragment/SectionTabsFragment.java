/*
 * Three radio tabs choose between the articles, videos and news of the last received WeekContent
 * and hand the chosen list to a listener set through setmListener. Content arrives as Otto events.
 * In normal mode, week-content and bookmark events are used; in search mode, only search results
 * are used. Each accepted event stores the content, checks the article tab and sends its articles.
 * The mode is set by newInstance and restored from the arguments in onCreate. The listener is used
 * without a null check, so it must be set before any click or accepted event, and onDetach clears
 * it.
 */
package com.fenvitix.vivoguiadamamae.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.Article;
import com.fenvitix.vivoguiadamamae.model.News;
import com.fenvitix.vivoguiadamamae.model.Video;
import com.fenvitix.vivoguiadamamae.model.WeekContent;
import com.fenvitix.vivoguiadamamae.services.events.GetBookmarkEvent;
import com.fenvitix.vivoguiadamamae.services.events.SearchResultEvent;
import com.fenvitix.vivoguiadamamae.services.events.WeekContentEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Tabs switching between articles, videos and news; the selected list is passed to
 * the {@link SectionTabsFragment.OnFragmentSectionTabsListener}.
 * Use the {@link SectionTabsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class SectionTabsFragment extends FragmentBase implements View.OnClickListener{

    private OnFragmentSectionTabsListener mListener;
    private RadioButton btArtigo;
    private RadioButton btVideos;
    private RadioButton btNoticia;
    private WeekContent weekContent;
    /**
     * Chooses which events fill the tabs: true means only SearchResultEvent; false means
     * WeekContentEvent and GetBookmarkEvent.
     */
    private boolean displayingSearch;

    private static final String DISPLAYING_SEARCH = "displayingSearch";

    public static SectionTabsFragment newInstance(boolean displayingSearch) {
        SectionTabsFragment fragment = new SectionTabsFragment();
        // Sets the field directly as well, so the mode holds even before onCreate reads the
        // arguments.
        fragment.setDisplayingSearch(displayingSearch);
        // Kept in the arguments too, so a fragment that the system makes anew keeps its mode.
        Bundle args = new Bundle();
        args.putBoolean(DISPLAYING_SEARCH, displayingSearch);
        fragment.setArguments(args);
        return fragment;
    }
    public SectionTabsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the field keeps whatever value setDisplayingSearch gave it.
        if (getArguments() != null) {
            displayingSearch = getArguments().getBoolean(DISPLAYING_SEARCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_section_tabs, container, false);

        btArtigo = (RadioButton)view.findViewById(R.id.btArtigo);
        btVideos = (RadioButton)view.findViewById(R.id.btVideo);
        btNoticia = (RadioButton)view.findViewById(R.id.btNoticia);

        btArtigo.setOnClickListener(this);
        btVideos.setOnClickListener(this);
        btNoticia.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // Only calls super: the listener is not taken from the activity and has to come from
        // setmListener.
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment no longer holds the listener; it must be set again after
        // reattaching.
        mListener = null;
    }

    /**
     * Re-sends the list of the clicked tab, even when that tab was already checked. A list that is
     * missing, or content not yet received, is passed as null; for example, tapping the video tab
     * before any event arrives calls onVideoSelected(null).
     */
    @Override
    public void onClick(View v) {
        // The cast holds because only the three radio buttons register this fragment as their
        // click listener.
        boolean checked = ((RadioButton) v).isChecked();

        // Check which radio button was clicked
        switch(v.getId()) {
            case R.id.btArtigo:
                if (checked){
                    mListener.onArtigoSelected(weekContent != null && weekContent.getArticles() != null ? weekContent.getArticles() : null);
                }
                break;
            case R.id.btVideo:
                if (checked)
                    mListener.onVideoSelected(weekContent != null && weekContent.getVideos() != null ? weekContent.getVideos() : null);
                break;
            case R.id.btNoticia:
                if (checked)
                    mListener.onNoticiaSelected(weekContent != null && weekContent.getNews() != null?weekContent.getNews():null);
                break;
        }

    }

    public boolean isDisplayingSearch() {
        return displayingSearch;
    }

    public void setDisplayingSearch(boolean displayingSearch) {
        this.displayingSearch = displayingSearch;
    }

    public interface OnFragmentSectionTabsListener {
        void onArtigoSelected(List<Article> artigos);
        void  onVideoSelected(List<Video> videos);
        void  onNoticiaSelected(List<News> noticias);
    }

    public OnFragmentSectionTabsListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentSectionTabsListener mListener) {
        this.mListener = mListener;
    }

    //EVENTS
    @Subscribe
    public void onWeekContentLoad(WeekContentEvent event){
        // Failed loads are ignored: the tabs keep the previous content and selection.
        if(event.isSuccess()){
            // In search mode, week content is ignored so that it cannot replace the search
            // results.
            if (!isDisplayingSearch()) {
                btArtigo.setChecked(true);
                weekContent = event.getWeekContent();
                mListener.onArtigoSelected(weekContent.getArticles() != null ? weekContent.getArticles() : null);
            }
        }
    }

    //EVENTS
    @Subscribe
    public void onWeekContentLoad(SearchResultEvent event){
        if(event.isSuccess()){
            // Search results are used only by a fragment created in search mode.
            if (isDisplayingSearch()) {
                btArtigo.setChecked(true);
                weekContent = event.getWeekContent();
                mListener.onArtigoSelected(weekContent.getArticles() != null ? weekContent.getArticles() : null);
            }
        }
    }

    //EVENTS
    @Subscribe
    public void onWeekContentLoad(GetBookmarkEvent event){
        if(event.isSuccess()){
            // Bookmarks are handled like week content: they replace it outside search mode and are
            // ignored inside it.
            if (!isDisplayingSearch()) {
                btArtigo.setChecked(true);
                weekContent = event.getWeekContent();
                mListener.onArtigoSelected(weekContent.getArticles() != null ? weekContent.getArticles() : null);
            }
        }
    }
}
