/*
 * Shows one section's content for a chosen pregnancy week or baby month in a staggered grid. The
 * grid's header view hosts a child header fragment that offers the week choice and section tabs.
 * onCreate reads the section and registers this fragment as the header's listener, and
 * onCreateView works out a start entry from the user's birthdate. When the header view first
 * attaches, the header fragment is added and that entry is requested. A week selection shows a
 * progress dialog and calls GestantesAPIClient. Replies come back as Otto bus events that close
 * the dialog. Article, news and video callbacks replace the grid adapter and, while currentWeek is
 * set, log an analytics event and join a per-week Firebase topic.
 */
package com.fenvitix.vivoguiadamamae.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.Article;
import com.fenvitix.vivoguiadamamae.model.News;
import com.fenvitix.vivoguiadamamae.model.SectionEnum;
import com.fenvitix.vivoguiadamamae.model.UserData;
import com.fenvitix.vivoguiadamamae.model.Video;
import com.fenvitix.vivoguiadamamae.model.WeekArrayEnum;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.NotSubscriberEvent;
import com.fenvitix.vivoguiadamamae.services.events.WeekContentEvent;
import com.fenvitix.vivoguiadamamae.ui.adapters.ArticleAdapter;
import com.fenvitix.vivoguiadamamae.ui.adapters.NewsAdapter;
import com.fenvitix.vivoguiadamamae.ui.adapters.VideoAdapter;
import com.fenvitix.vivoguiadamamae.util.DateConverterUtil;
import com.fenvitix.vivoguiadamamae.util.DeviceHelper;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Months;
import org.joda.time.Weeks;

