/*
 * Shows one concert, passed in as the "concert" extra, and lets the user pick gate, section, row
 * and seat through four chained pickers, where each choice opens the next. The pickers start with
 * fixed default lists, which live Firebase listeners on concerts/<code>/location_events replace. A
 * seat saved earlier is restored from preferences keyed by concert code. goToLed runs only once
 * all four buttons differ from their picker titles. It then stores the seat, opens
 * ConcertSyncActivity and records the device token under concert_tokens. A delayed check of the
 * "type" extra can open the LED or gallery screen on its own.
 */
package com.belvinor.showwhat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.belvinor.showwhat.R;
import com.belvinor.showwhat.model.Concert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ConcertDetailActivity extends BaseActivity {

    Button btnEnter;
    Button btnView;

    Button btnGate;
    Button btnSection;
    Button btnRow;
    Button btnSeat;

    ImageView imgPhoto;

    TextView tvVenue;
    TextView tvDatetime;

    TextView tvToolbarTitle;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBarLayout;

    FirebaseDatabase database;

    DatabaseReference refConcertSetting;
    /**
     * The listener handles are kept so onDestroy can remove each one from the same child path it
     * was added to.
     */
    ValueEventListener gateListener, sectionListener, rowListener, seatListener;

    private Concert concert;

    /**
     * Only the gate, section, row and seat of this deserialized Concert are used, to restore
     * button texts.
     */
    private Concert previousSetting;

    private OptionsPickerView pvGate;
    private OptionsPickerView pvSection;
    private OptionsPickerView pvRow;
    private OptionsPickerView pvSeat;

    /**
     * Each list is handed to its picker and refilled in place by its Firebase listener. The picker
     * callbacks index into the same list, so a selection always maps to the current entries.
     */
    ArrayList<String> gates = new ArrayList<>();
    ArrayList<String> sections = new ArrayList<>();
    ArrayList<String> rows = new ArrayList<>();
    ArrayList<String> seats = new ArrayList<>();

    /**
     * Picker titles, which goToLed also compares against: a button whose text still equals one of
     * these counts as not yet chosen.
     */
    String gateStr;
    String sectionStr;
    String rowStr;
    String seatStr;

    String cancelStr;
    String doneStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concert_detail);

        tvVenue = findViewById(R.id.tv_concert_detail_venue);
        tvDatetime = findViewById(R.id.tv_concert_detail_datetime);

        tvToolbarTitle = findViewById(R.id.tv_toolbar_expanded_title);

        imgPhoto = findViewById(R.id.img_concert_detail);

        btnEnter = findViewById(R.id.btn_concert_detail_enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enter does not always navigate, because goToLed first opens the earliest picker
                // still unset.
                goToLed(view.getContext());
            }
        });

        btnView = findViewById(R.id.btn_concert_detail_view);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), ConcertGalleryActivity.class);
                i.putExtra("concert", concert);
                startActivity(i);
            }
        });

        // Both click listeners read concert only when tapped, so assigning it after they are set
        // is enough.
        concert = (Concert)getIntent().getSerializableExtra("concert");

        Toolbar toolbar = findViewById(R.id.toolbar_concert_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        collapsingToolbar = findViewById(R.id.collapsingtoolbarlayout_concert_detail);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Collapsed);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Expanded);
        // While the bar is expanded a blank title is shown, and the offset listener below swaps in
        // the concert name only when the bar is fully collapsed.
        collapsingToolbar.setTitle(" ");

        appBarLayout = findViewById(R.id.appbarlayout_concert_detail);

        if (concert != null) {
            database = FirebaseDatabase.getInstance();
            refConcertSetting = database.getReference("concerts").child(concert.getCode()).child("location_events");

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                // isShow records whether the name is currently displayed, so the blank title is
                // set back only on the collapse-to-expand transition.
                boolean isShow = false;
                int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The range is read on the first callback and cached for later calls.
                    if (scrollRange == -1) {
                        // Maximum scroll range
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // verticalOffset runs from 0 down to -scrollRange. With a range of 300, an
                    // offset of -300 gives 0 and shows the name, while -120 gives 180 and clears
                    // the name if it was shown.
                    if (scrollRange + verticalOffset == 0) {
                        collapsingToolbar.setTitle(concert.getName());
                        isShow = true;
                    } else if(isShow) {
                        collapsingToolbar.setTitle(" ");
                        isShow = false;
                    }
                }
            });

            // The leading newline puts the name on the second line of the expanded title view.
            tvToolbarTitle.setText("\n" + concert.getName());
            tvVenue.setText(concert.getVenue());
            tvDatetime.setText(concert.getDatetime());

            // Only this one concert code gets a placeholder image while the photo loads; the
            // others load with none.
            if (concert.getCode().equals("mr-everyone-concert-10")) {
                Glide
                        .with( this )
                        .load(concert.getPhoto())
                        .placeholder(R.drawable.concert_thumbnail)
                        .into(imgPhoto);
            } else {
                Glide
                        .with(this)
                        .load(concert.getPhoto())
                        .into(imgPhoto);
            }

            // Each label is looked up by resource name and read from a context built with a copy
            // of the current configuration.
            Configuration conf = new Configuration(getResources().getConfiguration());
            String packageName = getPackageName();

            int gateId = getResources().getIdentifier("door_gate", "string", packageName);
            gateStr = createConfigurationContext(conf).getResources().getString(gateId);

            int sectionId = getResources().getIdentifier("section_aisle", "string", packageName);
            sectionStr = createConfigurationContext(conf).getResources().getString(sectionId);

            int rowId = getResources().getIdentifier("row", "string", packageName);
            rowStr = createConfigurationContext(conf).getResources().getString(rowId);

            int seatId = getResources().getIdentifier("seat", "string", packageName);
            seatStr = createConfigurationContext(conf).getResources().getString(seatId);

            int cancelId = getResources().getIdentifier("cancel", "string", packageName);
            cancelStr = createConfigurationContext(conf).getResources().getString(cancelId);

            int doneId = getResources().getIdentifier("done", "string", packageName);
            doneStr = createConfigurationContext(conf).getResources().getString(doneId);

            btnGate = findViewById(R.id.btn_concert_detail_gate);
            btnGate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pvGate.show();
                }
            });

            // Confirming a gate sets the button and opens the section picker. Section then opens
            // row, and row opens seat, so one gate choice walks the user through all four. The
            // size check ignores an index that the current list does not contain.
            pvGate = new OptionsPickerBuilder(ConcertDetailActivity.this, new OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    if (gates.size() > options1) {
                        btnGate.setText(gates.get(options1));
                        pvSection.show();
                    }
                }
            })
                    .setTitleText(gateStr)
                    .setContentTextSize(20)
                    .setSelectOptions(0 ,1)
                    .isRestoreItem(true)
                    .isCenterLabel(false) //是否只显示中间选中项的label文字
                    .setCancelText(cancelStr)
                    .setSubmitText(doneStr)
                    .build();

            // These defaults fill the picker until the gate listener answers, and the listener
            // then clears and refills this same list object.
            gates = new ArrayList<>(Arrays.asList("BLUE(藍區)", "GREEN(綠區)", "RED(紅區)", "BROWN(啡區)"));
            pvGate.setPicker(gates);


            btnSection = findViewById(R.id.btn_concert_detail_section);
            btnSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pvSection.show();
                }
            });
            pvSection = new OptionsPickerBuilder(ConcertDetailActivity.this, new OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    if (sections.size() > options1) {
                        btnSection.setText(sections.get(options1));
                        pvRow.show();
                    }
                }
            })
                    .setTitleText(sectionStr)
                    .setContentTextSize(20)
                    .setSelectOptions(0 ,1)
                    .isRestoreItem(true)
                    .isCenterLabel(false) //是否只显示中间选中项的label文字
                    .setCancelText(cancelStr)
                    .setSubmitText(doneStr)
                    .build();

            // Default sections are 40 to 79, which makes 40 entries.
            for (int i = 40; i <= 79; i++) {
                sections.add(String.valueOf(i));
            }

            pvSection.setPicker(sections);


            btnRow = findViewById(R.id.btn_concert_detail_row);
            btnRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pvRow.show();
                }
            });

            pvRow = new OptionsPickerBuilder(ConcertDetailActivity.this, new OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    if (rows.size() > options1) {
                        btnRow.setText(rows.get(options1));
                        pvSeat.show();
                    }
                }
            })
                    .setTitleText(rowStr)
                    .setContentTextSize(20)
                    .setSelectOptions(0 ,1)
                    .isRestoreItem(true)
                    .isCenterLabel(false) //是否只显示中间选中项的label文字
                    .setCancelText(cancelStr)
                    .setSubmitText(doneStr)
                    .build();

            // Default rows are 1 to 39, which makes 39 entries.
            for (int i = 1; i <= 39; i++) {
                rows.add(String.valueOf(i));
            }

            pvRow.setPicker(rows);

            btnSeat = findViewById(R.id.btn_concert_detail_seat);
            btnSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pvSeat.show();
                }
            });

            // Seat is the last picker in the chain, so confirming it only sets the button text.
            pvSeat = new OptionsPickerBuilder(ConcertDetailActivity.this, new OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    if (seats.size() > options1) {
                        btnSeat.setText(seats.get(options1));
                    }
                }
            })
                    .setTitleText(seatStr)
                    .setContentTextSize(20)
                    .setSelectOptions(0 ,1)
                    .isRestoreItem(true)
                    .isCenterLabel(false) //是否只显示中间选中项的label文字
                    .setCancelText(cancelStr)
                    .setSubmitText(doneStr)
                    .build();

            // Default seats are 81 to 96, which makes 16 entries.
            for (int i = 81; i <= 96; i++) {
                seats.add(String.valueOf(i));
            }

            pvSeat.setPicker(seats);

            // This must come after all four buttons and pickers exist, because loadPickerData
            // writes to them right away and from its listeners.
            loadPickerData();
        }
    }

    private void loadPickerData() {
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The key matches the one goToLed writes, for example "seatlocation_abc" for code "abc".
        // With nothing stored, getString returns null, Gson returns null, and the buttons keep
        // their texts.
        previousSetting= gson.fromJson(sharedPref.getString("seatlocation_" + concert.getCode(), null), Concert.class);
        if (previousSetting != null) {
            btnGate.setText(previousSetting.getGate());
            btnSection.setText(previousSetting.getSection());
            btnRow.setText(previousSetting.getRow());
            btnSeat.setText(previousSetting.getSeat());
        }

        // Persistent listener until onDestroy: each change clears and refills the same list, then
        // re-applies the saved text. An empty node leaves an empty picker.
        gateListener = refConcertSetting.child("gate").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                gates.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // The child keys, not their values, become the options: a node with children A
                    // and B yields ["A", "B"].
                    gates.add(child.getKey());
                }
                pvGate.setPicker(gates);
                if (previousSetting != null) {
                    btnGate.setText(previousSetting.getGate());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        sectionListener = refConcertSetting.child("section").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                sections.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    sections.add(child.getKey());
                }
                pvSection.setPicker(sections);
                if (previousSetting != null) {
                    btnSection.setText(previousSetting.getSection());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        rowListener = refConcertSetting.child("row").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                rows.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    rows.add(child.getKey());
                }
                pvRow.setPicker(rows);
                if (previousSetting != null) {
                    btnRow.setText(previousSetting.getRow());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        seatListener = refConcertSetting.child("seat").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                seats.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    seats.add(child.getKey());
                }
                pvSeat.setPicker(seats);
                if (previousSetting != null) {
                    btnSeat.setText(previousSetting.getSeat());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // After one second the "type" extra is checked. "led" goes through goToLed, which may open
        // a picker instead if any field is still unset. "gallery" opens the gallery, and any other
        // value is ignored. A saved seat has already been restored by then, since that step above
        // ran synchronously.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        String type = getIntent().getStringExtra("type");
                        if (type != null) {
                            if (type.equals("led")) {
                                goToLed(ConcertDetailActivity.this);
                            } else if (type.equals("gallery")) {
                                Intent i = new Intent(ConcertDetailActivity.this, ConcertGalleryActivity.class);
                                i.putExtra("concert", concert);
                                startActivity(i);
                            }
                        }

                    }
                },
                1000);
    }


    /**
     * Validates the four choices, saves them, opens ConcertSyncActivity and registers this
     * device's token for the concert.
     */
    private void goToLed(Context context) {
        // Without a concert there are no pickers and no seat to save.
        if (concert == null) {
            return;
        }
        // Fields are checked in the order gate, section, row, seat. The first one still showing
        // its title opens its picker and stops here. For example, if a gate is chosen but section
        // still reads sectionStr, the section picker opens and its chain leads on to row and seat.
        if (btnGate.getText().toString().equals(gateStr)) {
            pvGate.show();
            return;
        } else if (btnSection.getText().toString().equals(sectionStr)) {
            pvSection.show();
            return;
        } else if (btnRow.getText().toString().equals(rowStr)) {
            pvRow.show();
            return;
        } else if (btnSeat.getText().toString().equals(seatStr)) {
            pvSeat.show();
            return;
        }

        // The setters change concert itself, so later uses of concert carry the seat.
        concert.setGate(btnGate.getText().toString());
        concert.setSection(btnSection.getText().toString());
        concert.setRow(btnRow.getText().toString());
        concert.setSeat(btnSeat.getText().toString());

        // This is the same per-activity preferences file that loadPickerData reads. commit writes
        // synchronously, so the seat is stored before ConcertSyncActivity starts.
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(concert);
        editor.putString("seatlocation_" + concert.getCode(), json);
        editor.commit();

        Intent i = new Intent(context, ConcertSyncActivity.class);
        // The extra carries the concert with the gate, section, row and seat just set.
        i.putExtra("concert", concert);

        startActivity(i);

        // The token is written asynchronously after the next screen has started. If fetching it
        // fails, the failure is logged and nothing is written.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("fbMessagingService", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        // The time is stored in whole seconds as a string, for example 1234567 ms
                        // gives "1234". updateChildren merges this key into the concert's node, so
                        // tokens from other devices remain.
                        long tsLong = System.currentTimeMillis()/1000;
                        Map<String, Object> tokenUpdates = new HashMap<>();
                        tokenUpdates.put(token, Long.toString(tsLong));
                        database.getReference("concert_tokens").child(concert.getCode()).updateChildren(tokenUpdates);
                    }
                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refConcertSetting is null only when no concert was passed, and in that case no listeners
        // were added.
        if (refConcertSetting != null) {
            refConcertSetting.child("gate").removeEventListener(gateListener);
            refConcertSetting.child("section").removeEventListener(sectionListener);
            refConcertSetting.child("row").removeEventListener(rowListener);
            refConcertSetting.child("seat").removeEventListener(seatListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen, and the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
