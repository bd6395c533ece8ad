/*
 * Builds the settings screen from two RecyclerViews: one lists the language codes and the other
 * lists about links. Tapping a language row saves that locale through LocaleManager and recreates
 * the activity so the new language takes effect. Tapping an about row opens the web page, the
 * store listing or the terms screen. Both click handlers find the tapped row by its position, so
 * each handler must match the order of its list.
 */
package com.belvinor.showwhat.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.activity.SettingTermsActivity;
import com.belvinor.showwhat.activity.SettingWebActivity;
import com.belvinor.showwhat.adapter.SettingAboutRowAdapter;
import com.belvinor.showwhat.adapter.SettingLangRowAdapter;
import com.belvinor.showwhat.helper.LocaleManager;

import java.util.ArrayList;

public class SettingFragment extends Fragment {
    private static final String ARG_PAGE = "arg_page";

    /**
     * Fields that outlive a single view; each onCreateView clears and refills them before building
     * adapters on them.
     */
    ArrayList<String> aboutItems = new ArrayList<String>();
    ArrayList<String> langItems = new ArrayList<String>();
    private RecyclerView rvLang;
    private RecyclerView rvAbout;
    private SettingLangRowAdapter adapterLang;
    private SettingAboutRowAdapter adapterAbout;

    public static SettingFragment newInstance(int page) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int mPage = getArguments().getInt(ARG_PAGE);

        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Codes are passed unchanged to LocaleManager.setNewLocale. The click handler maps a row
        // to its code by position. The lists outlive a view, so a rebuilt one starts them afresh.
        langItems.clear();
        langItems.add("zh-rHK");
        langItems.add("en");

        rvLang = view.findViewById(R.id.setting_rv_lang);
        LinearLayoutManager languageLayoutManager = new LinearLayoutManager(getActivity());
        rvLang.setLayoutManager(languageLayoutManager);

        // VERTICAL draws lines between rows of a vertical list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvLang.getContext(),
                DividerItemDecoration.VERTICAL);
        // The custom drawable replaces the default divider only when it resolves; otherwise the
        // decoration keeps its default drawable.
        Drawable horizontalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.recyclerview_horizontal_divider);
        if (horizontalDivider != null) {
            dividerItemDecoration.setDrawable(horizontalDivider);
        }
        rvLang.addItemDecoration(dividerItemDecoration);

        adapterLang = new SettingLangRowAdapter(getActivity(), langItems);
        adapterLang.setOnItemClickListener(new SettingLangRowAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Position 0 selects "zh-rHK" and position 1 selects "en", following the order in
                // which they were added above.
                String locale = langItems.get(position);
                LocaleManager.setNewLocale(getActivity(), locale);
                // Recreating the activity rebuilds its views and resources so that the newly saved
                // locale is applied.
                getActivity().recreate();
            }
        });
        rvLang.setAdapter(adapterLang);

        rvLang.setItemAnimator(new DefaultItemAnimator());

        aboutItems.clear();
        // The click handler below maps positions 0, 1 and 2 to these entries in order: website,
        // rating and terms.
        aboutItems.add("showwhat_website");
        aboutItems.add("rate_us_now");
        aboutItems.add("terms_n_conditions");

        rvAbout = view.findViewById(R.id.setting_rv_about);
        LinearLayoutManager settingLayoutManager = new LinearLayoutManager(getActivity());
        rvAbout.setLayoutManager(settingLayoutManager);
        // The same divider decoration object is reused here, so both lists get identical dividers.
        rvAbout.addItemDecoration(dividerItemDecoration);

        adapterAbout = new SettingAboutRowAdapter(getActivity(), aboutItems);
        adapterAbout.setOnItemClickListener(new SettingAboutRowAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), SettingWebActivity.class);
                    startActivity(intent);
                }
                else if (position == 1) {
                    // The market scheme targets an installed store app, using this app's own
                    // package name as the listing id.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen out of the back stack once the user leaves
                    // it, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // If no app handles the market URI, startActivity throws
                    // ActivityNotFoundException and the catch falls back to the web address.
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // No store app installed, open the store page in a browser
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                }
                else if (position ==2) {
                    // Position 2 is the last of the three about rows; any other position is
                    // ignored.
                    Intent intent = new Intent(getActivity(), SettingTermsActivity.class);
                    startActivity(intent);
                }
            }
        });
        rvAbout.setAdapter(adapterAbout);

        rvAbout.setItemAnimator(new DefaultItemAnimator());

        return view;
    }
}
