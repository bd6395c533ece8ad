/*
 * Hosts the home screen as tabs over a ViewPager, then forwards launch extras to another screen.
 * When the intent carries a non-empty url it opens PushWebActivity with that url; otherwise, when
 * both a concert and a type are present, it opens ConcertDetailActivity with them.
 */
package com.belvinor.showwhat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.adapter.HomePagerAdapter;
import com.belvinor.showwhat.model.Concert;

public class HomeActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomePagerAdapter homePagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), this);
        tabLayout = findViewById(R.id.home_tab_layout);
        viewPager = findViewById(R.id.home_view_pager);

        viewPager.setAdapter(homePagerAdapter);
        tabLayout.setTabsFromPagerAdapter(homePagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        Intent intent;
        // Extras are null on a plain launch, so nothing is forwarded; url is checked first, so an
        // intent carrying both a url and a concert opens only the web page.
        if(getIntent().getExtras()!= null){
            intent = getIntent();

            String url = intent.getStringExtra("url");
            if(url!= null && !url.equals("")){
                intent = new Intent(this, PushWebActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
            }else{
                Concert concert = (Concert) intent.getSerializableExtra("concert");
                String type = intent.getStringExtra("type");
                // Both concert and type are needed; if either is missing the home tabs stay shown
                // and nothing else opens.
                if(concert!=null&&type!=null){
                    intent = new Intent(this, ConcertDetailActivity.class);
                    intent.putExtra("concert",concert);
                    intent.putExtra("type",type);
                    startActivity(intent);
                }
            }

        }

    }
}
