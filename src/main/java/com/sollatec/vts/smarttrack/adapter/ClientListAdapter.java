/*
 * Shows client names from a Realm query as a plain list. A client whose isSelected flag is set
 * gets a blue background and white text; the others get a white background and dark grey text.
 * Selection is read from each record at bind time, so a changed flag shows only after the adapter
 * is notified. Fast-scroll sections are built from the first letter of each name, as in
 * ClientInfoListAdapter.
 */
package com.sollatec.vts.smarttrack.adapter;

import android.content.Context;
import android.os.Build;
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

public class ClientListAdapter extends RecyclerView.Adapter<ClientListAdapter.MyViewHolder> implements SectionIndexer {

    /**
     * Taken from the parent in onCreateViewHolder because the constructor receives no Context.
     * Binding needs it, and a holder is always created before it is bound.
     */
    private Context mContext;
    private RealmResults<Client> recyclerItemList;

    private ArrayList<Integer> mSectionPositions;

    public ClientListAdapter(RealmResults<Client> recyclerItemList) {
        this.recyclerItemList = recyclerItemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Client recyclerItem = recyclerItemList.get(position);
        holder.clientName.setText(recyclerItem.getClientName());
        // Both branches set the background and text colour, so a recycled row that was highlighted
        // is reset when it shows an unselected client.
        if (recyclerItem.isSelected()) {
            holder.contentView.setBackgroundResource(R.drawable.blue_rect_bottom_shadow);
            // getColor with a Theme argument exists from API 23 (M); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.clientName.setTextColor(mContext.getResources().getColor(R.color.white, null));
            } else {
                holder.clientName.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            holder.contentView.setBackgroundResource(R.drawable.white_rect_bottom_shadow);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.clientName.setTextColor(mContext.getResources().getColor(R.color.darkest_grey, null));
            } else {
                holder.clientName.setTextColor(mContext.getResources().getColor(R.color.darkest_grey));
            }
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItemList.size();
    }


    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>(26);
        mSectionPositions = new ArrayList<>(26);
        // The first client with each new upper-cased initial marks a section start. For example,
        // Delta, dune, Echo give D at 0 and E at 2.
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
        // i is an index into the sections from the latest getSections call, which must have run
        // first.
        return mSectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns section 0 for every position.
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView clientName;
        public LinearLayout contentView;

        public MyViewHolder(View view) {
            super(view);
            clientName = (TextView) view.findViewById(R.id.titleTxt);
            contentView = (LinearLayout) view.findViewById(R.id.contentView);
        }
    }
}
