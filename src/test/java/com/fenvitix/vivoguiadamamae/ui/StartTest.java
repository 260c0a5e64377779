package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTutorialWhoseEntrarOpensLoginAndLaterStartsGoToLogin() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Activity tutorial = next(splash);
        assertTrue(tutorial instanceof TutorialActivity);

        tutorial.findViewById(R.id.btSkipTutorial).performClick();
        assertTrue(next(tutorial) instanceof LoginActivity);

        assertTrue(next(launch()) instanceof LoginActivity);
    }
}
