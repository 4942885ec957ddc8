/*
 * Shows a four-slide introduction on first launch and, on later launches, routes straight to a
 * screen chosen from the saved session. AppPreferences holds the first-launch flag. When the flag
 * is off, SessionStore is checked for a user session, then a business session, each needing a
 * non-empty token. The pager, dots and buttons all read slideLayouts: the page listener updates
 * the dots and button labels, and pressing next on the last slide calls goToSignIn. goToSignIn
 * clears the first-launch flag so later launches take the redirect branch.
 */
package xyz.pelletec.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.pelletec.app.R;
import xyz.pelletec.app.model.AuthUser;
import xyz.pelletec.app.model.BusinessUpdateRequest;
import xyz.pelletec.app.prefs.SessionStore;
import xyz.pelletec.app.util.AppPreferences;

public class WalkThrough extends AppCompatActivity {

    AppPreferences sessionPrefs;
    TextView skipText, nextText;
    LinearLayout dotsLayout;
    ViewPager viewPager;
    WalkThrough.SlidePagerAdapter pagerAdapter;
    private TextView[] dotViews;
    /**
     * Assigned in onCreate, which must happen before updateDots(0) and setAdapter because both
     * read its length.
     */
    private int[] slideLayouts;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // With four slides, position 3 is the last and shows "start"; positions 1 and 2 show
        // "next" with previous visible; position 0 hides previous.
        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            if (position == slideLayouts.length - 1) {
                nextText.setText(R.string.start);
                skipText.setVisibility(View.VISIBLE);
                skipText.setText(R.string.previous);
            } else if (position != 0) {
                nextText.setText(R.string.next);
                skipText.setVisibility(View.VISIBLE);
                skipText.setText(R.string.previous);
            } else {
                nextText.setText(R.string.next);
                skipText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Rebuilds every dot on each call. Each dot first takes the inactive colour at index
     * currentPos, then the current dot takes the active colour at the same index. Both colour
     * arrays therefore need at least one entry per slide.
     */
    private void updateDots(int currentPos) {

        int colorActiveList[] ;
        int colorInactiveList[];

        dotViews = new TextView[slideLayouts.length];
        colorActiveList = getResources().getIntArray(R.array.array_dot_active);
        colorInactiveList = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(colorInactiveList[currentPos]);
            dotsLayout.addView(dotViews[i]);
        }
        // Skips colouring the current dot when there are no slides.
        if (dotViews.length > 0) {
            dotViews[currentPos].setTextColor(colorActiveList[currentPos]);
        }
    }

    private int nextPosition(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    private int previousPosition(int offset) {
        return viewPager.getCurrentItem() - offset;
    }

    /**
     * The flag is saved before leaving, so the next launch skips the walkthrough.
     */
    private void goToSignIn() {
        sessionPrefs.setFirstTimeLaunch(false);
        startActivity(new Intent(WalkThrough.this, SignInActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);

        sessionPrefs = new AppPreferences(this);

        // These branches start the next screen and close this one. The walkthrough setup below
        // still runs.
        if (!sessionPrefs.isFirstTimeLaunch()) {
            AuthUser user = SessionStore.getUser(this);
            BusinessUpdateRequest business = SessionStore.getBusiness(this);
            Intent intent ;

            // The user session takes precedence over a business session. A stored user with an
            // empty token starts nothing, so the walkthrough is shown instead.
            if (user != null) {
                if (!user.getToken().equals("")) {
                    intent = new Intent(WalkThrough.this, UserMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else if (business != null) {
                if (!business.getToken().equals("")) {
                    intent = new Intent(WalkThrough.this, BusinessMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                intent = new Intent(WalkThrough.this, SignInActivity.class);
                startActivity(intent);
                finish();
            }
        }

        setContentView(R.layout.activity_walkthrough);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipText = (TextView) findViewById(R.id.txtskip);
        nextText = (TextView) findViewById(R.id.txtnext);

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one page from the current one.
                int current = previousPosition(1);
                if (current <= slideLayouts.length){
                    viewPager.setCurrentItem(current);
                } else {
                    goToSignIn();
                }
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances one page. From the last page, 3 + 1 = 4 is not below 4, so it goes to
                // sign-in.
                int current = nextPosition(1);
                if (current < slideLayouts.length) {
                    viewPager.setCurrentItem(current);
                } else {
                    goToSignIn();
                }
            }
        });


        slideLayouts = new int[]{
            R.layout.slide_one,R.layout.slide_two,R.layout.slide_three,R.layout.slide_four
        };

        updateDots(0);

        pagerAdapter = new WalkThrough.SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Inflates each page from slideLayouts[position] and adds it to the container. The page view
     * itself is the key object, which is why isViewFromObject compares by identity and destroyItem
     * removes that same view.
     */
    private class SlidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        
        public SlidePagerAdapter() {
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(slideLayouts[position], container, false);
            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v =(View) object;
            container.removeView(v);
        }
    }
}
