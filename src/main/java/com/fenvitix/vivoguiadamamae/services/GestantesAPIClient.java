/*
 * Wraps each call to the app's backend in a public method and a private overload. The public
 * method starts the request with a retry count of zero. The overload builds a Retrofit callback,
 * sends the request through the shared service, and reports the outcome by posting a typed event
 * on the application's bus instead of returning it. Callers therefore fire a method and read the
 * result later in a bus subscriber; checkFreeContent is the one exception and hands its result
 * straight to the caller's callback. Most calls read the auth key from the application singleton
 * when they send, and many stop early with notifyNotSubscriber when it is missing. A failure whose
 * cause mentions EOFException is re-sent by calling the same overload with the count raised, and
 * only the final failure is posted.
 */
package com.fenvitix.vivoguiadamamae.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.BabyNames;
import com.fenvitix.vivoguiadamamae.model.BlogContent;
import com.fenvitix.vivoguiadamamae.model.MaternityList;
import com.fenvitix.vivoguiadamamae.model.PostData;
import com.fenvitix.vivoguiadamamae.model.Posts;
import com.fenvitix.vivoguiadamamae.model.SectionEnum;
import com.fenvitix.vivoguiadamamae.model.UserData;
import com.fenvitix.vivoguiadamamae.model.UserDataPost;
import com.fenvitix.vivoguiadamamae.model.Vaccines;
import com.fenvitix.vivoguiadamamae.model.WallPosts;
import com.fenvitix.vivoguiadamamae.model.WeekArrayEnum;
import com.fenvitix.vivoguiadamamae.model.WeekContent;
import com.fenvitix.vivoguiadamamae.services.events.ConfirmSubscriptionEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetBabyNamesEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetBlogContentEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetBlogPostsEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetBookmarkEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetMaternityListEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetPostDataEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetUserDataEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetVaccinesEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetWallPostsEvent;
import com.fenvitix.vivoguiadamamae.services.events.HtmlEvent;
import com.fenvitix.vivoguiadamamae.services.events.LoginEvent;
import com.fenvitix.vivoguiadamamae.services.events.LogoutEvent;
import com.fenvitix.vivoguiadamamae.services.events.RecoverPasswordEvent;
import com.fenvitix.vivoguiadamamae.services.events.SearchResultEvent;
import com.fenvitix.vivoguiadamamae.services.events.SetBookmarkEvent;
import com.fenvitix.vivoguiadamamae.services.events.SetMaternityListEvent;
import com.fenvitix.vivoguiadamamae.services.events.SetPostDataEvent;
import com.fenvitix.vivoguiadamamae.services.events.SetUserDataEvent;
import com.fenvitix.vivoguiadamamae.services.events.SetWallPostEvent;
import com.fenvitix.vivoguiadamamae.services.events.SubscriptionEvent;
import com.fenvitix.vivoguiadamamae.services.events.UnsetBookmarkEvent;
import com.fenvitix.vivoguiadamamae.services.events.UnsetMaternityListEvent;
import com.fenvitix.vivoguiadamamae.services.events.UnsetWallPostCommentEvent;
import com.fenvitix.vivoguiadamamae.services.events.UnsetWallPostEvent;
import com.fenvitix.vivoguiadamamae.services.events.UpdateMaternityListEvent;
import com.fenvitix.vivoguiadamamae.services.events.WeekContentEvent;
import com.fenvitix.vivoguiadamamae.services.responses.GenericResponse;
import com.fenvitix.vivoguiadamamae.services.responses.HTMLResponse;
import com.fenvitix.vivoguiadamamae.services.responses.LoginResponse;
import com.fenvitix.vivoguiadamamae.util.DeviceUtil;
import com.fenvitix.vivoguiadamamae.util.ImageFilePath;
import com.fenvitix.vivoguiadamamae.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Every public method except checkFreeContent pairs with an overload that takes a trailing
 * retryCount; the public one passes 0, except setUserData, which is itself public and takes the
 * count from its caller. Nothing about a request is kept in fields between calls: each request
 * builds its own callback and its own event object, so concurrent requests do not share results.
 */
public class GestantesAPIClient {

    /**
     * Bound on automatic re-sends: a request is retried while its retryCount is below 3, so counts
     * 0, 1 and 2 each trigger one more attempt, and at most four requests go out for one call
     * before a failure event is posted.
     */
    private static final int NUMBER_OF_RETRY = 3;

