/*
 * Lists Client records from a Realm query, one row per record. The single row at
 * currentDetailsPosition is shown in an expanded details layout instead of the plain name row. The
 * details row replaces an item rather than being inserted, so adapter positions equal data
 * indexes. It also implements SectionIndexer: getSections groups clients by the upper-cased first
 * letter of their name and records where each letter first appears, and getPositionForSection
 * looks those positions up.
 */
package com.sollatec.vts.smarttrack.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.model.Client;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ClientInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    // show details at position
    private int currentDetailsPosition = -1;

    private Context mContext;
    /**
     * Read live through size and get; rows reflect the query's current contents at bind time.
     */
    private RealmResults<Client> recyclerItemList;

    /**
     * Filled only by getSections. getPositionForSection reads it, so getSections must have run
     * first.
     */
    private ArrayList<Integer> mSectionPositions;

    public ClientInfoListAdapter(Context context, RealmResults<Client> recyclerItemList) {
        mContext = context;
        this.recyclerItemList = recyclerItemList;
    }

    public int getCurrentDetailsPosition() {
        return currentDetailsPosition;
    }

    public void setCurrentDetailsPosition(int currentDetailsPosition) {
        this.currentDetailsPosition = currentDetailsPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_info_details, parent, false);
            return new HeaderViewHolder(itemView);
        } else if (viewType == TYPE_ITEM) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client, parent, false);
            return new MyViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The record is read for both row types, because the details row shows the same client as
        // the name row it replaces.
        final Client recyclerItem = recyclerItemList.get(position);
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.clientNameTxt.setText(recyclerItem.getClientName());
            headerHolder.clientIdTxt.setText(recyclerItem.getCompID());
            headerHolder.userIdTxt.setText(recyclerItem.getUserId());
            headerHolder.usernameTxt.setText(recyclerItem.getUserName());
            headerHolder.passwordTxt.setText(recyclerItem.getUserPassword());
            headerHolder.userTypeTxt.setText(recyclerItem.getUserType());

            // Known user type codes are matched without regard to case and replaced by localised
            // labels. Any other value keeps the raw text set just above.
            if (recyclerItem.getUserType().equalsIgnoreCase("cladmin")) {
                headerHolder.userTypeTxt.setText(mContext.getString(R.string.client_admin));
            } else if (recyclerItem.getUserType().equalsIgnoreCase("subuser")) {
                headerHolder.userTypeTxt.setText(mContext.getString(R.string.sub_user));
            } else if (recyclerItem.getUserType().equalsIgnoreCase("spadmin")) {
                headerHolder.userTypeTxt.setText(mContext.getString(R.string.super_admin));
            }

        } else if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).clientName.setText(recyclerItem.getClientName());

        }
    }

    @Override
    public int getItemCount() {
        return recyclerItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return (position == currentDetailsPosition);
    }

    @Override
    public Object[] getSections() {
        // Scans in list order, so each letter's recorded position is its first client. For
        // example, names Alpha, apex, Beta give sections A and B at positions 0 and 2. Letters
        // come out in list order; the capacity of 26 is only a sizing hint.
        List<String> sections = new ArrayList<>(26);
        mSectionPositions = new ArrayList<>(26);
        for (int i = 0, size = recyclerItemList.size(); i < size; i++) {
            String section = String.valueOf(recyclerItemList.get(i).getClientName().charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) {
        // i indexes the sections array from the latest getSections call.
        return mSectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0, whichever letter its client starts with.
        return 0;
    }

    /**
     * Holder for the plain row; contentView is looked up but not used in binding here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView clientName;
        public LinearLayout contentView;

        public MyViewHolder(View view) {
            super(view);
            clientName = (TextView) view.findViewById(R.id.titleTxt);
            contentView = (LinearLayout) view.findViewById(R.id.contentView);
        }
    }

    /**
     * Holds the six detail fields of the expanded row, filled in onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView clientNameTxt;
        public TextView clientIdTxt;
        public TextView userIdTxt;
        public TextView usernameTxt;
        public TextView passwordTxt;
        public TextView userTypeTxt;

        public HeaderViewHolder(View view) {
            super(view);
            clientNameTxt = view.findViewById(R.id.clientNameTxt);
            clientIdTxt = view.findViewById(R.id.clientIdTxt);
            userIdTxt = view.findViewById(R.id.userIdTxt);
            usernameTxt = view.findViewById(R.id.usernameTxt);
            passwordTxt = view.findViewById(R.id.passwordTxt);
            userTypeTxt = view.findViewById(R.id.userTypeTxt);
        }
    }
}
