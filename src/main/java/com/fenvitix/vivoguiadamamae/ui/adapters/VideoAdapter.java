/*
 * Renders each Video as a tappable list row: getView inflates the row layout, loads the small
 * image through the shared ImageLoader, shows the title and bookmark count, and wires the row
 * container to open DetailMidiaActivity with the video. Before starting that activity it sends an
 * analytics click event whose action path comes from the current week, or from a caller-supplied
 * screen segment when no week is set. The constructor that was used decides which of the two
 * applies.
 */
package com.fenvitix.vivoguiadamamae.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.Video;
import com.fenvitix.vivoguiadamamae.model.WeekArrayEnum;
import com.fenvitix.vivoguiadamamae.ui.DetailMidiaActivity;
import com.fenvitix.vivoguiadamamae.util.DeviceHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter para os Videos
 */
public class VideoAdapter extends ArrayAdapter<Video> {

    static class ViewHolder {
        LinearLayout container;
        ImageView imgFeedItem;
        TextView mTxtContent;
        TextView mQtdLike;
    }

    private Context mContext;
    private List<Video> listItens;
    /**
     * Set only by the first constructor; when null, the click event uses middleScreenName instead.
     */
    private WeekArrayEnum currentWeek;
    private int resource;
    private String middleScreenName;

    /**
     * Construtor
     * @param context
     * @param resource
     * @param objects
     */
    public VideoAdapter(Context context, int resource, List<Video> objects, WeekArrayEnum currentWeek) {
        super(context, resource, objects);
        this.mContext = context;
        this.resource = resource;
        this.listItens = objects;
        this.currentWeek = currentWeek;
        // Empty segment, used only if currentWeek is passed in as null.
        this.middleScreenName = "";
    }

    /**
     * Construtor
     * @param context
     * @param resource
     * @param objects
     */
    public VideoAdapter(Context context, int resource, List<Video> objects, String middleScreenName) {
        super(context, resource, objects);
        this.mContext = context;
        this.resource = resource;
        this.listItens = objects;
        // currentWeek stays null here, so clicks on these rows always take the middleScreenName
        // branch.
        this.middleScreenName = middleScreenName;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position and convertView is not reused.
        convertView = inflater.inflate(resource,parent, false);

        holder.imgFeedItem = (ImageView) convertView
                .findViewById(R.id.imgFeedItem);

        holder.mTxtContent = (TextView) convertView
                .findViewById(R.id.txtContent);

        holder.mQtdLike = (TextView) convertView.findViewById(R.id.qtdLike);

        holder.container = (LinearLayout) convertView.findViewById(R.id.containerItem);

        // Every row is at least the container_item_height dimension tall, truncated to whole
        // pixels.
        int containerHeight = (int) mContext.getResources().getDimension(R.dimen.container_item_height);
        holder.container.setMinimumHeight(containerHeight);
        final Video video = getItem(position);

        // Only a non-empty image URL is loaded. On a tablet the image is first capped at the
        // height_image_item_feed dimension, and then ImageLoader fills the view.
        if ( video.getImageSmall() != null && !video.getImageSmall().isEmpty() )
        {
            if(DeviceHelper.with(mContext).isTablet()) {
                int imgHeight = (int) mContext.getResources().getDimension(R.dimen.height_image_item_feed);
                holder.imgFeedItem.setMaxHeight(imgHeight);
            }
            ImageLoader.getInstance().
                    displayImage( video.getImageSmall(), holder.imgFeedItem );
        }


        // Titles wrap to at most three lines, with an ellipsis at the end, and show at size 14, or
        // 18 on tablets, with the text view's padding removed.
        if ( video.getTitle() != null && !video.getTitle().isEmpty() )
        {
            holder.mTxtContent.setEllipsize(TextUtils.TruncateAt.END);
            holder.mTxtContent.setMaxLines(3);
            int txtSize = 14;
            if(DeviceHelper.with(mContext).isTablet()) {
                txtSize = 18;
            }
            holder.mTxtContent.setTextSize(txtSize);
            holder.mTxtContent.setPadding(0,0,0,0);
            holder.mTxtContent.setText( video.getTitle() );
        }

        if ( video.getBookmarksCount() != null && !video.getBookmarksCount().isEmpty() )
        {
            holder.mQtdLike.setText(video.getBookmarksCount());
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), DetailMidiaActivity.class);
                Bundle bundle = new Bundle();
                // The video travels as a Serializable under the key "midia", inside a Bundle
                // stored as the "bundle" extra, so the receiving activity must read it by those
                // two keys.
                bundle.putSerializable("midia", video);
                i.putExtra("bundle", bundle);
                // Weeks whose ordinal is below 53 are tagged "Semana/" and the others "Mês/", e.g.
                // ordinal 4 with label L gives "/<screen>/Semana/L/Videos/Item". Both branches
                // cast mContext to an Activity whose application is VivoGDMApplication.
                if(currentWeek != null) {
                    Tracker mTracker = ((VivoGDMApplication) ((Activity) mContext).getApplication())
                            .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click")
                            .setAction("/" + ((VivoGDMApplication) ((Activity) mContext).getApplication()).getScreenName() +
                                    "/" + (currentWeek.ordinal() < 53 ? "Semana/" : "Mês/") + currentWeek.getLabel() + "/Videos/Item")
                            .setLabel(video.getTitle()).build());
                } else {
                    // Without a week, the action is "/" + screen name + middleScreenName +
                    // "/Videos/Item", labelled with the video title.
                    Tracker mTracker = ((VivoGDMApplication) ((Activity) mContext).getApplication())
                            .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click")
                            .setAction("/" + ((VivoGDMApplication) ((Activity) mContext).getApplication()).getScreenName() +
                                    middleScreenName + "/Videos/" + "Item")
                            .setLabel(video.getTitle()).build());
                }
                getContext().startActivity(i);
            }
        });

        return convertView;
    }

}
