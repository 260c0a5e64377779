/*
 * Shows the wall as a list of post titles and lets the user open, add or delete posts. Loading and
 * deleting go through GestantesAPIClient, and the replies arrive as Otto events in the @Subscribe
 * methods. Those methods dismiss the shared progress dialog and rebuild the adapter from
 * wallPostList. Until the first successful load, the list holds a single blank row and
 * wallPostList is null, so the click handlers check it before indexing. Coming back from the
 * new-post or detail screen, both started with request code 1, triggers a fresh load.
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

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.WallPost;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.GetWallPostsEvent;
import com.fenvitix.vivoguiadamamae.services.events.NotSubscriberEvent;
import com.fenvitix.vivoguiadamamae.services.events.UnsetWallPostEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class WallActivity extends BaseActivity {
    private Button mBtNewPost;
    private ListView mListWall;
    /**
     * Holds the last progress dialog shown by loadData or by the delete confirmation; the event
     * handlers dismiss whichever dialog this field holds at that moment.
     */
    ProgressDialog progressDialog;
    private GestantesAPIClient service;
    /**
     * Null until the first successful GetWallPostsEvent. After that, its indices match the adapter
     * rows, because loadWallPostList adds the titles in the same order.
     */
    private List<WallPost> wallPostList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall);
        setupToolbar();
        service = new GestantesAPIClient();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    /**
     * Quando chamado deve atualizar a lista de posts
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // check if the request code is same as what is passed  here it is 1
        super.onActivityResult(requestCode, resultCode, data);
        // NewPostActivity and WallDetailActivity are both started with request code 1, so
        // returning from either one reloads the wall whatever the resultCode is.
        if(requestCode == 1)
        {
            //atualiza a lista de posts.
            loadData();
        }
    }


    private void initViews() {
        // Records a screen view for the wall each time the views are set up.
        Tracker mTracker = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Utilidades/Mural");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        mListWall = (ListView) findViewById(R.id.listMenuUtilities);
        mBtNewPost = (Button) findViewById(R.id.btNewPost);

        mBtNewPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Tracker mTracker = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/Utilidades/Mural/NovoPost")
                        .setLabel(null)
                        .build());


                Intent intent = new Intent(WallActivity.this, NewPostActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        mListWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                selectItem(position);
            }
        });

        // Kept for the dialog listener below, where "this" would be the listener rather than the
        // activity.
        final WallActivity wallActivity = this;

        mListWall.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                // Enquanto a lista não foi carregada só existe o item vazio
                if (wallPostList == null)
                    return false;
                // pos indexes wallPostList directly, which works because loadWallPostList builds
                // the adapter rows in list order.
                final WallPost item = wallPostList.get(pos);
                if (item.isOwner() && item.isErasable()) //Só deve apresentar o Dialog para posts do próprio usuário
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(WallActivity.this);
                    alert.setTitle("Apagar post");
                    alert.setMessage("Deseja apagar o post selecionado?");
                    alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            progressDialog = ProgressDialog.show(wallActivity, "Aguarde",
                                    "Processando...");
                            // The row position travels with the post id; onUnsetWallPost removes
                            // the entry at the event's position, so that index must still point at
                            // this post when the reply comes back.
                            service.unsetWallPost(pos, item.getId());
                        }
                    });

                    alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

                    alert.show();
                    // Consumed, so lifting the finger does not also open the post behind the question.
                    return true;
                }
                // No question was shown: the long click is reported as not consumed.
                return false;
            }
        });

        // Placeholder adapter with the single blank row from getEmptyList, shown until the posts
        // arrive.
        mListWall.setAdapter(new ArrayAdapter<String>(this, R.layout.item_utilities, android.R.id.text1, getEmptyList()));

        loadData();
    }

    private void loadData() {
        // The reply arrives later as a GetWallPostsEvent, which onWallPostsLoad handles.
        service.getWallPosts();
        progressDialog = ProgressDialog.show(this, "Aguarde",
                "Processando...");
    }

    private void selectItem(int position) {

        // Ignores taps on the blank placeholder row shown before any posts have loaded.
        if (wallPostList != null)
        {
            WallPost wallPost = wallPostList.get(position);

            Tracker mTracker = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/Utilidades/Mural/Item")
                    .setLabel(wallPost.getTitle())
                    .build());

            // Keeps only ASCII letters, digits and spaces, then turns spaces into underscores. For
            // example, "Dicas de Sono!" becomes "Dicas_de_Sono" and the topic
            // "utilidades-mural-Dicas_de_Sono". A title such as "!!!" becomes empty, so no
            // subscription is made.
            String contextName =  wallPost.getTitle().replaceAll("[^A-Za-z0-9 ]", "").replace(" ", "_");
            if ((contextName != null) && (!contextName.isEmpty())){
                FirebaseMessaging.getInstance().subscribeToTopic("utilidades-mural-" + contextName);
            }


            //Apresenta a tela "WallDetailActivity" com o post clicado como parâmetro.
            Intent it = new Intent(this, WallDetailActivity.class);
            // The detail screen reads the post back from the "bundle" extra under the "post" key.
            // Request code 1 makes onActivityResult reload the wall when the user returns.
            Bundle b = new Bundle();
            b.putSerializable("post",wallPost);
            it.putExtra("bundle", b);
            startActivityForResult(it, 1);
        }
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
                    .setAction("/Utilidades/Mural/Voltar")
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
                .setAction("/Utilidades/Mural/Voltar")
                .setLabel(null)
                .build());

        super.onBackPressed();
        finish();
    }


    /**
     * Returns a one-element array holding an empty string, which gives the list one blank row
     * before any data exists.
     */
    public String[] getEmptyList() {
        String[] res = {""};

        return res;
    }

    /**
     * Builds a fresh adapter from the current titles. Both callers reach this only once
     * wallPostList has been set by a successful load.
     */
    private void loadWallPostList(){
        List<String> wallPosts = new ArrayList<>();
        for (WallPost post : wallPostList) {
            wallPosts.add(post.getTitle());
        }
        mListWall.setAdapter(new ArrayAdapter<String>(this, R.layout.item_utilities, android.R.id.text1, wallPosts));
    }

    @Subscribe
    public void onWallPostsLoad(GetWallPostsEvent event) {
        // Dismissed before the success check, so the dialog also closes when the request fails.
        progressDialog.dismiss();
        if (event.isSuccess()) {
            wallPostList = event.getWallPosts().getPosts();
            loadWallPostList();
        } else {
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            // If building the error message throws ForbiddenException, no dialog is shown; the
            // application's forbidden event is posted instead.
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
    public void onUnsetWallPost(UnsetWallPostEvent event) {
        progressDialog.dismiss();
        if (event.isSuccess()) {
            // Removes the post locally instead of reloading, then redraws. The index is the
            // position that was handed to unsetWallPost.
            wallPostList.remove(event.getPosition());
            loadWallPostList();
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
    public void onNotSubscriber(NotSubscriberEvent event)
    {
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
        builder.setRequestCode(999).setMessage(getString(R.string.not_subscriber_warning)).setTitle("Atenção").setPositiveButtonText("OK");
        builder.show();
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event)
    {
        // Closes the wall whenever a ForbiddenEvent reaches this screen.
        finish();
    }

}
