/*
 * Lets the user write a comment on one wall post, send it with a local timestamp through
 * GestantesAPIClient, and react to the outcome when a SetPostDataEvent arrives. onCreate reads the
 * post before initViews, because initViews shows the post's title and the send handler uses its
 * id. A valid send opens a progress dialog that stays up until onSetPostData dismisses it, so
 * progressDialog is state shared between the click and the event handler. On success, a dialog's
 * OK button closes the screen. On failure, the error text is shown, or the application's forbidden
 * event is posted when reading that text raises ForbiddenException.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.WallPost;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.SetPostDataEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.joda.time.DateTime;

public class NewCommentActivity extends BaseActivity{

    private Button sendButton;
    private EditText commentText;
    private GestantesAPIClient service;
    /**
     * Created only when a non-blank comment is sent; onSetPostData dismisses it, so that handler
     * expects a send to have happened first.
     */
    ProgressDialog progressDialog;
    /**
     * The post being commented on, taken from the launching Intent; it supplies both the title
     * shown and the id sent with the comment.
     */
    private WallPost wallPost;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_comment);

        final Intent intent = getIntent();

        // The caller must put a Bundle extra named "bundle" holding a serializable WallPost under
        // "post"; without the extra, args is null and the next line throws NullPointerException.
        Bundle args = intent.getBundleExtra("bundle");
        wallPost = (WallPost) args.getSerializable("post");

        setupToolbar();
        service = new GestantesAPIClient();


        // Enable the "Up" button for the app icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    private void initViews(){
        // Records one screen view each time the views are set up, which happens once per onCreate.
        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Utilidades/Mural/Post/NovoComentario");
        t.send(new HitBuilders.AppViewBuilder().build());
        // Kept so the anonymous click listener can pass the activity as a Context, since this
        // inside the listener refers to the listener.
        final NewCommentActivity newComment = this;
        sendButton = (Button) findViewById(R.id.btEnviar);
        titleText = (TextView) findViewById(R.id.commentTitle);
        titleText.setText(wallPost.getTitle());
        commentText = (EditText) findViewById(R.id.commentText);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String comment = commentText.getText().toString();

                // Whitespace-only input trims to length 0 and is refused with a dialog; accepted
                // input is sent untrimmed, so " hi " is posted with its spaces.
                if(comment.trim().length() > 0) {
                    DateTime dateTime = new DateTime();
                    // Formatted in the device's default time zone, e.g. a send at 9:05:03 pm ends
                    // in 21:05:03 after the date part.
                    String postDate = DateFormatUtils.format(dateTime.toDate(), "yyyy-MM-dd HH:mm:ss");

                    // The request is started, then the progress dialog is shown; the outcome is
                    // handled in onSetPostData.
                    service.setPostData(wallPost.getId(), comment, postDate);
                    progressDialog = ProgressDialog.show(newComment, "Aguarde", "Processando...");

                } else{

                    final SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(
                            newComment, getSupportFragmentManager());
                    builder
                            .setMessage("Favor preencher o campo de texto do seu comentário.")
                            .setTitle("Atenção")
                            .setPositiveButtonText("Ok");

                    builder.show();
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
                    .setAction("/Utilidades/Mural/Post/NovoComentario/Voltar")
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
                .setAction("/Utilidades/Mural/Post/NovoComentario/Voltar")
                .setLabel(null)
                .build());
        super.onBackPressed();
        finish();
    }

    @Subscribe
    public void onSetPostData(SetPostDataEvent event){

        // Closes the dialog opened by the send click; the hit label below comes from the same
        // isSuccess flag that chooses the branch.
        progressDialog.dismiss();

        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);

        t.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/Utilidades/Mural/Post/NovoComentario/Enviar")
                .setLabel(event.isSuccess()?"Sucesso":"Erro")
                .build());

        if(event.isSuccess()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Atenção");
            builder.setMessage("Comentário enviado com sucesso!");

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
