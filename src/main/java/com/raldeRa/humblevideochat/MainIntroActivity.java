/*
 * Shows a fullscreen intro of three fixed slides, which LogInActivity starts on first launch, and
 * logs an analytics event each time it is created.
 */
package com.raldeRa.humblevideochat;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

public class MainIntroActivity extends IntroActivity {

    FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, ahead of the base class's own setup.
        setFullscreen(true);

        super.onCreate(savedInstanceState);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Slides appear in the order they are added; none of them scrolls.
        addSlide(new SimpleSlide.Builder()
                .title(R.string.firstSlideTitle)
                .description(R.string.firstSlideDescription)
                .image(R.drawable.man_woman_call_slide1)
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .scrollable(false)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.secondSlideTitle)
                .description(R.string.secondSlideDescription)
                .image(R.drawable.location_symbol_blue_slide2)
                .background(R.color.orange)
                .backgroundDark(R.color.darkOrange)
                .scrollable(false)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.thirdSlideTitle)
                .description(R.string.thirdSlideDescription)
                .image(R.drawable.rocket_slide3)
                .background(R.color.skyBlue)
                .backgroundDark(R.color.navy)
                .scrollable(false)
                .build());

        // Logged on every onCreate, including recreation, so it counts displays rather than
        // distinct users.
        firebaseAnalytics.logEvent("infoscreen_wird_angezeigt", null);



    }
}
