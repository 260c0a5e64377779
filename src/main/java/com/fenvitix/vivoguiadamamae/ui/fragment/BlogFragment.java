/*
 * Fragment that lists blog posts. onCreateView builds the list with a header and a one-item
 * placeholder, shows a blocking progress dialog and asks the API client for the blog content. The
 * reply arrives as a GetBlogContentEvent on the bus that FragmentBase registers while the fragment
 * is attached. onBlogContentLoad closes the dialog, then either shows the loaded posts and teaser
 * or shows an error dialog. A ForbiddenEvent only closes the progress dialog, and a
 * NotSubscriberEvent shows a warning.
 */
package com.fenvitix.vivoguiadamamae.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.BlogContent;
import com.fenvitix.vivoguiadamamae.model.Post;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.GetBlogContentEvent;
import com.fenvitix.vivoguiadamamae.services.events.NotSubscriberEvent;
import com.fenvitix.vivoguiadamamae.ui.adapters.ItemBlogAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class BlogFragment extends FragmentBase {


    private List<Post> postList;
    private ListView listPostBlogView;
    private GestantesAPIClient service;
    private ProgressDialog progressDialog;
    private View header;

    public static BlogFragment newInstance() {
        BlogFragment fragment = new BlogFragment();
        return fragment;
    }

    public BlogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_blog, container, false);
        initViews(view, inflater);
        service = new GestantesAPIClient();
        // The dialog is created before the request is sent, so onBlogContentLoad always has a
        // dialog to dismiss. It stays on screen until that event arrives.
        progressDialog = ProgressDialog.show(getActivity(),"Aguarde", "Processando...");
        service.getBlogContent();
        return view;
    }

    private void initViews(View view, LayoutInflater inflater) {
        // One empty Post gives the adapter a single row to draw under the header before any
        // content arrives.
        postList = getEmptyList();
        listPostBlogView = (ListView) view.findViewById(R.id.listBlog);
        // Inflated with no parent so it can be added as a list header. It is kept in a field
        // because onBlogContentLoad later writes the teaser into it.
        header = inflater.inflate(R.layout.header_blog, null, false);
        // The header is added before setAdapter, which older ListView versions require.
        listPostBlogView.addHeaderView(header);
        ItemBlogAdapter adapter = new ItemBlogAdapter(getActivity(), R.layout.item_blog, postList, "");
        listPostBlogView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public List<Post> getEmptyList() {
        List<Post> list = new ArrayList<Post>();
        Post p = new Post();
        list.add(p);
        return list;
    }

    @Subscribe
    public void onBlogContentLoad(GetBlogContentEvent event){
        progressDialog.dismiss();
        if(event.isSuccess()){
            BlogContent blogContent = event.getBlogContent();
            // If the post list is null or empty, the placeholder row and header stay as they are
            // and no message is shown.
            if(blogContent.getPosts() != null && !blogContent.getPosts().isEmpty()){
                postList = blogContent.getPosts();
                ((TextView)header.findViewById(R.id.txtTeaser)).setText(blogContent.getTeaser());
                // A new adapter is set because the first one was built on the placeholder list.
                ItemBlogAdapter adapter = new ItemBlogAdapter(getActivity(), R.layout.item_blog, postList, "");
                listPostBlogView.setAdapter(adapter);

            }

        }else{
            SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager());
            // If building the error dialog throws ForbiddenException, no dialog is shown and the
            // application posts a forbidden event instead.
            try {
                dialog
                        .setMessage(event.getErrorMessage())
                        .setTitle(getString(R.string.title_error_message))
                        .setPositiveButtonText("Ok");
                dialog.show();
            } catch (ForbiddenException e) {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    @Subscribe
    public void onNotSubscriber(NotSubscriberEvent event){
        SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(
         getActivity(), getFragmentManager());
        // Request code 999 lets the dialog's button callbacks tell this warning apart from other
        // dialogs.
        dialog.setRequestCode(999).setMessage(getString(R.string.not_subscriber_warning)).setTitle("Atenção").setPositiveButtonText("OK");
        dialog.show();
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event){
        // The dialog may be null if the view was never created, or already closed by
        // onBlogContentLoad. Both cases are skipped.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
