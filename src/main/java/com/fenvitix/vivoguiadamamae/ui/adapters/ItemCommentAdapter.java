/*
 * Renders comments as rows of text, author, date and time, reusing rows through a ViewHolder
 * stored as the view tag. The comment's date string is parsed by DateConverterUtil into a Joda
 * DateTime and converted to a java.util.Date. It is then formatted twice with commons-lang
 * DateFormatUtils, once as day/month/year and once as 24-hour time.
 */
package com.fenvitix.vivoguiadamamae.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.Comment;
import com.fenvitix.vivoguiadamamae.util.DateConverterUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.joda.time.DateTime;

public class ItemCommentAdapter extends ArrayAdapter<Comment> {

    private int resource;
    private List<Comment> listItens;

    public ItemCommentAdapter(Context context, int resource,
            List<Comment> listItens) {
        super(context, resource, listItens);

        this.resource = resource;
        this.listItens = listItens;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holderBox;
        if (convertView == null) {

            holderBox = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(resource, parent, false);
            convertView.setTag(holderBox);

            holderBox.text = (TextView) convertView.findViewById(R.id.txtPost);
            holderBox.author = (TextView) convertView
                    .findViewById(R.id.txtPostAuthor);
            holderBox.date = (TextView) convertView
                    .findViewById(R.id.txtPostDate);
            holderBox.hour = (TextView) convertView
                    .findViewById(R.id.txtPostHour);

        } else {
            holderBox = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each bind, so a recycled row keeps nothing from its previous
        // comment.
        Comment comment = getItem(position);

        holderBox.text.setText(comment.getText());
        holderBox.author.setText(comment.getAuthor());

        // If parsing yields null, both the date and the hour are shown as empty strings rather
        // than left over from a recycled row.
        DateTime mDate = DateConverterUtil.getDataFromddMMyyyyHHmmss(comment
                .getDate());

        Date storeDataJava = mDate != null ? mDate.toDate() : null;

        // DateFormatUtils.format uses the default time zone and locale. "dd/MM/yyyy" zero-pads day
        // and month and prints a four-digit year.
        String inputDate = storeDataJava != null ? DateFormatUtils.format(
                storeDataJava, "dd/MM/yyyy") : "";

        // "HH:mm" is 24-hour time, so quarter past nine in the evening prints as "21:15".
        String hour = storeDataJava != null ? DateFormatUtils.format(
                storeDataJava, "HH:mm") : "";

        holderBox.date.setText(inputDate);
        holderBox.hour.setText(hour);

        return convertView;
    }

    static class ViewHolder {
        TextView text;
        TextView author;
        TextView date;
        TextView hour;
    }
}
