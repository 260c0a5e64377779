/*
 * Runs the tutorial: a ViewPager shows the three fixed slides from getTutorial through
 * TutorialAdapter, and an IconPageIndicator tracks the current page. The btClose extra gives the
 * skip button one of two roles. When true, the button only closes the screen; otherwise it records
 * firstTime as false in shared preferences and opens LoginActivity. The screen itself and each
 * selected page subscribe the device to a Firebase topic, while analytics logs the screen view and
 * the button clicks.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.ui.adapters.Tutorial;
import com.fenvitix.vivoguiadamamae.ui.adapters.TutorialAdapter;
import com.fenvitix.vivoguiadamamae.ui.anim.DepthPageTransformer;
import com.fenvitix.vivoguiadamamae.util.SharedPreferencesHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends BaseActivity {

    /**
     * Intent extra; when true, the skip button reads Fechar and only closes the screen.
     */
    public static final String PARAM_BT_CLOSE = "btClose";
    private ViewPager viewPager;
    private TutorialAdapter tutorialAdapter;
    private IconPageIndicator icon;
    private Button btSkipTutorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        initViews();

        FirebaseMessaging.getInstance().subscribeToTopic("tutorial");

    }

    private void initViews() {
        Tracker mTracker = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Tutorial");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        viewPager = (ViewPager) findViewById(R.id.pager);
        icon = (IconPageIndicator) findViewById(R.id.crumb_tutorial);
        btSkipTutorial = (Button) findViewById(R.id.btSkipTutorial);
        tutorialAdapter = new TutorialAdapter(this, getSupportFragmentManager(), getTutorial());
        // Passing true makes the pager draw its pages in reverse order while DepthPageTransformer
        // animates them.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(tutorialAdapter);
        // Gap between pages, in pixels.
        viewPager.setPageMargin(15);

        // A missing extra counts as false, so a plain launch gets the Entrar behaviour.
        if (getIntent().getBooleanExtra(PARAM_BT_CLOSE, false)) {
            btSkipTutorial.setText(getString(R.string.fechar));
            btSkipTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                            VivoGDMApplication.TrackerName.APP_TRACKER);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Click")
                            .setAction("/Tutorial/Voltar")
                            .setLabel(null)
                            .build());

                    TutorialActivity.this.finish();
                }
            });
        } else {
            btSkipTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                            VivoGDMApplication.TrackerName.APP_TRACKER);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Click")
                            .setAction("/Tutorial/Entrar")
                            .setLabel(null)
                            .build());

                    // Only this path writes firstTime=false to the named preferences file before
                    // going to login; the Fechar path leaves the flag as it was.
                    SharedPreferencesHelper.write(TutorialActivity.this, "vivo_guiadamamae", "firstTime", false);
                    Intent intent = new Intent(TutorialActivity.this, LoginActivity.class);
                    startActivity(intent);
                    TutorialActivity.this.finish();
                    // Called after finish() so the slide-enter animation applies to the switch to
                    // the login screen.
                    TutorialActivity.this.overridePendingTransition(R.anim.slide_enter_in, R.anim.slide_enter_out);
                }
            });
        }

        // The listener is set on the indicator rather than the pager, because setViewPager below
        // binds the indicator to the pager; page changes reach this code through the indicator.
        icon.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item instead of the position argument. Index 0 maps to
                // tela1, index 1 to tela2, and any later index, including the third slide, to
                // tela3.
                int index = viewPager.getCurrentItem();
                switch (index) {
                    case 0:
                        FirebaseMessaging.getInstance().subscribeToTopic("tutorial-tela1");
                        break;
                    case 1:
                        FirebaseMessaging.getInstance().subscribeToTopic("tutorial-tela2");
                        break;
                    default:
                        FirebaseMessaging.getInstance().subscribeToTopic("tutorial-tela3");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must come after setAdapter, because the indicator reads the pager's adapter when it is
        // bound.
        icon.setViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tutorial, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the slides with double-brace initialization, which creates an anonymous ArrayList
     * subclass. The order MAMÃE, PAPAI, BEBÊ fixes pages 0 to 2, and so also fixes which tela
     * topic each page reports.
     */
    private List<Tutorial> getTutorial() {
        return new ArrayList<Tutorial>() {{
            add(new Tutorial("Veja dicas de médicos, cuidados com a saúde, e informações úteis como receitas e vacinas.",
                    "MAMÃE", R.drawable.mae));
            add(new Tutorial("Conheça passos importantes na preparação da família para a chegada do bebê com práticas a serem tomadas em cada fase da gestação.",
                    "PAPAI", R.drawable.pai));
            add(new Tutorial("Acompanhe o desenvolvimento do bebê a cada semana da gestação até completar o 1º ano de vida.",
                    "BEBÊ", R.drawable.bebe));
        }};
    }
}
