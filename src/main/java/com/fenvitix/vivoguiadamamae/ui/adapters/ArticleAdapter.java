/*
 * Binds Article objects to list rows, each showing a small image, a title clipped to three lines
 * and a bookmark count. A tap on a row sends an analytics click event and then opens
 * DetailMidiaActivity with the article in a bundle. The two constructors decide how the event path
 * is built. One takes a WeekArrayEnum and files clicks under a week or month segment. The other
 * takes a middle screen-name segment. The context must be an Activity whose application is
 * VivoGDMApplication, because the click handler casts it to reach the tracker and the screen name.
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
import com.fenvitix.vivoguiadamamae.model.Article;
import com.fenvitix.vivoguiadamamae.model.WeekArrayEnum;
import com.fenvitix.vivoguiadamamae.ui.DetailMidiaActivity;
import com.fenvitix.vivoguiadamamae.util.DeviceHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArticleAdapter extends ArrayAdapter<Article> {

    private Context mContext;
    private List<Article> listItens;
    private int resource;
    /**
     * Null when the string-taking constructor is used, which sends clicks down the
     * middle-screen-name branch of the event path.
     */
    private WeekArrayEnum currentWeek;
    /**
     * Appended directly after the screen name with no separator added, so any slash it needs must
     * be part of the value itself.
     */
    private String middleScreenName;

    public ArticleAdapter(Context context, int resource,
            List<Article> listItens, WeekArrayEnum currentWeek) {
        super(context, resource, listItens);

        this.mContext = context;
        this.resource = resource;
        this.listItens = listItens;
        this.currentWeek = currentWeek;
        // With a non-null week this value is never read. If null is passed as the week, the click
        // action becomes "/" + screen name + "/Artigos/Item".
        this.middleScreenName = "";

    }

    public ArticleAdapter(Context context, int resource,
            List<Article> listItens, String middleScreenName) {
        super(context, resource, listItens);
        this.mContext = context;
        this.resource = resource;
        this.listItens = listItens;
        this.middleScreenName = middleScreenName;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holderBox;
        // The incoming view is dropped and a fresh row is inflated on every call. The holder is
        // never stored as a tag, and views skipped by the checks below keep the layout's defaults
        // rather than another article's values.
        convertView = null;

        holderBox = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(resource, parent, false);

        holderBox.imgFeedItem = (ImageView) convertView
                .findViewById(R.id.imgFeedItem);
        holderBox.mTxtContent = (TextView) convertView
                .findViewById(R.id.txtContent);
        holderBox.mQtdLike = (TextView) convertView
                .findViewById(R.id.qtdLike);
        holderBox.container = (LinearLayout) convertView
                .findViewById(R.id.containerItem);
        // getDimension returns pixels as a float, and the cast truncates any fractional part.
        int heightMinimum = (int) mContext.getResources().getDimension(
                R.dimen.container_item_height);
        holderBox.container.setMinimumHeight(heightMinimum);

        final Article article = getItem(position);

        // The image is requested only for a non-null, non-empty URL; otherwise the image view
        // stays as inflated.
        if (article.getImageSmall() != null
                && !article.getImageSmall().isEmpty()) {

            // On tablets the image height is capped at the height_image_item_feed dimension,
            // converted to whole pixels.
            if (DeviceHelper.with(mContext).isTablet()) {
                int heightImage = (int) mContext.getResources().getDimension(
                        R.dimen.height_image_item_feed);
                holderBox.imgFeedItem.setMaxHeight(heightImage);
            }

            ImageLoader.getInstance().displayImage(article.getImageSmall(),
                    holderBox.imgFeedItem);

        }

        if (article.getTitle() != null && !article.getTitle().isEmpty()) {
            holderBox.mTxtContent.setEllipsize(TextUtils.TruncateAt.END);
            holderBox.mTxtContent.setMaxLines(3);

            // setTextSize(float) reads the value as scaled pixels, giving 18sp on tablets and 14sp
            // elsewhere.
            int textSize = DeviceHelper.with(mContext).isTablet() ? 18 : 14;
            holderBox.mTxtContent.setTextSize(textSize);
            holderBox.mTxtContent.setPadding(0, 0, 0, 0);
            holderBox.mTxtContent.setText(article.getTitle());

        }

        // The count is a string shown as-is; a null or empty count leaves qtdLike with its layout
        // text.
        if (article.getBookmarksCount() != null && !article.getBookmarksCount().isEmpty()) {
            holderBox.mQtdLike.setText(article.getBookmarksCount());
        }

        // The listener captures this position's final article, so each fresh row carries its own
        // handler.
        holderBox.container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(ArticleAdapter.this.getContext(),
                                DetailMidiaActivity.class);

                        Bundle mBundle = new Bundle();
                        // The article is stored under "midia" inside a bundle that is itself put
                        // under "bundle", so the receiver must read both keys in that order.
                        mBundle.putSerializable("midia", article);

                        it.putExtra("bundle", mBundle);

                        // Casting mContext throws ClassCastException unless the adapter was built
                        // with an Activity whose application is VivoGDMApplication.
                        Tracker mTracker = ((VivoGDMApplication) ((Activity)mContext)
                                .getApplication())
                                .getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);

                        // An ordinal below 53 gives "Semana/", and 53 or higher gives "Mês/". For
                        // example, screen name S, ordinal 10 and label L give the action
                        // "/S/Semana/L/Artigos/Item".
                        if (currentWeek != null) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Click")
                                    .setAction(
                                            "/"
                                                    + ((VivoGDMApplication) ((Activity)mContext)
                                                            .getApplication())
                                                    .getScreenName()
                                                    + "/"
                                                    + (currentWeek.ordinal() < 53 ? "Semana/"
                                                            : "Mês/")
                                                    + currentWeek.getLabel()
                                                    + "/Artigos/Item")
                                    .setLabel(article.getTitle()).build());
                        }else{
                            // Here the action is "/" + screen name + middleScreenName +
                            // "/Artigos/Item", with the article title as the event label in both
                            // branches.
                            mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click")
                            .setAction(
                                    "/"
                                            + ((VivoGDMApplication) ((Activity)mContext)
                                                    .getApplication())
                                                    .getScreenName()
                                                    + middleScreenName
                                            + "/Artigos/Item")
                            .setLabel(article.getTitle()).build());
                        }

                        // The event is sent before the activity starts, so a tap is tracked even
                        // if the launch fails.
                        getContext().startActivity(it);
                    }
                });

        return convertView;
    }

    /**
     * Filled fresh on every getView call and only used locally there.
     */
    static class ViewHolder {
        ImageView imgFeedItem;
        TextView mTxtContent;
        TextView mQtdLike;
        LinearLayout container;
    }

}
