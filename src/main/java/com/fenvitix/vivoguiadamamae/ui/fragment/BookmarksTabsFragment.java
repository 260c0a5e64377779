/*
 * Fragment with two radio buttons that switch the host between the articles and the videos of
 * bookmarked content. Content arrives as a GetBookmarkEvent on the bus that FragmentBase
 * registers. A successful event stores the WeekContent, checks the article button and sends the
 * articles to the listener. Later clicks send the matching list from the stored content. The host
 * must set the listener with setmListener before events or clicks arrive, and onDetach clears it.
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
import com.fenvitix.vivoguiadamamae.model.Video;
import com.fenvitix.vivoguiadamamae.model.WeekContent;
import com.fenvitix.vivoguiadamamae.services.events.GetBookmarkEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

public class BookmarksTabsFragment extends FragmentBase implements View.OnClickListener{
    private RadioButton btArtigo;
    private RadioButton btVideos;
    /**
     * Set by the host through setmListener. Every callback below calls it directly.
     */
    private OnFragmentBookmarksTabsListener mListener;
    private WeekContent weekContent;

    public static BookmarksTabsFragment newInstance() {
        BookmarksTabsFragment fragment = new BookmarksTabsFragment();
        return fragment;
    }

    public BookmarksTabsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_bookmarks_tabs, container, false);
        btArtigo = (RadioButton) view.findViewById(R.id.btArtigo);
        btVideos = (RadioButton) view.findViewById(R.id.btVideo);
        btArtigo.setOnClickListener(this);
        btVideos.setOnClickListener(this);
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
        // The cast relies on only the two radio buttons using this listener. The host is notified
        // only when the click leaves the button checked.
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()) {
            case R.id.btArtigo:
                if (checked){
                    // weekContent is filled by onWeekContentLoad. The listener receives null when
                    // nothing has loaded yet or there are no articles.
                    mListener.onArtigoSelected(weekContent != null && weekContent.getArticles() != null ? weekContent.getArticles() : null);
                }
                break;
            case R.id.btVideo:
                if (checked){
                    // As in the article case, the host gets null when nothing has loaded or the
                    // content has no videos.
                    mListener.onVideoSelected(weekContent != null && weekContent.getVideos() != null ? weekContent.getVideos() : null);
                }
                break;
        }
    }

    /**
     * Implemented by the host. Either list argument can be null.
     */
    public interface OnFragmentBookmarksTabsListener {
        public void onArtigoSelected(List<Article> articles);
        public void onVideoSelected(List<Video> videos);
    }

    public OnFragmentBookmarksTabsListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentBookmarksTabsListener mListener) {
        this.mListener = mListener;
    }


    @Subscribe
    public void onWeekContentLoad(GetBookmarkEvent event){
        // Failed events are ignored, so the stored content and the button state stay as they were.
        if(event.isSuccess()){
            // Checking the button from code does not fire onClick, so the listener is called
            // directly on the next lines.
            btArtigo.setChecked(true);
            weekContent = event.getWeekContent();
            // A successful event is expected to carry non-null content. Only its article list is
            // allowed to be null here.
            mListener.onArtigoSelected(weekContent.getArticles() != null ? weekContent.getArticles() : null);
        }
    }
}
