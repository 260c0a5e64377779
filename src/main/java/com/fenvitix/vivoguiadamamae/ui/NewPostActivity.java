/*
 * Lets the user write a new wall post with a title and body, send it with a local timestamp
 * through GestantesAPIClient, and react to the outcome when a SetWallPostEvent arrives. The send
 * click checks the title first and then the body, and only when both are non-blank does it start
 * the request and open a progress dialog. onSetWallPost later dismisses that dialog, so
 * progressDialog is state shared between the click and the event handler. Success shows a
 * confirmation whose OK closes the screen; failure shows the error text, or posts the
 * application's forbidden event when reading that text raises ForbiddenException.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.SetWallPostEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.joda.time.DateTime;

public class NewPostActivity extends BaseActivity {

    private Button sendButton;
    private EditText titleText;
    private EditText commentText;
    private GestantesAPIClient service;
    /**
     * Created only when a complete post is sent; onSetWallPost dismisses it, so that handler
     * expects a send to have happened first.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);

        setupToolbar();
        service = new GestantesAPIClient();


        // Enable the "Up" button for the app icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    private void initViews(){
        // Records one screen view per onCreate, since initViews runs once from there.
        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Utilidades/Mural/NovoPost");
        t.send(new HitBuilders.AppViewBuilder().build());
        // Kept so the anonymous click listener can pass the activity as a Context, since this
        // inside the listener refers to the listener.
        final NewPostActivity newPost = this;
        sendButton = (Button) findViewById(R.id.btEnviar);
        titleText = (EditText) findViewById(R.id.postTitle);
        commentText = (EditText) findViewById(R.id.postContent);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String title = titleText.getText().toString();
                String comment = commentText.getText().toString();

                // Title is checked before body, so when both are blank only the title message
                // appears; whitespace-only text counts as blank because of trim.
                if(title.trim().length() == 0){

                    final SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(
                            newPost, getSupportFragmentManager());
                    builder
                            .setMessage("Favor preencher o campo do título do seu post.")
                            .setTitle("Atenção")
                            .setPositiveButtonText("Ok");

                    builder.show();

                } else if(comment.trim().length() == 0){

                    final SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(
                            newPost, getSupportFragmentManager());
                    builder
                            .setMessage("Favor preencher o campo de texto do seu post.")
                            .setTitle("Atenção")
                            .setPositiveButtonText("Ok");

                    builder.show();
                }
                else{
                    DateTime dateTime = new DateTime();
                    // Uses the device's default time zone, e.g. 9:05:03 pm is written as 21:05:03
                    // after the date part; title and body go out untrimmed.
                    String postDate = DateFormatUtils.format(dateTime.toDate(), "yyyy-MM-dd HH:mm:ss");

                    // The request is started, then the progress dialog is shown; the outcome is
                    // handled in onSetWallPost.
                    service.setWallPost(title, comment, postDate);
                    progressDialog = ProgressDialog.show(newPost, "Aguarde", "Processando...");
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        // Up sends the same Voltar event as onBackPressed and then closes this screen.
        if(id == android.R.id.home) {
            Tracker t = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/Utilidades/Mural/NovoPost/Voltar")
                    .setLabel(null)
                    .build());
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);

        t.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/Utilidades/Mural/NovoPost/Voltar")
                .setLabel(null)
                .build());
        super.onBackPressed();
        finish();
    }

    @Subscribe
    public void onSetWallPost(SetWallPostEvent event){

        // Closes the dialog opened by the send click; the hit label comes from the same isSuccess
        // flag that chooses the branch below.
        progressDialog.dismiss();

        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);

        t.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/Utilidades/Mural/NovoPost/Enviar")
                .setLabel(event.isSuccess() ? "Sucesso" : "Erro")
                .build());

        if(event.isSuccess()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Atenção");
            builder.setMessage("Post enviado com sucesso!");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The screen closes only when OK is pressed, so the confirmation is seen
                    // first.
                    finish();
                }
            });
            builder.show();
        } else {

            final SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(
                    this, getSupportFragmentManager());

            // getErrorMessage can throw ForbiddenException; in that case no error dialog appears
            // and the application's forbidden event is posted instead.
            try {
                builder
                        .setMessage(event.getErrorMessage())
                        .setTitle(getString(R.string.title_error_message))
                        .setPositiveButtonText("Ok");

                builder.show();
            } catch (ForbiddenException ex) {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event) {
        // Any ForbiddenEvent received while subscribed closes this screen.
        finish();
    }
}
