/*
 * Lists clients from ClientListHelper in a recycler view with an alphabet index bar, and lets one
 * row at a time show its details. A single touch listener reads and sets the adapter's current
 * details position, then asks the adapter to redraw the tapped row. The layout manager is shared
 * with that listener so an opened row can be scrolled to the top.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.adapter.ClientInfoListAdapter;
import com.sollatec.vts.smarttrack.common.RecyclerTouchListener;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;
import com.sollatec.vts.smarttrack.intf.OnRecyclerItemClickListener;
import com.sollatec.vts.smarttrack.model.Client;
import com.sollatec.vts.smarttrack.view.DividerItemDecoration;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import io.realm.RealmResults;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ClientInfoActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    private void initViews() {
        IndexFastScrollRecyclerView recyclerView = (IndexFastScrollRecyclerView) findViewById(R.id.recycler_view);
        // Index bar styling: colours given as hex strings, zero margin, transparency value 1 and
        // square corners.
        recyclerView.setIndexBarColor("#4285f4");
        recyclerView.setIndexBarTextColor("#FFFFFF");
        recyclerView.setIndexbarMargin(0f);
        recyclerView.setIndexBarTransparentValue(1f);
        recyclerView.setIndexBarCornerRadius(0);
        // The RealmResults from the helper are handed to the adapter as they are.
        RealmResults<Client> clientList = ClientListHelper.getInstance().getClientList();
        recyclerView.setHasFixedSize(false);
        // Kept in a final local because the touch listener uses it to scroll an opened row into
        // place.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new ScaleInAnimator());
        final ClientInfoListAdapter clientListAdapter = new ClientInfoListAdapter(this, clientList);
        recyclerView.setAdapter(clientListAdapter);

        // Tapping a row toggles its details and scrolls it to the top when expanded
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Tapping the row that is already open closes it by setting -1, which matches no
                // position, and redraws only that row.
                if (clientListAdapter.getCurrentDetailsPosition() == position) {
                    clientListAdapter.setCurrentDetailsPosition(-1);
                    clientListAdapter.notifyItemChanged(position);
                    return;
                }

                // Example: with row 2 open, tapping row 5 sets the details position to 5, redraws
                // row 5 and scrolls it to the top with zero offset.
                clientListAdapter.setCurrentDetailsPosition(position);
                clientListAdapter.notifyItemChanged(position);
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }

            // Long presses do nothing on this list.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }
}
