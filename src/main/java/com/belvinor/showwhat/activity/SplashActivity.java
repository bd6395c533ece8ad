package com.belvinor.showwhat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belvinor.showwhat.helper.LocaleManager;
import com.belvinor.showwhat.model.Concert;

/**
 * Launcher. The first run goes to language selection, later runs to HomeActivity, which gets a
 * tapped notification's data: "url" as is, or the Concert of "concert_code" with "type".
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LocaleManager.getLanguage(this) == null) {
            startActivity(new Intent(this, OnboardLangActivity.class));
            finish();
            return;
        }

        final Intent intent = new Intent(this, HomeActivity.class);
        String url = getIntent().getStringExtra("url");
        String concertCode = getIntent().getStringExtra("concert_code");
        if (url != null) {
            intent.putExtra("url", url);
        } else if (concertCode != null) {
            intent.putExtra("type", getIntent().getStringExtra("type"));
            // Home opens once the concert is read; a missing one leaves the extra null.
            FirebaseDatabase.getInstance().getReference("concert_list").child(concertCode)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            intent.putExtra("concert", dataSnapshot.getValue(Concert.class));
                            openHome(intent);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            openHome(intent);
                        }
                    });
            return;
        }
        openHome(intent);
    }

    private void openHome(Intent intent) {
        startActivity(intent);
        finish();
    }
}
