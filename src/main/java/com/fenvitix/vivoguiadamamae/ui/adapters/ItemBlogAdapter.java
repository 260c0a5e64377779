/*
 * Binds Post objects to blog rows with a title, text and a small image loaded through Universal
 * Image Loader. Rows are reused through a ViewHolder stored as the view tag. For a post with a
 * non-null id, a tap on the row's container sends a click event to the app tracker. It then opens
 * DetailMidiaActivity with the post serialized into a bundle. The click path needs the context to
 * be an Activity whose application is VivoGDMApplication.
 */
package com.fenvitix.vivoguiadamamae.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.Post;
import com.fenvitix.vivoguiadamamae.ui.DetailMidiaActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ItemBlogAdapter extends ArrayAdapter<Post> {

    private int resource;
    private List<Post> listItens;
    private Context mContext;
    /**
     * Placed directly after the screen name in the event action, before "/Item".
     */
    private String middleScreenName;

    public ItemBlogAdapter(Context context, int resource,
            List<Post> listObjeto, String middleScreenName) {
        super(context, resource, listObjeto);

        this.resource = resource;
        this.listItens = listObjeto;
        this.mContext = context;
        this.middleScreenName = middleScreenName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is built once per inflated view and found again through the tag when the view
        // is recycled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(resource, parent, false);
            convertView.setTag(viewHolder);

            viewHolder.imgFeedItem = (ImageView) convertView
                    .findViewById(R.id.contentImage);

            viewHolder.titlePost = (TextView) convertView
                    .findViewById(R.id.titlePost);

            viewHolder.textPost = (TextView) convertView
                    .findViewById(R.id.textPost);

            viewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.containerBlog);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Post post = getItem(position);

        // Title and text are set on every bind, so a recycled row never keeps a previous post's
        // text. TextView shows null as empty.
        viewHolder.titlePost.setText(post.getTitle());
        viewHolder.textPost.setText(post.getText());

        // A null or empty URL goes to the else branch rather than being passed to the loader.
        if (post.getImageSmall() != null
                && !post.getImageSmall().isEmpty()) {
            ImageLoader.getInstance().displayImage(post.getImageSmall(),
                    viewHolder.imgFeedItem);
        } else {
            // A recycled row would otherwise keep, or still receive, an earlier post's image.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.imgFeedItem);
            viewHolder.imgFeedItem.setImageDrawable(null);
        }

        // A new listener is set on each bind, so it captures the post now shown in the row.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posts without an id ignore taps entirely: no event is sent and nothing is
                // opened.
                if (post.getId() != null) {
                    Intent it = new Intent(ItemBlogAdapter.this.getContext(),
                            DetailMidiaActivity.class);

                    Bundle mBundle = new Bundle();
                    // The post goes under "midia" inside a bundle stored under "bundle", the same
                    // two keys ArticleAdapter uses for DetailMidiaActivity.
                    mBundle.putSerializable("midia", post);

                    it.putExtra("bundle", mBundle);

                    ((VivoGDMApplication) ((Activity)mContext).getApplication())
                            .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER)
                            .send(new HitBuilders.EventBuilder()
                                    .setCategory("Click")
                                    .setAction(
                                            "/"
                                                    + ((VivoGDMApplication) ((Activity)mContext)
                                                            .getApplication())
                                                    .getScreenName()
                                                    + middleScreenName
                                                    + "/Item")
                                    .setLabel(post.getTitle())
                                    .build());

                    // The tracker event is sent first, with the post title as its label, and only
                    // then is the activity started.
                    getContext().startActivity(it);

                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout container;
        ImageView imgFeedItem;
        TextView titlePost;
        TextView textPost;
    }
}
