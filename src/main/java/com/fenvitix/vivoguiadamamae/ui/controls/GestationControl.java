/*
 * Custom view that shows a circular progress bar with a caption, plus optional weight texts. Every
 * constructor runs init, which inflates the layout and caches the child views, so fillInfo and
 * setup work on any constructed instance. fillInfo only replaces weight texts. setup parses the
 * enum label as a number, animates the bar up to it and uses the enum's ordinal to pick the scale,
 * the plural caption and whether the baby info is shown.
 */
package com.fenvitix.vivoguiadamamae.ui.controls;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.WeekArrayEnum;

public class GestationControl extends FrameLayout {

    /**
     * Shown for ordinals below 40. setup hides it with INVISIBLE, so it keeps its space in the
     * layout.
     */
    private RelativeLayout containerBabyInfo;
    private TextView txtWeightValue;
    private TextView txtWeightInfo;
    private TextView txtMetric;
    private ProgressBar progress;
    private FrameLayout containerProgress;

    public GestationControl(Context context) {
        super(context);
        init(context);
    }

    public GestationControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestationControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates control_gestation with this view as the root, so findViewById below finds the
     * inflated children inside this control.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_gestation, this);
        txtWeightValue = (TextView) findViewById(R.id.txtWeightValue);
        txtWeightInfo = (TextView) findViewById(R.id.txtWeightInfo);
        txtMetric = (TextView) findViewById(R.id.txtMetric);
        containerBabyInfo = (RelativeLayout) findViewById(R.id.containerBabyInfo);

        progress = (ProgressBar) findViewById(R.id.progressCircular);
        containerProgress = (FrameLayout) findViewById(R.id.containerProgress);
    }

    /**
     * Each text is replaced only when its argument is non-null and non-empty. Passing null or ""
     * for one argument keeps the text already shown and still updates the others.
     */
    public void fillInfo(String infoWeight, String valueWeight, String infoMetric){
        if(valueWeight != null && !valueWeight.isEmpty())
            txtWeightValue.setText(valueWeight);
        if(infoWeight != null && !infoWeight.isEmpty())
            txtWeightInfo.setText(infoWeight);
        if(infoMetric != null && !infoMetric.isEmpty())
            txtMetric.setText(infoMetric);
    }

    public void setup(WeekArrayEnum weekEnum){
        // The trimmed label must be a plain integer or a NumberFormatException is thrown. The
        // parsed value is both the progress target and the plural quantity.
        Integer week = Integer.parseInt(weekEnum.getLabel().trim());
        int maxProgress = 40;
        // Ordinals 0 to 39 use a 40-step scale, and from ordinal 40 on the scale is 12. For
        // example, a label of 6 at ordinal 40 or above fills half the circle, and the same label
        // below 40 fills 6/40.
        if(weekEnum.ordinal() >= 40){
            maxProgress = 12; // 12 months
        }
        progress.setMax(maxProgress);
        // Drives the ProgressBar's progress property through setProgress, from 0 up to the parsed
        // value over 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofInt(progress, "progress", 0, week);
        anim.setDuration(500);
        anim.start();
        TextView txtNumber = (TextView) findViewById(R.id.txtNumber);
        TextView txtWeekMonth = (TextView) findViewById(R.id.txtWeekMonth);
        txtNumber.setText(weekEnum.getLabel());
        // Ordinals below 40 take the week plural. Ordinals 40 to 52 also take the week plural, and
        // ordinals from 53 re-parse the untrimmed label for the month plural.
        if(weekEnum.ordinal() < 40){
            //Week
            txtWeekMonth.setText(getResources().getQuantityString(R.plurals.week_plural,week));
            containerBabyInfo.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerProgress.getLayoutParams();
            // A value of 0 removes the CENTER_VERTICAL rule. setLayoutParams must be called again
            // so the changed rule is applied.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            containerProgress.setLayoutParams(layoutParams);
        }else{
            //Meses
            if(weekEnum.ordinal() < 53)
                txtWeekMonth.setText(getResources().getQuantityString(R.plurals.week_plural,week));
            else
                txtWeekMonth.setText(getResources().getQuantityString(R.plurals.month_plural, Integer.parseInt(weekEnum.getLabel())));
            containerBabyInfo.setVisibility(INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerProgress.getLayoutParams();
            // Centers the progress container vertically while the baby info beside it is hidden.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            containerProgress.setLayoutParams(layoutParams);
        }
    }

}
