/*
 * Lists two language codes in a vertical list with dividers for the user to choose from. A tap
 * passes the chosen code to LocaleManager.setNewLocale, opens OnboardActivity and finishes this
 * screen, so back does not return to it.
 */
package com.belvinor.showwhat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.adapter.OnboardLangRowAdapter;
import com.belvinor.showwhat.helper.LocaleManager;

import java.util.ArrayList;

public class OnboardLangActivity extends BaseActivity {

    private static final String TAG = "OnboardLangActivity";

    private RecyclerView recyclerView;
    private OnboardLangRowAdapter mAdapter;
    ArrayList<String> langs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard_lang);

        // The adapter receives this same list, so a row's position indexes it directly in the
        // click handler.
        langs.add("zh-rHK");
        langs.add("en");

        recyclerView = findViewById(R.id.onboardLang_rvLang);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                LinearLayoutManager.VERTICAL);
        // If the divider drawable cannot be loaded, the decoration keeps its default divider.
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.recyclerview_horizontal_divider);
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new OnboardLangRowAdapter(this, langs);
        mAdapter.setOnItemClickListener(new OnboardLangRowAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                String lang = langs.get(position);
                LocaleManager.setNewLocale(OnboardLangActivity.this, lang);
                Intent intent = new Intent(OnboardLangActivity.this, OnboardActivity.class);
                startActivity(intent);
                finish();
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
