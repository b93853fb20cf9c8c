/*
 * Shows a swipeable series of awareness slides, one inflated layout per page, with a row of dot
 * indicators and Skip and Next buttons. The slide list in layouts is read by both the adapter and
 * the dot builder, so its length sets both the page count and the dot count. Each page change
 * rebuilds the dots and relabels Next. Skip closes the activity at once, while Next moves forward
 * one page or closes the activity from the last page.
 */
package com.evrivel.meriawaaz;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ChildrenAwarenessActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] layouts;
    private Button btnSkip, btnNext;

    /**
     * This listener is registered in onCreate after the adapter is set. Only onPageSelected does
     * any work; the two scroll callbacks are empty.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        // This runs for each newly selected page. It rebuilds the dots to highlight that page and
        // shows Finish instead of Next when the index is the last one.
        public void onPageSelected(int position) {
            addBottomDots(position);

            // changing the next button text between next and finish
            if (position == layouts.length - 1) {
                // last page. make button text finish
                btnNext.setText(getString(R.string.finish));
            } else {
                // still pages are left
                btnNext.setText(getString(R.string.next));
                // Skip is made visible on every page except the last. The last-page branch leaves
                // Skip's visibility as it was.
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_children_awareness);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        // layouts of all awareness slides
        layouts = new int[]{
                R.layout.aware_child_one,
                R.layout.aware_child_two,
                R.layout.aware_child_three,
                R.layout.aware_child_four,
                R.layout.aware_child_six,
                R.layout.aware_child_seven};
        // adding bottom dots
        addBottomDots(0);
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        // The listener is added after the explicit addBottomDots(0) call above, and that call is
        // what highlights the first page.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHomeScreen();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checking for last page
                // if last page the screen will be closed
                int current = getItem(1);
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    /**
     * This rebuilds the indicator row from scratch on every call. It removes the old dots, adds
     * one TextView per layout in the inactive colour, then recolours the dot at currentPage.
     * currentPage must be below layouts.length, because the length check only guards an empty
     * slide list.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];
        int colorsActive = getResources().getColor(R.color.white);
        int colorsInactive = getResources().getColor(R.color.colorPrimaryLight);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive);
    }

    /**
     * This offsets the pager's current index by i without any bounds check. The caller compares
     * the result against layouts.length.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    private void launchHomeScreen() {
        finish();
    }


    /**
     * The adapter serves one page per entry in layouts. It inflates the page's layout when the
     * pager asks for it and detaches it when the page is dropped.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot set to false, inflate returns the new page itself. The page is
            // then added to the container by hand and returned as the page key.
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }
        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity check works because instantiateItem returns the inflated view itself
            // as the page key.
            return view == object;
        }
    }
}