/**
 * Use the {@link WeeklyFeedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WeeklyFeedFragment extends FragmentBase implements SectionTabsFragment
        .OnFragmentSectionTabsListener, HeaderWeeklyFeedFragment.WeekSelectionListener {

    // the fragment initialization parameter key
    private static final String SECTION = "section";

    /**
     * Created in onCreate but added to the child fragment manager only from the header's attach
     * callback, so isAdded() tells whether the first load has been started.
     */
    private HeaderWeeklyFeedFragment headerFragment;

    private StaggeredGridView gridView;
    private GestantesAPIClient service;
    /**
     * Set true in each onCreate and cleared on the first successful content reply, so the header
     * is told to select the start entry once per fragment instance.
     */
    private boolean firstTime;

    private View header;

    private ProgressDialog progressDialog;
    /**
     * The entry of the latest request. It is cleared when a load fails, and the tab callbacks then
     * skip their analytics event and topic subscription.
     */
    private WeekArrayEnum currentWeek;
    private SectionEnum sectionEnum;
    /**
     * Computed in onCreateView from the birthdate. It is the first entry requested and the one
     * selected in the header after the first success.
     */
    private WeekArrayEnum enumIndexInitial;

    private List<Video> mockupList;

    public WeeklyFeedFragment() {
        // Required empty public constructor
    }

    /**
     * The section is stored as a Serializable under SECTION and read back in onCreate. Without
     * arguments, sectionEnum stays null and the header and requests get null.
     */
    public static WeeklyFeedFragment newInstance(SectionEnum sectionEnum) {
        WeeklyFeedFragment fragment = new WeeklyFeedFragment();
        Bundle args = new Bundle();
        args.putSerializable(SECTION, sectionEnum);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstTime = true;
        if (getArguments() != null) {
            sectionEnum = (SectionEnum)getArguments().getSerializable(SECTION);
        }
        headerFragment = HeaderWeeklyFeedFragment.newInstance(sectionEnum);
        headerFragment.setSelectionTabListener(this);
        headerFragment.setWeekSelectionListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_weekly_feed, container, false);
        service = new GestantesAPIClient();
        gridView = (StaggeredGridView) v.findViewById(R.id.gridContent);
        // This is inflated without a parent so it can be handed to the grid as a header view. Its
        // attach callback below drives the first load.
        header = inflater.inflate(R.layout.header_empty, null);
        gridView.addHeaderView(header);
        header.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The header attaches again when the grid scrolls it back into view; the header
                // fragment is added, and the start week loaded, only the first time.
                if (!headerFragment.isAdded()) {
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.containerHeader, headerFragment).commit();
                    // Loads the computed start week (and shows the progress dialog) only now: the
                    // commit above runs before any reply, so the reply reaches the header and its tabs.
                    onWeekSelect(enumIndexInitial);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // A one-item adapter holding an empty string fills the grid until a tab callback sets a
        // content adapter.
        List<String> emptyList = getEmptyList();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, emptyList);
        gridView.setAdapter(adapter);
        // This is assigned before onCreateView returns, so the header can only attach, and read it
        // through onWeekSelect, after it holds a value.
        enumIndexInitial = getStartIndex();
        return v;
    }



    /**
     * Maps the stored yyyyMMdd birthdate to the enum constant whose ordinal equals the computed
     * index. Before the birthdate, the index counts down from 40. Up to 12 whole weeks after it,
     * the index is weeks plus 40. After that, it is months from 53 onward. A missing or empty
     * birthdate gives WEEK_0_PREGNANT.
     */
    private WeekArrayEnum getStartIndex() {
        UserData userData = VivoGDMApplication.getInstance().getUserData();
        if (userData != null && userData.getBirthdate() != null) {
            if (!userData.getBirthdate().isEmpty()) {
                // The index stays 1 when the date cannot be parsed and getDataFromyyyyMMdd returns
                // null.
                int result = 1;
                DateTime birthDate = DateConverterUtil.getDataFromyyyyMMdd(userData.getBirthdate());

                DateTime now = new DateTime();

                if (birthDate != null) {
                    //se já pariu
                    if (!birthDate.isAfterNow()) {
                        //calculando em semana
                        result = Weeks.weeksBetween(birthDate, now).getWeeks();

                        //se idade maior que 12 semanas calcular por mes
                        if (result > 12) {
                            // Worked example: 7 months after birth gives 53 + 7 - 3 = 57, and 20
                            // months is capped at 12, giving 62.
                            int months = Months.monthsBetween(birthDate, now).getMonths();
                            months = months > 12 ? 12 : months;  //max 12 months
                            result = 53 + months - 3;  //-3... diff months

                        } else {
                            // Worked example: 5 whole weeks after birth gives 45. weeksBetween
                            // drops partial weeks, so 6 days after birth gives 40.
                            result += 40; //offset weeks of pregnant

                        }

                    }
                    //para assegurar q nao vai dar pau ,
                    //esperado semana/mes de gravidez maiores q (-)2 ou maenor q 0

                    else {
                        // Worked example: a birthdate 10 weeks ahead gives 30, then 28 after the
                        // step of 2 below. A date 38 weeks ahead gives 2, and one more than 40
                        // weeks ahead gives a negative value. Both of those fall to index 1.
                        result = 40 - Weeks.weeksBetween(now, birthDate).getWeeks();
                        if (result >= 4) {
                            result -= 2;
                        } else {
                            result = 1; //first index
                        }
                    }

                }
                else {
                    result = 1;

                }

                // This is a linear search by ordinal. If no constant has the computed ordinal, the
                // loop ends and the default below is returned.
                for (WeekArrayEnum weekArrayEnum : WeekArrayEnum.values()) {
                    if (result == weekArrayEnum.ordinal()) {
                        return weekArrayEnum;
                    }
                }

            }
        }
        return WeekArrayEnum.WEEK_0_PREGNANT;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This is public and always returns a new mutable list with exactly one empty string.
     */
    public List<String> getEmptyList() {
        List<String> result = new ArrayList<>();
        result.add("");
        return result;

    }

    @Override
    public void onWeekSelect(WeekArrayEnum selectedEnum) {
        // The dialog is stored in a field so that the reply handlers can dismiss it. It is shown
        // before the request is made.
        progressDialog = ProgressDialog.show(getActivity(), "Aguarde", "Processando...");

        service.getWeekContent(selectedEnum, sectionEnum);
        // This is set after the request call. The tab callbacks then use it for their adapters,
        // analytics paths and topic names.
        currentWeek = selectedEnum;
    }

    @Subscribe
    public void onWeekContentLoad(WeekContentEvent event) {
        progressDialog.dismiss();
        if (event.isSuccess()) {
            if (firstTime) {
                firstTime = false;
                headerFragment.setSelectedWeek(enumIndexInitial);
          }
        } else {
            currentWeek = null;
            SimpleDialogFragment.SimpleDialogBuilder dialogBuilder = SimpleDialogFragment.createBuilder(getActivity(),
                    getFragmentManager());
            // getErrorMessage can throw ForbiddenException before setMessage runs. The forbidden
            // event is then posted in place of the dialog.
            try {
                dialogBuilder.setMessage(event.getErrorMessage())
                        .setTitle(getString(R.string.title_error_message))
                        .setPositiveButtonText("Ok");
                dialogBuilder.show();
            }catch(ForbiddenException e){
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }

        }

    }

    @Override
    public void onArtigoSelected(List<Article> articleList) {
        if (articleList != null) {
            int numColumn = DeviceHelper.with(getActivity()).isTablet() ? 3 : 2;
            gridView.setColumnCount(numColumn);


            ArticleAdapter adapter = new ArticleAdapter(getActivity(),
                    R.layout.item_feed_week, articleList, currentWeek);
            gridView.setAdapter(adapter);
            // Worked example: for ordinal 45 the action is "/" + screen + "/Semana/" + label +
            // "/Artigos". For ordinal 54 it uses "Mês/" instead, so analytics splits at 53.
            if(currentWeek!=null) {

                ((VivoGDMApplication) getActivity().getApplication()).
                        getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Click")
                                .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName() +
                                        "/" + (currentWeek.ordinal() < 53 ? "Semana/" : "Mês/") + currentWeek.getLabel() + "/" + "Artigos")
                                .setLabel(null)
                                .build());

                    // Topic prefixes split at 41 and 53. For example, ordinal 30 gives "S-", 45
                    // gives "SV-" and 54 gives "M-", so the topic is the screen name in lower case
                    // + "-artigos-" + prefix + label.
                    String week = currentWeek.ordinal() < 41 ? "S-" : currentWeek.ordinal() < 53 ? "SV-" : "M-";
                    String currentWeekStr = week + currentWeek.getLabel();
                    FirebaseMessaging.getInstance().subscribeToTopic(((VivoGDMApplication) getActivity().getApplication())
                            .getScreenName().toLowerCase()+"-artigos-" + currentWeekStr);
                }
        }

    }

    @Override
    public void onNoticiaSelected(List<News> newsList) {

        if (newsList != null) {
            // News always uses a single column, and its adapter is given no week.
            gridView.setColumnCount(1);
            NewsAdapter adapter = new NewsAdapter(getActivity(),
                    R.layout.item_feed_week, newsList);
            gridView.setAdapter(adapter);
            if(currentWeek!=null) {
                ((VivoGDMApplication) getActivity().getApplication()).
                        getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Click")
                                .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName() +
                                        "/" + (currentWeek.ordinal() < 53 ? "Semana/" : "Mês/") + currentWeek.getLabel() + "/" + "Noticias")
                                .setLabel(null)
                                .build());

                    // Same prefix scheme as for articles, but with the "-noticias-" topic segment.
                    String week = currentWeek.ordinal() < 41 ? "S-" : currentWeek.ordinal() < 53 ? "SV-" : "M-";
                    String currentWeekStr = week + currentWeek.getLabel();
                    FirebaseMessaging.getInstance().subscribeToTopic(((VivoGDMApplication) getActivity().getApplication())
                            .getScreenName().toLowerCase()+"-noticias-" + currentWeekStr);


            }
        }
    }

    @Override
    public void onVideoSelected(List<Video> videoList) {
        if (videoList != null) {
            int numColumn = DeviceHelper.with(getActivity()).isTablet() ? 3 : 2;
            gridView.setColumnCount(numColumn);
            VideoAdapter adapter = new VideoAdapter(getActivity(),
                    R.layout.item_feed_week, videoList, currentWeek);
            gridView.setAdapter(adapter);
            if(currentWeek!=null) {

                ((VivoGDMApplication) getActivity().getApplication()).
                        getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Click")
                                .setAction("/" + ((VivoGDMApplication) getActivity().getApplication()).getScreenName() +
                                        "/" + (currentWeek.ordinal() < 53 ? "Semana/" : "Mês/") + currentWeek.getLabel() + "/" + "Videos")
                                .setLabel(null)
                                .build());

                    // Same prefix scheme again, with the "-videos-" topic segment.
                    String week = currentWeek.ordinal() < 41 ? "S-" : currentWeek.ordinal() < 53 ? "SV-" : "M-";
                    String currentWeekStr = week + currentWeek.getLabel();
                    FirebaseMessaging.getInstance().subscribeToTopic(((VivoGDMApplication) getActivity().getApplication())
                            .getScreenName().toLowerCase()+"-videos-" + currentWeekStr);


            }
        }
    }
    @Subscribe
    public void onNotSubscriber(NotSubscriberEvent event){
        progressDialog.dismiss();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                .createBuilder(getActivity(), getFragmentManager());
        builder.setRequestCode(999)
                .setMessage(getString(R.string.not_subscriber_warning))
                .setTitle("Atenção")
                .setPositiveButtonText("OK");
        builder.show();

    }
    @Subscribe
    public void onForbidden(ForbiddenEvent event){
        // The null and isShowing checks let this run even if no request was ever made or the
        // dialog is already closed. This handler only closes the dialog and shows nothing.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }


    }
}
