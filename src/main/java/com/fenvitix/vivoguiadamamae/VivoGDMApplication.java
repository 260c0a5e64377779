package com.fenvitix.vivoguiadamamae;

import android.app.Application;

import com.fenvitix.vivoguiadamamae.model.NameMeaning;
import com.fenvitix.vivoguiadamamae.model.UserData;
import com.fenvitix.vivoguiadamamae.model.WeekContent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.NotSubscriberEvent;
import com.fenvitix.vivoguiadamamae.util.SharedPreferencesHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the app-wide state: the event bus, the session (auth key and logged flag, kept in the
 * "vivo_guiadamamae" preferences), the user data and bookmarks in memory, and the analytics
 * trackers.
 */
public class VivoGDMApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private static final String PREFS = "vivo_guiadamamae";
    private static final String KEY_AUTHKEY = "authkey";
    private static final String KEY_LOGGED = "logged";

    private static VivoGDMApplication instance;

    private final Bus bus = new Bus();
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    private UserData userData;
    private WeekContent userBookmarks = new WeekContent();
    private List<NameMeaning> nameMeaningList;
    private String screenName;
    /**
     * 2 while BabyNamesActivity is open, 1 while HomeActivity shows the blog, else 0. The search
     * screen picks what to search by it.
     */
    private int currentActivity;

    public static VivoGDMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public Bus getBus() {
        return bus;
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)));
        }
        return trackers.get(trackerId);
    }

    public String getAuthkey() {
        return SharedPreferencesHelper.read(this, PREFS, KEY_AUTHKEY, (String) null);
    }

    public void setAuthkey(String authkey) {
        SharedPreferencesHelper.write(this, PREFS, KEY_AUTHKEY, authkey);
    }

    public boolean isUserLogged() {
        return SharedPreferencesHelper.read(this, PREFS, KEY_LOGGED, false);
    }

    public void setUserLogged(boolean logged) {
        SharedPreferencesHelper.write(this, PREFS, KEY_LOGGED, logged);
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public WeekContent getUserBookmarks() {
        return userBookmarks;
    }

    public void setUserBookmarks(WeekContent userBookmarks) {
        this.userBookmarks = userBookmarks;
    }

    public List<NameMeaning> getNameMeaningList() {
        return nameMeaningList;
    }

    public void setNameMeaningList(List<NameMeaning> nameMeaningList) {
        this.nameMeaningList = nameMeaningList;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public int getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(int currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void notifyNotSubscriber() {
        bus.post(new NotSubscriberEvent());
    }

    public void postForbiddenEvent() {
        bus.post(new ForbiddenEvent());
    }

    /**
     * Ends the session: the stored auth key and logged flag, the user data and the bookmarks.
     */
    public void logout() {
        SharedPreferencesHelper.remove(this, PREFS, KEY_AUTHKEY);
        SharedPreferencesHelper.remove(this, PREFS, KEY_LOGGED);
        userData = null;
        userBookmarks = new WeekContent();
    }
}
