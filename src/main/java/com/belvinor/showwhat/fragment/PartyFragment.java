/*
 * Shows a screen with a single customize button that opens LedActivity. The page number is stored
 * and read back the same way as in the other tab fragments.
 */
package com.belvinor.showwhat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.activity.LedActivity;

public class PartyFragment extends Fragment {
    private static final String ARG_PAGE = "arg_page";

    Button btnCustomize;

    public static PartyFragment newInstance(int page) {
        PartyFragment fragment = new PartyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The page argument set by newInstance is read here; creating the fragment without
        // newInstance leaves no arguments to read.
        int mPage = getArguments().getInt(ARG_PAGE);

        View view = inflater.inflate(R.layout.fragment_party, container, false);

        btnCustomize = view.findViewById(R.id.party_btn_customize);
        btnCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts LedActivity on top of the host activity and passes no extras.
                Intent intent = new Intent(getActivity(), LedActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }
}
