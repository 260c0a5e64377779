/*
 * Shows a detail screen for one media item passed in the launching intent: a Video, an Article,
 * or, for any other object, a Post. onCreate reads the item, and one of three init methods fills
 * the shared views and wires the share and play buttons. For videos and articles it also marks the
 * bookmark icon when the item's id is already in the application's cached bookmarks. The bookmark
 * button calls the API client, and the two @Subscribe handlers then confirm or roll back the icon
 * and the contentBookmarked flag, updating the cached lists on success. The screen view and each
 * user action are sent to the analytics tracker.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.Article;
import com.fenvitix.vivoguiadamamae.model.Post;
import com.fenvitix.vivoguiadamamae.model.Video;
import com.fenvitix.vivoguiadamamae.model.WeekContent;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.SetBookmarkEvent;
import com.fenvitix.vivoguiadamamae.services.events.UnsetBookmarkEvent;
import com.fenvitix.vivoguiadamamae.util.SharedPreferencesHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Views are looked up in initViews, and onCreate calls it before any init method, because those
 * methods write straight into the view fields.
 */
public class DetailMidiaActivity extends BaseActivity
{
    private ImageView imgBackground;
    private RelativeLayout overlayLayout;
    private ImageView imgIcon;
    private ImageView btPlay;
    private ImageView btShare;
    private RadioButton btBookmark;
    private TextView txtTitle;
    private TextView txtDescription;
    private TextView txtText;
    /**
     * Id of the shown item, set by whichever init method runs; the bookmark calls send it and the
     * cached-list lookups compare against it.
     */
    private String contentId;
    /**
     * Last confirmed bookmark state. The click handler reads it to choose between set and unset,
     * but only the event handlers change it, so the icon can run ahead of it until the result
     * event arrives.
     */
    private boolean contentBookmarked;
    private GestantesAPIClient service;
    private Context context;
    /**
     * The deserialized item. onOptionsItemSelected, onBackPressed and both event handlers use
     * instanceof on it to pick the media kind and its title.
     */
    private Object midia;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_detail_midia );
        setupToolbar ();
        getSupportActionBar ().setDisplayHomeAsUpEnabled ( true );
        service = new GestantesAPIClient ();
        context = this;

        initViews ();

        // The caller must put a Bundle under "bundle" holding a Serializable under "midia".
        // Anything that is neither a Video nor an Article falls to the else branch and is cast to
        // Post there.
        midia = getIntent ().getBundleExtra ( "bundle" ).getSerializable ( "midia" );

        // Screen names are the application's screen name plus a kind suffix with no leading slash:
        // if getScreenName returned "Home", a video screen would be named "Home/Video".
        Tracker tracker = ( ( VivoGDMApplication ) getApplication () ).getTracker ( VivoGDMApplication.TrackerName.APP_TRACKER );

        boolean isFirstTime = false;

        if ( midia instanceof Video )
        {
            initVideoMode ( midia );
            tracker.setScreenName ( ( ( VivoGDMApplication ) getApplication () ).getScreenName () + "/Video" );
            // The flag is read with a default of true and then written false, so only the first
            // video opened after install sees true; swapping these two calls would hide the
            // overlay even on the first time.
            isFirstTime = SharedPreferencesHelper.read ( context, "vivo_guiadamamae", "firstTimeVideo", true );
            SharedPreferencesHelper.write ( context, "vivo_guiadamamae", "firstTimeVideo", false );
        }
        else if ( midia instanceof Article )
        {
            initArticleMode ( midia );
            tracker.setScreenName ( ( ( VivoGDMApplication ) getApplication () ).getScreenName () + "/Artigo" );
        }
        else
        {
            initPostMode ( midia );
            tracker.setScreenName ( ( ( VivoGDMApplication ) getApplication () ).getScreenName () + "/Post" );

            // Posts cannot be bookmarked here, so the button is hidden and the handlers' list
            // updates only cover videos and articles.
            btBookmark.setVisibility ( View.GONE );
        }

        // The player overlay is shown only the first time a video is opened
        if ( isFirstTime )
        {
            overlayLayout.setVisibility ( View.VISIBLE );
        }

        // Sends one screen view for whichever name was set above; it must come after the branch so
        // the kind suffix is in place.
        tracker.send ( new HitBuilders.AppViewBuilder ().build () );
    }

    /**
     * Fills the views for a blog post and wires a tap on the description to open the blog and a
     * tap on share to send the title. No bookmark lookup is done because the button is hidden for
     * posts.
     */
    private void initPostMode ( Object midia )
    {
        final Post post = ( Post ) midia;
        contentId = post.getId ();

        imgIcon.setImageResource ( R.drawable.ic_balao );

        btPlay.setVisibility ( View.GONE );

        txtTitle.setText ( post.getTitle () );
        // Newlines are stripped from the blogger and blog names so the text is always exactly two
        // lines: a blogger "X\n" on blog "Y" becomes "X\nBlog: Y".
        txtDescription.setText ( post.getBlogger ().replace ( "\n", "" ) + "\nBlog: " + post.getBlogName ().replace ( "\n", "" ) );
        // Only the subtitle has its newlines removed; the body text keeps its own line breaks
        // below it.
        txtText.setText ( post.getSubtitle ().replace ( "\n", "" ) + "\n" + post.getText () );

        // The background image is loaded only for a non-empty URL; otherwise the layout's own
        // background stays.
        if ( post.getImageMiddle ()!= null && !post.getImageMiddle ().isEmpty () )
        {
            ImageLoader.getInstance ().displayImage ( post.getImageMiddle (), imgBackground );
        }

        txtDescription.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( View view )
            {
                // Opens the blog link in whatever app handles ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse ( post.getBlogLink () ));
                startActivity ( intent );
            }
        } );

        btShare.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text is the title followed by a space and the store page link.
                intent.putExtra ( Intent.EXTRA_TEXT, post.getTitle () + " https://play.google.com/store/apps/details?id=com.fenvitix.vivoguiadamamae" );
                intent.setType("text/plain");
                // The chooser always opens, even when one app could take the text, with the
                // send_to string as its title.
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));

                ((VivoGDMApplication) getApplication ()).getTracker (VivoGDMApplication.TrackerName.APP_TRACKER ).send (new HitBuilders.EventBuilder()
                        .setCategory ( "Click" )
                        .setAction ( "/" + ((VivoGDMApplication) getApplication ()).getScreenName () + "/Post" + "/Compartilhar" )
                        .setLabel ( post.getTitle () )
                        .build () );
            }
        });
    }

    /**
     * Fills the views for an article and wires sharing. It then scans the cached bookmarked
     * articles and, on the first id match, marks the item bookmarked and shows the selected icon.
     */
    private void initArticleMode ( Object midia )
    {
        final Article article = ( Article ) midia;
        contentId = article.getId ();

        imgIcon.setImageResource ( R.drawable.ic_folha_1 );

        btPlay.setVisibility ( View.GONE );

        txtTitle.setText ( article.getTitle () );
        txtDescription.setText ( article.getImageDescription () );
        txtText.setText ( article.getText () );

        if ( article.getImageMiddle ()!= null && !article.getImageMiddle ().isEmpty () )
        {
            ImageLoader.getInstance ().displayImage ( article.getImageMiddle (), imgBackground );
        }

        btShare.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra ( Intent.EXTRA_TEXT, article.getTitle () + " https://play.google.com/store/apps/details?id=com.fenvitix.vivoguiadamamae" );
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));

                ((VivoGDMApplication) getApplication ()).getTracker (VivoGDMApplication.TrackerName.APP_TRACKER ).send (new HitBuilders.EventBuilder()
                        .setCategory ( "Click" )
                        .setAction ( "/" + ((VivoGDMApplication) getApplication ()).getScreenName () + "/Artigo" + "/Compartilhar" )
                        .setLabel ( article.getTitle () )
                        .build () );
            }
        });

        // The cache may not be loaded yet. In that case the flag stays false and the plain icon
        // stays, so a tap will try to set the bookmark.
        if ( VivoGDMApplication.getInstance ().getUserBookmarks () != null )
        {
            for ( Article item : VivoGDMApplication.getInstance ().getUserBookmarks ().getArticles () )
            {
                if ( item.getId ().equals ( contentId ) )
                {
                    contentBookmarked = true;
                    btBookmark.setBackground ( getResources ().getDrawable ( R.drawable.ic_like_detail_sel ) );
                    break;
                }
            }
        }
    }

    /**
     * Fills the views for a video, wires the play and share buttons, loads the background image
     * and checks the cached bookmarked videos the same way as for articles. txtDescription is left
     * as the layout has it.
     */
    private void initVideoMode ( Object midia )
    {
        final Video video = ( Video ) midia;
        contentId = video.getId ();

        imgIcon.setImageResource ( R.drawable.ic_play );

        txtTitle.setText ( video.getTitle () );
        txtText.setText ( video.getDescription () );

        btPlay.setOnClickListener ( new View.OnClickListener()
        {
            @Override
            public void onClick ( View view )
            {
                // A null or empty source makes the tap do nothing, and no Play event is sent.
                if ( video.getSource () != null && !video.getSource ().isEmpty () )
                {
                    String url = video.getSource ();
                    Intent i = new Intent (Intent.ACTION_VIEW, Uri.parse(url));
                    // setDataAndType sets the same URI together with the video/mp4 type, so only
                    // players that accept that type are offered.
                    i.setDataAndType(Uri.parse(url), "video/mp4");
                    startActivity ( i );

                    ((VivoGDMApplication) getApplication ()).getTracker (VivoGDMApplication.TrackerName.APP_TRACKER ).send (new HitBuilders.EventBuilder()
                            .setCategory ( "Click" )
                            .setAction ( "/" + ((VivoGDMApplication) getApplication ()).getScreenName () + "/Video" + "/Play" )
                            .setLabel ( video.getId () + "_" + video.getTitle () )
                            .build () );
                }
            }
        } );

        btShare.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra ( Intent.EXTRA_TEXT, video.getTitle () + " https://play.google.com/store/apps/details?id=com.fenvitix.vivoguiadamamae" );
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));

                ((VivoGDMApplication) getApplication ()).getTracker (VivoGDMApplication.TrackerName.APP_TRACKER ).send (new HitBuilders.EventBuilder()
                        .setCategory ( "Click" )
                        .setAction ( "/" + ((VivoGDMApplication) getApplication ()).getScreenName () + "/Video" + "/Compartilhar" )
                        .setLabel ( video.getTitle () )
                        .build () );
            }
        });

        if ( video.getImageMiddle ()!= null && !video.getImageMiddle ().isEmpty () )
        {
            ImageLoader.getInstance ().displayImage ( video.getImageMiddle (), imgBackground );
        }

        if ( VivoGDMApplication.getInstance ().getUserBookmarks () != null )
        {
            for ( Video item : VivoGDMApplication.getInstance ().getUserBookmarks ().getVideos () )
            {
                if ( item.getId ().equals ( contentId ) )
                {
                    contentBookmarked = true;
                    btBookmark.setBackground ( getResources ().getDrawable ( R.drawable.ic_like_detail_sel ) );
                    break;
                }
            }
        }
    }


    /**
     * Binds every view field and attaches the bookmark click handler and the player overlay. It
     * must run before the init methods, which write into these views.
     */
    private void initViews ()
    {
        imgBackground = (ImageView) findViewById ( R.id.imgBackground );
        imgIcon = (ImageView) findViewById ( R.id.imgIcon );
        btPlay = (ImageView) findViewById ( R.id.btPlay );
        btShare = (ImageView) findViewById ( R.id.btShare );
        btBookmark = (RadioButton) findViewById ( R.id.btBookmark );
        txtTitle = (TextView) findViewById ( R.id.txtTitle );
        txtDescription = (TextView) findViewById ( R.id.txtDescription );
        txtText = (TextView) findViewById ( R.id.txtText );

        btBookmark.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( View view )
            {
                // The icon flips at once; if the request fails, the matching event handler puts it
                // back.
                if ( contentBookmarked )
                {
                    service.unsetBookmark ( contentId );
                    btBookmark.setBackground ( getResources ().getDrawable ( R.drawable.ic_like_detail ) );
                }
                else
                {
                    service.setBookmark ( contentId );
                    btBookmark.setBackground ( getResources ().getDrawable ( R.drawable.ic_like_detail_sel ) );
                }
            }
        } );


        RelativeLayout mainLayout = (RelativeLayout) findViewById ( R.id.mainLayout );
        // Inflating with mainLayout as root attaches the overlay to it and returns mainLayout, so
        // overlayLayout is found inside the returned view.
        View rootView = getLayoutInflater ().inflate ( R.layout.view_player_overlay, mainLayout );
        overlayLayout = ( RelativeLayout ) rootView.findViewById ( R.id.overlayLayout );

        // A single tap anywhere on the overlay hides it for the rest of this screen's life.
        overlayLayout.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( View view )
            {
                overlayLayout.setVisibility ( View.GONE );
            }
        } );
    }

    /**
     * Inflates menu_empty and returns true so the options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu ( Menu menu )
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater ().inflate ( R.menu.menu_empty, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        // The settings item is consumed with no action; the Up button logs a back event and closes
        // the screen; any other item goes to the superclass.
        int id = item.getItemId ();

        //noinspection SimplifiableIfStatement
        if ( id == R.id.action_settings )
        {
            return true;
        } else if ( id == android.R.id.home )
        {
            String type;

            if ( midia instanceof Video )
            {
                type = "Video";
            }
            else if ( midia instanceof Article )
            {
                type = "Artigo";
            }
            else
            {
                type = "Post";
            }

            // The label is the item's title, picked with the same kind order as type, so a Post is
            // cast only after both other checks fail.
            String label = (midia instanceof Video ? ( (Video) midia ).getTitle () : midia instanceof Article ? ( (Article) midia ).getTitle () : ( (Post) midia ).getTitle ());
            ( (VivoGDMApplication) getApplication () ).getTracker ( VivoGDMApplication.TrackerName.APP_TRACKER ).send ( new HitBuilders.EventBuilder ()
                    .setCategory ( "Click" )
                    .setAction ( "/" + ( (VivoGDMApplication) getApplication () ).getScreenName () + "/" + type + "/Voltar" )
                    .setLabel ( label )
                    .build () );
            finish();
            return true;
        }

        return super.onOptionsItemSelected ( item );
    }

    @Override
    public void onBackPressed()
    {
        // Logs the same Voltar event as the Up button, for example action "/Home/Artigo/Voltar"
        // with the article title as label, before leaving.
        String type;

        if ( midia instanceof Video )
        {
            type = "Video";
        }
        else if ( midia instanceof Article )
        {
            type = "Artigo";
        }
        else
        {
            type = "Post";
        }

        String label = (midia instanceof Video ? ( (Video) midia ).getTitle () : midia instanceof Article ? ( (Article) midia ).getTitle () : ( (Post) midia ).getTitle ());
        ( (VivoGDMApplication) getApplication () ).getTracker ( VivoGDMApplication.TrackerName.APP_TRACKER ).send ( new HitBuilders.EventBuilder ()
                .setCategory ( "Click" )
                .setAction ( "/" + ( (VivoGDMApplication) getApplication () ).getScreenName () + "/" + type + "/Voltar" )
                .setLabel ( label )
                .build () );
        // The superclass call finishes the activity by default, and the extra finish() makes the
        // close explicit.
        super.onBackPressed();
        finish();
    }

    /**
     * On success the item is appended to a copy of the cached list of its kind, the copy is stored
     * back on the cached object, and a Favoritar event and a toast follow. On failure the flag and
     * icon go back to not bookmarked.
     */
    @Subscribe
    public void onSetBookmark ( SetBookmarkEvent event )
    {
        if ( event.isSuccess () )
        {
            contentBookmarked = true;
            // The cached object is changed in place and then passed back to setUserBookmarks so
            // the application keeps the updated instance.
            WeekContent userBookmarks = VivoGDMApplication.getInstance ().getUserBookmarks ();

            if ( midia instanceof Video )
            {
                // Appending to a new ArrayList avoids adding to the list returned by getVideos,
                // which may not accept additions; the copy replaces it through setVideos.
                ArrayList<Video> list = new ArrayList<Video> ( userBookmarks.getVideos () );
                list.add ( ( Video ) midia );

                userBookmarks.setVideos ( list );
                VivoGDMApplication.getInstance ().setUserBookmarks ( userBookmarks );

                ( (VivoGDMApplication) getApplication () ).getTracker ( VivoGDMApplication.TrackerName.APP_TRACKER ).send ( new HitBuilders.EventBuilder ()
                        .setCategory ( "Click" )
                        .setAction ( "/" + ( (VivoGDMApplication) getApplication () ).getScreenName () + "/Video" + "/Favoritar" )
                        .setLabel ( ( (Video) midia ).getTitle () )
                        .build () );
            }
            else if ( midia instanceof Article )
            {
                ArrayList<Article> list = new ArrayList<Article> ( userBookmarks.getArticles () );
                list.add ( ( Article ) midia );

                userBookmarks.setArticles ( list );
                VivoGDMApplication.getInstance ().setUserBookmarks ( userBookmarks );

                ( (VivoGDMApplication) getApplication () ).getTracker ( VivoGDMApplication.TrackerName.APP_TRACKER ).send ( new HitBuilders.EventBuilder ()
                        .setCategory ( "Click" )
                        .setAction ( "/" + ( (VivoGDMApplication) getApplication () ).getScreenName () + "/Artigo" + "/Favoritar" )
                        .setLabel ( ( (Article) midia ).getTitle () )
                        .build () );
            }

            Toast.makeText ( this, "Adicionado aos seus favoritos!", Toast.LENGTH_SHORT ).show ();
        }
        else
        {
            contentBookmarked = false;
            btBookmark.setBackground ( getResources ().getDrawable ( R.drawable.ic_like_detail ) );
        }
    }

    /**
     * On success the first cached entry whose id equals contentId is removed from a copy of the
     * list, a Desfavoritar event is sent with that entry's title, and a toast follows. On failure
     * the flag and icon go back to bookmarked.
     */
    @Subscribe
    public void onUnsetBookmark ( UnsetBookmarkEvent event )
    {
        if ( event.isSuccess () )
        {
            contentBookmarked = false;
            WeekContent userBookmarks = VivoGDMApplication.getInstance ().getUserBookmarks ();

            if ( midia instanceof Video )
            {
                ArrayList<Video> list = new ArrayList<Video> ( userBookmarks.getVideos () );

                for ( Video item : list )
                {
                    if ( item.getId ().equals ( contentId ) )
                    {
                        ( (VivoGDMApplication) getApplication () ).getTracker ( VivoGDMApplication.TrackerName.APP_TRACKER ).send ( new HitBuilders.EventBuilder ()
                                .setCategory ( "Click" )
                                .setAction ( "/" + ( (VivoGDMApplication) getApplication () ).getScreenName () + "/Video" + "/Desfavoritar" )
                                .setLabel ( item.getTitle () )
                                .build () );
                        // The immediate break is needed: removing from the list the for-each is
                        // walking would make its next step throw ConcurrentModificationException.
                        // If no id matches, the copy is stored back unchanged and no event is
                        // sent.
                        list.remove ( item );
                        break;
                    }
                }

                userBookmarks.setVideos ( list );
                VivoGDMApplication.getInstance ().setUserBookmarks ( userBookmarks );

            }
            else if ( midia instanceof Article )
            {
                ArrayList<Article> list = new ArrayList<Article> ( userBookmarks.getArticles () );

                for ( Article item : list )
                {
                    if ( item.getId ().equals ( contentId ) )
                    {
                        ( (VivoGDMApplication) getApplication () ).getTracker ( VivoGDMApplication.TrackerName.APP_TRACKER ).send ( new HitBuilders.EventBuilder ()

                                .setCategory ( "Click" )
                                .setAction ( "/" + ( (VivoGDMApplication) getApplication () ).getScreenName () + "/Artigo" + "/Desfavoritar" )
                                .setLabel ( item.getTitle () )
                                .build () );
                        list.remove ( item );
                        break;
                    }
                }

                // The article list gets the same copy, remove and store-back steps as the video
                // list above.
                userBookmarks.setArticles ( list );
                VivoGDMApplication.getInstance ().setUserBookmarks ( userBookmarks );
            }


            // The toast shows after any successful unset, even when no cached entry matched.
            Toast.makeText ( this, "Removido dos seus favoritos!", Toast.LENGTH_SHORT ).show ();
        }
        else
        {
            // A failed unset means the server still holds the bookmark, so the flag and the
            // selected icon are restored to match it.
            contentBookmarked = true;
            btBookmark.setBackground ( getResources ().getDrawable ( R.drawable.ic_like_detail_sel ) );
        }
    }
}