    /**
     * Obtained from ServiceFactory when the client is constructed; every request in this class,
     * retries included, goes through this one reference.
     */
    GestantesAPIService service = ServiceFactory.getGestantesAPIService();

    public GestantesAPIClient() {
    }

    /**
     * Starts a login at retry count 0; the outcome arrives later as a LoginEvent on the bus, which
     * carries the auth key when the server returns one.
     */
    public void login(final String perfil, final String phone, final String senha) {
        login(perfil, phone, senha, 0);
    }

    /**
     * Sends the phone, the MD5 hash of the password, this device's id and the profile value,
     * authorized with the fixed token string instead of the stored auth key. Each retry re-hashes
     * the password and reads the device id again.
     */
    private void login(final String perfil, final String phone, final String senha, final int retryCount) {

        Callback<LoginResponse> loginResponseCallback = new Callback<LoginResponse>() {

            // A field of the anonymous callback, so each retry, which builds a new callback, also
            // gets a fresh event, and the abandoned attempt never posts anything.
            LoginEvent event = new LoginEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                // Only a cause whose text contains EOFException leads to a retry; HTTP error
                // statuses and every other cause fall straight through to the failure event. The
                // retry itself posts nothing here and leaves the reporting to the new callback.
                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    login(perfil, phone, senha, retryCount + 1);
                } else {
                    event.setSuccess(false);

                    // With an HTTP response the message is the status code as text, for example
                    // "401"; with none it falls back to the RetrofitError message. Login is the
                    // only call here that fills the message in that second case.
                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    } else {
                        event.setOriginalMessage(retrofitError.getMessage());
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(LoginResponse baseResponse, Response response) {

                event.setSuccess(true);

                // A success with an empty body still posts success=true, just with no auth key set
                // on the event, so subscribers must not assume the key is present.
                if (baseResponse != null) {
                    event.setAuthKey(baseResponse.getAuth_key());
                }

                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        // Only the hash of senha is passed to the service; the raw password never goes into the
        // request. The device id is logged under the LOGIN tag before it is sent.
        String senhaMD5 = MD5Util.md5(senha);
        Log.d("LOGIN", "DEVICE: "+DeviceUtil.getDeviceId(VivoGDMApplication.getInstance()));
        service.login("YOUR_ACCESS_TOKEN", phone, senhaMD5, DeviceUtil.getDeviceId(VivoGDMApplication.getInstance()), perfil, loginResponseCallback);
    }

    /**
     * Starts a password recovery for the phone at retry count 0; the result arrives as a
     * RecoverPasswordEvent.
     */
    public void recoverPassword(final String phone) {
        recoverPassword(phone, 0);
    }

    /**
     * Uses the fixed token, not a stored auth key, so it runs with nobody logged in. The event
     * carries only success and, for HTTP errors, the status code.
     */
    private void recoverPassword(final String phone, final int retryCount) {

        Callback<GenericResponse> genericResponseCallback = new Callback<GenericResponse>() {

            RecoverPasswordEvent event = new RecoverPasswordEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    recoverPassword(phone, retryCount + 1);
                } else {
                    event.setSuccess(false);

                    // When the failure has no HTTP response, for example a dropped connection, the
                    // original message stays unset.
                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.recoverPassword("YOUR_ACCESS_TOKEN", phone, genericResponseCallback);
    }

    /**
     * Starts a subscription request for the phone at retry count 0; the result arrives as a
     * SubscriptionEvent.
     */
    public void subscription(final String phone) {
        subscription(phone, 0);
    }

    /**
     * Same shape as recoverPassword: fixed token, phone only, and an event holding success plus an
     * HTTP status on failure.
     */
    private void subscription(final String phone, final int retryCount) {

        Callback<GenericResponse> genericResponseCallback = new Callback<GenericResponse>() {

            SubscriptionEvent event = new SubscriptionEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    subscription(phone, retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.subscription("YOUR_ACCESS_TOKEN", phone, genericResponseCallback);
    }

    /**
     * Starts a logout at retry count 0; the result arrives as a LogoutEvent.
     */
    public void logout() {
        logout(0);
    }

    /**
     * Sends the stored auth key. Nothing in this method clears that key; success only posts the
     * event. A retry calls this overload again, so the key is read anew for each attempt.
     */
    private void logout(final int retryCount) {

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        Callback<GenericResponse> genericResponseCallback = new Callback<GenericResponse>() {

            LogoutEvent event = new LogoutEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    logout(retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.logout(authKey, genericResponseCallback);
    }

    public void getWeekContent(final WeekArrayEnum weekArrayEnum, final SectionEnum section) {
        getWeekContent(weekArrayEnum, section, 0);
    }

    /**
     * Fetches the content of one week or month for one section. The result arrives as a
     * WeekContentEvent, or, without a key and past the free week, as a notifyNotSubscriber call.
     */
    private void getWeekContent(final WeekArrayEnum weekArrayEnum, final SectionEnum section, final int retryCount) {

        // When the key is missing and the period is anything but WEEK_0_PREGNANT, the method calls
        // notifyNotSubscriber and returns without posting a WeekContentEvent, so subscribers to
        // that event hear nothing in that case. For WEEK_0_PREGNANT the missing key is passed on
        // to the service unchanged.
        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        //permite o login de nao-subscribers para visualizar a primeira semana
        if((authKey == null || authKey.isEmpty()) && !weekArrayEnum.equals(WeekArrayEnum.WEEK_0_PREGNANT)){
            VivoGDMApplication.getInstance().notifyNotSubscriber();
            return;
        }

        Callback<WeekContent> weekContentCallback = new Callback<WeekContent>() {

            WeekContentEvent event = new WeekContentEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getWeekContent(weekArrayEnum, section, retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(WeekContent baseResponse, Response response) {

                // The WeekContent body is attached to the event exactly as the converter produced
                // it.
                event.setSuccess(true);
                event.setWeekContent(baseResponse);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        // The first letter of the enum name picks the unit: names starting with W, such as
        // WEEK_0_PREGNANT, ask for a week, and every other name asks for a month.
        String selectedWeek = "week";

        if (!weekArrayEnum.name().startsWith("W")) {
            selectedWeek = "month";
        }

        // Periods of 54 and above are replaced by the number parsed from the enum's label. Those
        // labels must therefore be plain integers, or Integer.parseInt throws
        // NumberFormatException before any request is sent.
        int period = weekArrayEnum.getPeriod();

        if(weekArrayEnum.getPeriod() >= 54){
            period = Integer.parseInt(weekArrayEnum.getLabel());
        }

        // The section goes by its enum name, and the pixel width from getScreenWidth travels with
        // the request.
        service.getWeekContent(authKey, period, section.name(), selectedWeek, getScreenWidth(), weekContentCallback);
    }

    public void getSearchContent(String keyword) {
        getSearchContent(keyword, 0);
    }

    /**
     * Searches content by keyword and sends the device id along with the auth key. Unlike
     * getWeekContent, there is no check on the auth key before sending.
     */
    private void getSearchContent(final String keyword, final int retryCount) {

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        Callback<WeekContent> getSearchContentCallback = new Callback<WeekContent>() {

            // Results reuse the WeekContent model but arrive as a SearchResultEvent, so they never
            // reach WeekContentEvent subscribers.
            SearchResultEvent event = new SearchResultEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getSearchContent(keyword, retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(WeekContent baseResponse, Response response) {

                event.setSuccess(true);
                event.setWeekContent(baseResponse);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        String imei = DeviceUtil.getDeviceId(VivoGDMApplication.getInstance().getApplicationContext());

        service.getSearchContent(authKey, imei, keyword, getScreenWidth(), getSearchContentCallback);
    }

    public void getHelp() {
        getHelp(0);
    }

    /**
     * Fetches the help page and puts the page string from the HTMLResponse onto an HtmlEvent.
     */
    private void getHelp(final int retryCount) {

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        Callback<HTMLResponse> getHelpCallback = new Callback<HTMLResponse>() {

            // getServicesTerms posts this same HtmlEvent type, so a subscriber cannot tell from
            // the event class alone which of the two pages arrived.
            HtmlEvent event = new HtmlEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getHelp(retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(HTMLResponse baseResponse, Response response) {

                event.setSuccess(true);
                // Only the page string is kept from the response body; nothing else from
                // HTMLResponse reaches the event.
                event.setPage(baseResponse.getPage());
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.getHelp(authKey, getHelpCallback);
    }

    public void getServicesTerms() {
        getServicesTerms(0);
    }

    /**
     * Same flow as getHelp against the terms endpoint, with the same event type and the same retry
     * rule.
     */
    private void getServicesTerms(final int retryCount) {

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        Callback<HTMLResponse> getServicesTermsCallback = new Callback<HTMLResponse>() {

            HtmlEvent event = new HtmlEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getServicesTerms(retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(HTMLResponse baseResponse, Response response) {

                event.setSuccess(true);
                event.setPage(baseResponse.getPage());
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.getServicesTerms(authKey, getServicesTermsCallback);
    }

    /**
     * Starts the PIN confirmation for a phone at retry count 0; the result arrives as a
     * ConfirmSubscriptionEvent.
     */
    public void confirmSubscription(final String phone, final String pin) {
        confirmSubscription(phone, pin,0);
    }

    /**
     * Sends the phone and the PIN with the fixed token, so no stored auth key is needed; success
     * carries no payload.
     */
    private void confirmSubscription(final String phone, final String pin, final int retryCount) {

        Callback<GenericResponse> genericResponseCallback = new Callback<GenericResponse>() {

            ConfirmSubscriptionEvent event = new ConfirmSubscriptionEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    confirmSubscription(phone, pin, retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.confirmSubscription("YOUR_ACCESS_TOKEN", phone, pin, genericResponseCallback);
    }

    public void getUserData() {
        getUserData(0);
    }

    /**
     * Loads the stored profile. With no auth key it calls notifyNotSubscriber and posts no
     * GetUserDataEvent.
     */
    private void getUserData(final int retryCount) {

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        if (authKey == null || authKey.isEmpty()) {
            VivoGDMApplication.getInstance().notifyNotSubscriber();
            return;
        }

        Callback<UserData> userDataCallback = new Callback<UserData>() {

            GetUserDataEvent event = new GetUserDataEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getUserData(retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(UserData userData, Response response) {

                event.setSuccess(true);

                // A null body still counts as success; the event then holds no user data, which
                // subscribers have to allow for.
                if(userData != null) {
                    event.setUserData(userData);
                }

                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.getUserData(authKey, userDataCallback);
    }

    /**
     * Public entry for saving the profile; the caller supplies the starting retry count. Each
     * EOFException retry re-enters here with the count raised, which repeats the null checks, the
     * key lookup and the photo resizing.
     */
    public void setUserData(final UserDataPost userData, final int retryCount){

        // A null profile fails at once with success=false, before the auth key is even read.
        if(userData == null) {
            SetUserDataEvent event = new SetUserDataEvent();
            event.setSuccess(false);
            VivoGDMApplication.getInstance().getBus().post(event);
            return;
        }

        String authkey = VivoGDMApplication.getInstance().getAuthkey();

        // A missing key calls notifyNotSubscriber and returns without any SetUserDataEvent, unlike
        // the null-profile case just above.
        if(authkey == null ||  authkey.isEmpty()){
            VivoGDMApplication.getInstance().notifyNotSubscriber();
            return;
        }

        Callback<GenericResponse> setUserDataCallback = new Callback<GenericResponse>() {

                    SetUserDataEvent event = new SetUserDataEvent();

                    @Override
                    public void failure(RetrofitError retrofitError) {

                        if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                            setUserData(userData, retryCount + 1);
                        } else {
                            // No status code or message is copied onto this event, whatever the
                            // error.
                            event.setSuccess(false);
                            VivoGDMApplication.getInstance().getBus().post(event);
                        }
                    }

                    @Override
                    public void success(GenericResponse baseResponse, Response response) {
                        event.setSuccess(true);
                        VivoGDMApplication.getInstance().getBus().post(event);
                    }
                };

                // Each text field becomes an empty string when null, so every TypedString part has
                // a value. For example, a profile with only a name set sends empty email, perfil,
                // birthdate and gender parts.
                String nameBody = (userData.getName() == null)?"":userData.getName();
                String emailBody = (userData.getEmail() == null)?"":userData.getEmail();
                String perfilBody = (userData.getPerfil() == null)?"":userData.getPerfil();
                String birthdateBody = (userData.getBirthdate() == null)?"":userData.getBirthdate();
                String genderBody = (userData.getGender() == null)?"":userData.getGender();

                TypedFile photoBody = null;

                // Only when a photo is set is the image resolved to a file path, shrunk by
                // saveBitmapToFile and attached; otherwise photoBody stays null and is passed as
                // such.
                if(userData.getPhoto() != null) {

                    String path = ImageFilePath.getPath(VivoGDMApplication.getInstance(), userData.getPhoto());
                    // A path that cannot be resolved gives a null file. saveBitmapToFile turns
                    // that into a null result through its catch block, which leads to the failure
                    // event below.
                    File file = (path == null) ? null : new File(path);
                    File newFile = saveBitmapToFile(file);

                    if (newFile == null) {
                        // The picked image could not be read or decoded: the save is reported as failed.
                        SetUserDataEvent event = new SetUserDataEvent();
                        event.setSuccess(false);
                        VivoGDMApplication.getInstance().getBus().post(event);
                        return;
                    }

                    // The upload uses the resized copy from the cache directory, not the picked
                    // image file.
                    photoBody = new TypedFile("multipart/form-data", newFile);
                }

               // The parts go in a fixed order: auth key, name, email, perfil, photo, birthdate,
               // gender, then the callback.
               service.setUserData(new TypedString(authkey),
                                    new TypedString(nameBody),
                                    new TypedString(emailBody),
                                    new TypedString(perfilBody),
                                    photoBody,
                                    new TypedString(birthdateBody),
                                    new TypedString(genderBody),
                                    setUserDataCallback);
    }

    /**
     * Returns a downscaled JPEG copy of the image placed in the application cache directory. Any
     * exception, including one from a null or unreadable file, yields null instead of propagating,
     * so callers must check the result.
     */
    public File saveBitmapToFile(File file){
        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight and allocates no pixels. The
            // stream is consumed by it, which is why it is closed and a second stream is opened
            // for the real decode.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            // factor of downsizing the image

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE=75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles the scale while one more halving would still leave both sides at or above
            // 75. For example, bounds of 1200 by 900 go 1, 2, 4, 8 and stop at 8: 1200/8/2 = 75
            // passes, but 900/8/2 = 56 fails.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The second decode samples with the power-of-two factor found above, so each side of
            // the bitmap shrinks by about that factor.
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            // If the data cannot be decoded, decodeStream returns null and the compress call below
            // throws; the catch then makes the method return null.
            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // the smaller copy goes to its own file in the cache, so the picked image file is kept
            File newFile = new File(VivoGDMApplication.getInstance().getCacheDir(), "upload_" + file.getName());
            // createNewFile returns false when an earlier upload left a file with this name. The
            // output stream then overwrites it, so repeated uploads of one image reuse a single
            // cache file.
            newFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(newFile);

            // Quality 100 keeps JPEG loss at its lowest; the reduction in size comes only from the
            // sampling above.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outputStream);
            outputStream.close();

            return newFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Width in pixels of the default display, read through the WindowManager of the application
     * context. Week content, search and bookmark requests send it.
     */
    private int getScreenWidth(){
        WindowManager wm = (WindowManager) VivoGDMApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public void setBookmark(final String contentId) {
        setBookmark(contentId,0);
    }

    /**
     * Bookmarks a content item by id, sending the device id with the auth key. No key check comes
     * before the request.
     */
    private void setBookmark(final String contentId, final int retryCount) {

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        Callback<GenericResponse> setBookmarkCallback = new Callback<GenericResponse>() {

            SetBookmarkEvent event = new SetBookmarkEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    setBookmark(contentId, retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        String imei = DeviceUtil.getDeviceId(VivoGDMApplication.getInstance().getApplicationContext());

        service.setBookmark(authKey, imei, contentId, setBookmarkCallback);
    }

    /**
     * Starts removing the bookmark for contentId at retry count 0; the result arrives as an
     * UnsetBookmarkEvent.
     */
    public void unsetBookmark(final String contentId) {
        unsetBookmark(contentId,0);
    }

    /**
     * Same parameters as setBookmark, including the device id; only the endpoint and the event
     * type differ.
     */
    private void unsetBookmark(final String contentId, final int retryCount) {

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        Callback<GenericResponse> unsetBookmarkCallback = new Callback<GenericResponse>() {

            UnsetBookmarkEvent event = new UnsetBookmarkEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    unsetBookmark(contentId, retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        String imei = DeviceUtil.getDeviceId(VivoGDMApplication.getInstance().getApplicationContext());

        service.unsetBookmark(authKey, imei, contentId, unsetBookmarkCallback);
    }

    public void getBookmarks() {
        getBookmarks(0);
    }

    /**
     * Loads the bookmarked content, reusing the WeekContent model, for this device and auth key.
     */
    private void getBookmarks(final int retryCount) {

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        Callback<WeekContent> getBookmarkCallback = new Callback<WeekContent>() {

            GetBookmarkEvent event = new GetBookmarkEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getBookmarks(retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(WeekContent baseResponse, Response response) {

                event.setSuccess(true);
                event.setWeekContent(baseResponse);

                // The bookmarks are stored on the application before the event is posted, so a
                // subscriber reacting to GetBookmarkEvent can already read the new list from
                // there.
                VivoGDMApplication.getInstance().setUserBookmarks(baseResponse);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        String imei = DeviceUtil.getDeviceId(VivoGDMApplication.getInstance().getApplicationContext());

        service.getBookmark(authKey, imei, getScreenWidth(), getBookmarkCallback);
    }

    public void getBlogContent(){
        getBlogContent(0);
    }

    /**
     * Loads the blog content. Without an auth key it calls notifyNotSubscriber and posts nothing.
     */
    private void getBlogContent(final int retryCount){

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        if (authKey == null || authKey.isEmpty()) {
            VivoGDMApplication.getInstance().notifyNotSubscriber();
            return;
        }

        Callback<BlogContent> getBlogContentCallback = new Callback<BlogContent>() {

            GetBlogContentEvent event = new GetBlogContentEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getBlogContent(retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(BlogContent baseResponse, Response response) {

                event.setSuccess(true);
                event.setBlogContent(baseResponse);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.getBlogContent(authKey, getBlogContentCallback);

    }

    public void getBlogSearchContent(final String keyword){
        getBlogSearchContent(keyword, 0);
    }

    /**
     * Searches blog posts by keyword. It has the same key guard as getBlogContent, and results
     * come as Posts on a GetBlogPostsEvent.
     */
    private void getBlogSearchContent(final String keyword, final int retryCount){

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        if (authKey == null || authKey.isEmpty()) {
            VivoGDMApplication.getInstance().notifyNotSubscriber();
            return;
        }

        Callback<Posts> getBlogPostsCallback = new Callback<Posts>() {

            GetBlogPostsEvent event = new GetBlogPostsEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getBlogSearchContent(keyword, retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(Posts baseResponse, Response response) {

                event.setSuccess(true);
                event.setPosts(baseResponse);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.getBlogSearchContent(authKey, keyword, getBlogPostsCallback);

    }



    public void getBabyNames(){
        getBabyNames(0);
    }

    /**
     * Loads the baby name list; it has the same key guard and reports through GetBabyNamesEvent.
     */
    private void getBabyNames(final int retryCount){

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        if (authKey == null || authKey.isEmpty()) {
            VivoGDMApplication.getInstance().notifyNotSubscriber();
            return;
        }

        Callback<BabyNames> getBabyNamesCallback = new Callback<BabyNames>() {

            GetBabyNamesEvent event = new GetBabyNamesEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getBabyNames(retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(BabyNames baseResponse, Response response) {

                event.setSuccess(true);
                event.setBabyNames(baseResponse);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.getBabyNames(authKey, getBabyNamesCallback);

    }

    public void getVaccines(){
        getVaccines(0);
    }

    /**
     * Loads the vaccine list; it has the same key guard and reports through GetVaccinesEvent.
     */
    private void getVaccines(final int retryCount){

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        if (authKey == null || authKey.isEmpty()) {
            VivoGDMApplication.getInstance().notifyNotSubscriber();
            return;
        }

        Callback<Vaccines> getVaccinesCallback = new Callback<Vaccines>() {

            GetVaccinesEvent event = new GetVaccinesEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getVaccines(retryCount + 1);
                } else {
                    event.setSuccess(false);

                    if (retrofitError.getResponse() != null) {
                        event.setOriginalMessage(retrofitError.getResponse().getStatus() + "");
                    }

                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(Vaccines baseResponse, Response response) {

                event.setSuccess(true);
                event.setVaccines(baseResponse);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.getVaccines(authKey, getVaccinesCallback);

    }

    public void getMaternityList(){
        getMaternityList(0);
    }

    /**
     * Loads the maternity list; it has the same key guard and reports through
     * GetMaternityListEvent.
     */
    private void getMaternityList(final int retryCount){
        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        if (authKey == null || authKey.isEmpty()) {
            VivoGDMApplication.getInstance().notifyNotSubscriber();
            return;
        }

        Callback<MaternityList> getMaternityListCallback = new Callback<MaternityList>() {

            GetMaternityListEvent event = new GetMaternityListEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getMaternityList(retryCount + 1);
                } else {
                    // Failures of the maternity list and wall calls carry no status code, only
                    // success=false.
                    event.setSuccess(false);
                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(MaternityList baseResponse, Response response) {

                event.setSuccess(true);
                event.setMaternityList(baseResponse);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.getMaternityList(authKey, getMaternityListCallback);
    }

    public void setMaternityList(final String item){
        setMaternityList(item, 0);
    }

    /**
     * Adds an item to the maternity list by its text. Unlike getMaternityList, it does not check
     * the auth key before sending.
     */
    private void setMaternityList(final String item, final int retryCount){
        String authKey = VivoGDMApplication.getInstance().getAuthkey();


        Callback<GenericResponse> setMaternityListCallback = new Callback<GenericResponse>() {

            SetMaternityListEvent event = new SetMaternityListEvent();

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    setMaternityList(item, retryCount + 1);
                } else {
                    event.setSuccess(false);
                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.setMaternityList(authKey, item, setMaternityListCallback);
    }

    public void updateMaternityList(final int position, final String id, final boolean status){
        updateMaternityList(position, id, status, 0);
    }

    /**
     * Marks one maternity list entry, found by id, as checked or unchecked.
     */
    private void updateMaternityList(final int position, final String id, final boolean status, final int retryCount){
        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        // The list position and the requested state are put on the event before the request, so
        // the subscriber learns which row the answer belongs to on success and failure alike. A
        // retry builds a new event with the same values.
        final UpdateMaternityListEvent event = new UpdateMaternityListEvent();
        event.setPosition(position);
        event.setChecked(status);

        Callback<GenericResponse> updateMaternityListCallback = new Callback<GenericResponse>() {

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    updateMaternityList(position, id, status, retryCount + 1);
                } else {
                    event.setSuccess(false);
                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {
                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        // The boolean is sent as the literal text true or false.
        String boolStatus = (status)? "true":"false";
        service.updateMaternityList(authKey, id, boolStatus, updateMaternityListCallback);
    }

    public void unsetMaternityList(final int position, final String id){
        unsetMaternityList(position, id, 0);
    }


    /**
     * Deletes the maternity list entry with the given id. As with updateMaternityList, the
     * position is put on the event in advance so the subscriber can remove the matching row.
     */
    private void unsetMaternityList(final int position, final String id, final int retryCount){
        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        final UnsetMaternityListEvent event = new UnsetMaternityListEvent();
        event.setPosition(position);


        Callback<GenericResponse> unsetMaternityListCallback = new Callback<GenericResponse>() {

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    unsetMaternityList(position, id, retryCount + 1);
                } else {
                    event.setSuccess(false);
                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {
                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };
        service.unsetMaternityList(authKey, id, unsetMaternityListCallback);
    }

    public void getWallPosts(){
        getWallPosts(0);
    }

    /**
     * Loads the wall posts. Without an auth key it calls notifyNotSubscriber and posts nothing.
     */
    private void getWallPosts(final int retryCount){
        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        if (authKey == null || authKey.isEmpty()) {
            VivoGDMApplication.getInstance().notifyNotSubscriber();
            return;
        }

        Callback<WallPosts> getWallPostsCallback = new Callback<WallPosts>() {

            GetWallPostsEvent event = new GetWallPostsEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getWallPosts(retryCount + 1);
                } else {
                    event.setSuccess(false);
                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(WallPosts baseResponse, Response response) {

                event.setSuccess(true);
                event.setWallPosts(baseResponse);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.getWallPosts(authKey, getWallPostsCallback);
    }

    public void setWallPost(final String title, final String text, final String date){
        setWallPost(title, text, date, 0);
    }

    /**
     * Publishes a wall post with the title, text and date exactly as given. There is no auth key
     * check, and no post id comes back on the SetWallPostEvent.
     */
    private void setWallPost(final String title, final String text, final String date, final int retryCount){
        String authKey = VivoGDMApplication.getInstance().getAuthkey();
        Callback<GenericResponse> setWallPostCallback = new Callback<GenericResponse>() {

            SetWallPostEvent event = new SetWallPostEvent();

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    setWallPost(title, text, date, retryCount + 1);
                } else {
                    event.setSuccess(false);
                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };
        service.setWallPost(authKey, title, text, date, setWallPostCallback);
    }

    public void getPostData(final String id){
        getPostData(id, 0);
    }

    /**
     * Loads one post by id. It has the same key guard as getWallPosts, and the body goes onto a
     * GetPostDataEvent.
     */
    private void getPostData(final String id, final int retryCount){

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        if (authKey == null || authKey.isEmpty()) {
            VivoGDMApplication.getInstance().notifyNotSubscriber();
            return;
        }

        Callback<PostData> getPostDataCallback = new Callback<PostData>() {

            GetPostDataEvent event = new GetPostDataEvent();

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    getPostData(id, retryCount + 1);
                } else {
                    event.setSuccess(false);
                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(PostData baseResponse, Response response) {

                event.setSuccess(true);
                event.setPostData(baseResponse);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.getPostData(authKey, id, getPostDataCallback);
    }

    public void setPostData(final String id, final String text, final String date){
        setPostData(id, text, date, 0);
    }

    /**
     * Sends text and a date for the post with the given id. There is no key check, and the event
     * carries only success.
     */
    private void setPostData(final String id, final String text, final String date, final int retryCount){
        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        Callback<GenericResponse> setPostDataCallback = new Callback<GenericResponse>() {

            SetPostDataEvent event = new SetPostDataEvent();

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    setPostData(id, text, date, retryCount + 1);
                } else {
                    event.setSuccess(false);
                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.setPostData(authKey, id, text, date, setPostDataCallback);
    }

    public void unsetWallPost(final int position, final String id){
        unsetWallPost(position, id, 0);
    }

    /**
     * Deletes the wall post with the given id. The position is put on the event beforehand so the
     * subscriber knows which list entry is affected.
     */
    private void unsetWallPost(final int position, final String id, final int retryCount){

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        final UnsetWallPostEvent event = new UnsetWallPostEvent();
        event.setPosition(position);

        Callback<GenericResponse> unsetWallPostCallback = new Callback<GenericResponse>() {

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    unsetWallPost(position, id, retryCount + 1);
                } else {
                    event.setSuccess(false);
                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.unsetWallPost(authKey, id, unsetWallPostCallback);
    }

    public void unsetWallPostComment(final int position, final String id){
        unsetWallPostComment(position, id, 0);
    }

    /**
     * Deletes a comment by id with the same position-carrying pattern as unsetWallPost, posting an
     * UnsetWallPostCommentEvent.
     */
    private void unsetWallPostComment(final int position, final String id, final int retryCount){

        String authKey = VivoGDMApplication.getInstance().getAuthkey();

        final UnsetWallPostCommentEvent event = new UnsetWallPostCommentEvent();
        event.setPosition(position);

        Callback<GenericResponse> unsetWallPostCommentCallback = new Callback<GenericResponse>() {

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getCause() != null && retrofitError.getCause().toString().contains("java.io.EOFException") && retryCount < NUMBER_OF_RETRY) {//tenta a conexao novamente
                    unsetWallPostComment(position, id, retryCount + 1);
                } else {
                    event.setSuccess(false);
                    VivoGDMApplication.getInstance().getBus().post(event);
                }
            }

            @Override
            public void success(GenericResponse baseResponse, Response response) {

                event.setSuccess(true);
                VivoGDMApplication.getInstance().getBus().post(event);
            }
        };

        service.unsetWallPostComment(authKey, id, unsetWallPostCommentCallback);
    }
    /**
     * A single request with the fixed token: it has no retry and posts no bus event, and the
     * caller's callback receives the result or the error directly.
     */
    public void checkFreeContent(Callback<GenericResponse> callback){

        service.checkFreeContent("YOUR_ACCESS_TOKEN", callback);
    }

}
