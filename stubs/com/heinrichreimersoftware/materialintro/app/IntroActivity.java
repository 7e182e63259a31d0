// Stand-in for the material-intro library (not served by a registry here): shows the added slides one
// by one with a Next button, Done on the last; Done returns RESULT_OK, Back returns RESULT_CANCELED.
package com.heinrichreimersoftware.materialintro.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * Each addSlide appends a slide and redraws the current one, and the single button steps forward
 * until it finishes with RESULT_OK. Slides change only through that button, with no swiping or
 * page indicator, unlike material-intro, whose slides sit in a swipeable pager. In this stub,
 * addSlide before onCreate fails because the views do not exist yet.
 */
public class IntroActivity extends AppCompatActivity {
    private final List<SimpleSlide> slides = new ArrayList<>();
    private boolean fullscreen;
    private int position;
    private LinearLayout layout;
    private TextView title;
    private TextView description;
    private ImageView image;
    private Button button;

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        image = new ImageView(this);
        title = new TextView(this);
        title.setTextSize(24);
        description = new TextView(this);
        description.setTextSize(16);
        title.setTextColor(0xFFFFFFFF);
        description.setTextColor(0xFFFFFFFF);
        button = new Button(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < slides.size() - 1) {
                    show(position + 1);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        for (View view : new View[]{image, title, description, button}) {
            layout.addView(view);
        }
        setContentView(layout);
    }

    public void addSlide(SimpleSlide slide) {
        slides.add(slide);
        show(position);
    }

    private void show(int index) {
        position = index;
        SimpleSlide slide = slides.get(index);
        image.setImageResource(slide.image);
        title.setText(slide.title);
        description.setText(slide.description);
        layout.setBackgroundColor(ContextCompat.getColor(this, slide.background));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, slide.backgroundDark));
        button.setText(index == slides.size() - 1 ? "Done" : "Next");
    }
}
