/*
 * Shows one wall post with its comments and lets the user add comments or delete their own. The
 * post arrives serialized in the launching intent, and its id drives getPostData. The
 * GetPostDataEvent reply fills commentList with the post body as a synthetic first entry, followed
 * by the comments. Deleting sends the row position and comment id to unsetWallPostComment; the
 * reply handler removes that row locally, rebuilds the adapter and confirms. Each request shows
 * the shared progress dialog that the matching handler dismisses, and returning from
 * NewCommentActivity reloads everything.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.Comment;
import com.fenvitix.vivoguiadamamae.model.PostData;
import com.fenvitix.vivoguiadamamae.model.WallPost;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.GetPostDataEvent;
import com.fenvitix.vivoguiadamamae.services.events.UnsetWallPostCommentEvent;
import com.fenvitix.vivoguiadamamae.ui.adapters.ItemCommentAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class WallDetailActivity extends BaseActivity {
    private Button mBtNewComment;
    private TextView postTitle;
    private ListView mListComment;
    ProgressDialog progressDialog;
    private GestantesAPIClient service;
    /**
     * Null until the first successful load. Index 0 holds the post itself, so list positions and
     * indices here match one to one.
     */
    private ArrayList<Comment> commentList;
    private PostData postData;
    private WallPost wallPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_detail);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The intent must carry a Bundle under "bundle" holding a WallPost under "post", as
        // WallActivity.selectItem supplies. Otherwise bundle is null and this line throws.
        wallPost = (WallPost) bundle.getSerializable("post");


        setupToolbar();
        service = new GestantesAPIClient();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // check if the request code is same as what is passed  here it is 1
        super.onActivityResult(requestCode, resultCode, data);


        // NewCommentActivity is started with request code 1, so any return from it reloads the
        // post and its comments.
        if(requestCode == 1)
        {
            //atualiza a lista de comentários.
            loadData();
        }
    }

    private void initViews() {


        Tracker mTracker = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Utilidades/Mural/Post");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        mListComment = (ListView) findViewById(R.id.listComments);
        mBtNewComment = (Button) findViewById(R.id.btNewComment);
        postTitle = (TextView) findViewById(R.id.titlePost);

        mBtNewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Tracker mTracker = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/Utilidades/Mural/Post/NovoComentario")
                        .setLabel(null)
                        .build());


                Intent intent = new Intent(WallDetailActivity.this, NewCommentActivity.class);
                Bundle bundle = new Bundle();
                // Passes the same post on, in the same "bundle"/"post" shape this screen expects.
                bundle.putSerializable("post",wallPost);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 1);
            }
        });

        //exclui o comentário
        final WallDetailActivity wallDetailActivity = this;

        mListComment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                // Position 0 is the post body. Before loading it is also the only, blank, row, so
                // this guard keeps commentList from being read while it is still null.
                if ((pos == 0))//Se for o primeiro item (post), não deve apresentar o Dialog
                    return false;
                final Comment item = commentList.get(pos);
                // Only entries whose isOwner() is true offer deletion; the synthetic post entry
                // never gets here.
                if (item.isOwner()) //Só deve apresentar o Dialog para comentários do próprio usuário
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(WallDetailActivity.this);
                    alert.setTitle("Apagar comentário");
                    alert.setMessage("Deseja apagar o comentário selecionado?");
                    alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            progressDialog = ProgressDialog.show(wallDetailActivity, "Aguarde",
                                    "Processando...");
                            // The row position is sent along; onUnsetWallPostComment removes
                            // commentList at the event's position, so it has to equal this row's
                            // index.
                            service.unsetWallPostComment(pos, item.getId());
                        }
                    });

                    alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

                    alert.show();
                }
                return false;
            }
        });

        // Placeholder with one blank row, shown until the post data arrives.
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getEmptyList());
        mListComment.setAdapter(adapter);
        loadData();
    }

    public void loadData() {
        // The reply arrives as a GetPostDataEvent, handled by onPostDataLoad.
        service.getPostData(wallPost.getId());
        progressDialog = ProgressDialog.show(WallDetailActivity.this, "Aguarde",
                "Processando...");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            Tracker mTracker = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/Utilidades/Mural/Post/Voltar")
                    .setLabel(null)
                    .build());

            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        Tracker mTracker = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/Utilidades/Mural/Post/Voltar")
                .setLabel(null)
                .build());

        super.onBackPressed();
        finish();
    }


    public List<String> getEmptyList() {
        List<String> res = new ArrayList<>();
        res.add("");

        return res;
    }

    @Subscribe
    public void onPostDataLoad(GetPostDataEvent event) {
        // Dismissed before the success check, so it also closes on failure.
        progressDialog.dismiss();
        if (event.isSuccess()) {
            postData = event.getPostData();
            postTitle.setText(postData.getTitle());
            // Rebuilt on every load so comments from an earlier load never linger. With three
            // comments the list ends up with four entries: the post at 0 and the comments at 1 to
            // 3. A null comment list leaves only the post entry.
            commentList = new ArrayList<>();
            if (postData.getComments() != null) {
                commentList.addAll(postData.getComments());
            }

            //Monta o item com o texto do post
            Comment comment = new Comment(postData.getText(), postData.getAuthor(), postData.getDate());
            //Inseri o item no início da lista para que seja apresentado primeiro
            commentList.add(0, comment);

            ItemCommentAdapter adapter = new ItemCommentAdapter(this, R.layout.item_comment, commentList);

            mListComment.setAdapter(adapter);
        } else {
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            // If building the error message throws ForbiddenException, the application's forbidden
            // event is posted instead of showing a dialog.
            try{
                builder.setMessage(event.getErrorMessage()).setTitle(getString(R.string.title_error_message)).setPositiveButtonText("Ok");
                builder.show();
            }
            catch (ForbiddenException e)
            {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    @Subscribe
    public void onUnsetWallPostComment(UnsetWallPostCommentEvent event) {
        progressDialog.dismiss();
        if (event.isSuccess()) {
            // For example, deleting row 2 (the second comment) leaves the post at 0 and the first
            // comment at 1. A new adapter is then built over the shortened list.
            commentList.remove(event.getPosition());
            ItemCommentAdapter adapter = new ItemCommentAdapter(this, R.layout.item_comment, commentList);
            mListComment.setAdapter(adapter);

            createDialogDeleteSuccess();

        } else {
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            try{
                builder.setMessage(event.getErrorMessage()).setTitle(getString(R.string.title_error_message)).setPositiveButtonText("Ok");
                builder.show();
            }
            catch (ForbiddenException e)
            {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event)
    {
        // Closes this screen whenever a ForbiddenEvent arrives.
        finish();
    }

    /**
     * Exibi o diálogo de resposta ao apagar o comentário; apresentando uma mensagem de sucesso.
     */
    private void createDialogDeleteSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_attention);
        builder.setMessage(R.string.delete_comment_success);
        // The OK button does nothing beyond the dialog closing itself.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

}
