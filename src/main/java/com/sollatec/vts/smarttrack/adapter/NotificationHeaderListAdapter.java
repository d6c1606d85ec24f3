/*
 * Feeds a RecyclerView of notifications from a Realm result set, where one position,
 * currentDetailsPosition, is drawn as a details header instead of a plain row. getItemViewType
 * compares each position with that field, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills the header from the separately held notification and every other row from
 * recyclerItemList at the same position. The header takes the place of a list entry rather than
 * being inserted, so the row count is just the list size and no index shifting is needed. Row
 * styling depends on each notification's read flag and on the checkbox mode set through
 * showCheckBox.
 */
package com.sollatec.vts.smarttrack.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.controller.NotificationsActivity;
import com.sollatec.vts.smarttrack.model.FCMDescription;
import com.sollatec.vts.smarttrack.model.Notification;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

public class NotificationHeaderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Backing data for item rows; getItemCount reads its size, so the header position counts as
     * one of these entries.
     */
    private RealmResults<Notification> recyclerItemList;
    /**
     * Source for the header row only; when null, every header field shows the not-available string
     * instead.
     */
    private Notification notification;
    private NotificationsActivity notificationsActivity;
    /**
     * Position rendered as the header; -1 matches no adapter position, so by default every row is
     * a normal item.
     */
    private int currentDetailsPosition = -1;
    /**
     * When true, each item row shows its delete checkbox; when false the checkbox is set to GONE
     * and takes no space.
     */
    private boolean showCheckBox;

    public NotificationHeaderListAdapter(Notification notification, RealmResults<Notification> recyclerItemList,
                                         Realm realm, NotificationsActivity notificationsActivity)
    {
        this.notification = notification;
        this.recyclerItemList = recyclerItemList;
        this.notificationsActivity = notificationsActivity;
    }

    /**
     * Swaps the data but calls no notify method, so the caller must refresh the RecyclerView for
     * the new list and count to show.
     */
    public void setRecyclerItemList(RealmResults<Notification> recyclerItemList)
    {
        this.recyclerItemList = recyclerItemList;
    }

    public int getCurrentDetailsPosition()
    {
        return currentDetailsPosition;
    }

    /**
     * No notify call follows either, so the view type of a position only changes once the
     * RecyclerView rebinds it.
     */
    public void setCurrentDetailsPosition(int currentDetailsPosition)
    {
        this.currentDetailsPosition = currentDetailsPosition;
    }

    public boolean isShowCheckBox()
    {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox)
    {
        this.showCheckBox = showCheckBox;
    }

    public Notification getNotification()
    {
        return notification;
    }

    public void setNotification(Notification notification)
    {
        this.notification = notification;
    }

    /**
     * Holds the views of a plain notification row, looked up once when the row is inflated so that
     * recycled rows reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView vehicleNo;
        public TextView type;
        public TextView dateTime;
        public CheckBox deleteCheckBox;

        public MyViewHolder(View view)
        {
            super(view);
            vehicleNo = (TextView) view.findViewById(R.id.vehicleNoTxt);
            type = (TextView) view.findViewById(R.id.typeTxt);
            dateTime = (TextView) view.findViewById(R.id.dateTimeTxt);
            deleteCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
        }
    }

    /**
     * Holds the views of the details header, which looks up the same ids as the item row plus the
     * message text, but inside the details layout.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public TextView messageTxt;
        public TextView vehicleNoTxt;
        public TextView typeTxt;
        public TextView dateTimeTxt;

        public HeaderViewHolder(View view)
        {
            super(view);
            messageTxt = (TextView) view.findViewById(R.id.messageTxt);
            vehicleNoTxt = (TextView) view.findViewById(R.id.vehicleNoTxt);
            typeTxt = (TextView) view.findViewById(R.id.typeTxt);
            dateTimeTxt = (TextView) view.findViewById(R.id.dateTimeTxt);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Only the two types returned by getItemViewType reach here; any other value would return
        // null.
        if (viewType == TYPE_HEADER)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_details, parent, false);
            return new HeaderViewHolder(view);
        }
        else if (viewType == TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            return new MyViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // Dispatches on the holder class, which matches the view type chosen for this position.
        if (holder instanceof HeaderViewHolder)
        {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            if (notification != null)
            {
                // Builds an FCMDescription from the ten flag getters of the header notification
                // and shows its formatted text as the message; the type line below uses the
                // notification-type message instead.
                headerViewHolder.messageTxt.setText(FCMDescription.getFormattedDescription(new FCMDescription(notification.getPanic(), notification.getAc(),
                        notification.getSpeed(), notification.getDoor(), notification.getImmobilize(), notification.getIdle(), notification.getPower(),
                        notification.getMotion(), notification.getGeofence(), notification.getSspl())));

                headerViewHolder.dateTimeTxt.setText(notification.getNotificationDateTime());
                headerViewHolder.vehicleNoTxt.setText(notification.getVehicleNo());
                headerViewHolder.typeTxt.setText(FCMDescription.getNotificationTypeMessage(notificationsActivity, notification.getNotificationTypes()));
            }
            else
            {
                headerViewHolder.messageTxt.setText(notificationsActivity.getString(R.string.na));
                headerViewHolder.dateTimeTxt.setText(notificationsActivity.getString(R.string.na));
                headerViewHolder.vehicleNoTxt.setText(notificationsActivity.getString(R.string.na));
                headerViewHolder.typeTxt.setText(notificationsActivity.getString(R.string.na));
            }


        }
        else if (holder instanceof MyViewHolder)
        {
            // This local notification shadows the header field; the row reads straight from the
            // list with no offset because the header replaces an entry rather than adding one.
            final Notification notification = recyclerItemList.get(position);

            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.vehicleNo.setText(notification.getVehicleNo());
            myViewHolder.dateTime.setText(notification.getNotificationDateTime());
            // In item rows the type column shows the formatted flag description, not the
            // notification-type message used by the header.
            myViewHolder.type.setText(FCMDescription.getFormattedDescription(new FCMDescription(notification.getPanic(), notification.getAc(),
                    notification.getSpeed(), notification.getDoor(), notification.getImmobilize(), notification.getIdle(), notification.getPower(),
                    notification.getMotion(), notification.getGeofence(), notification.getSspl())));
            // The checked state comes from the model on every bind, so a recycled checkbox never
            // keeps the previous row's tick.
            myViewHolder.deleteCheckBox.setChecked(notification.isSelected());

            if (isShowCheckBox())
                myViewHolder.deleteCheckBox.setVisibility(View.VISIBLE);
            else
                myViewHolder.deleteCheckBox.setVisibility(View.GONE);

            // Both branches set the font and all three colours because holders are recycled;
            // setting only one case would let a read row's grey style leak into an unread row, or
            // the reverse.
            if (notification.isRead())
            {
                // Passes the text already in vehicleNo, so this must run after the setText above
                // or the recycled row's old number would be reapplied.
                Utils.setCustomFont(notificationsActivity, myViewHolder.vehicleNo,
                        Utils.FONT_PATH_REGULAR, null, myViewHolder.vehicleNo.getText().toString());

                // Resources.getColor with a Theme argument exists only from API 23 (M); older
                // devices use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    myViewHolder.vehicleNo.setTextColor(notificationsActivity.getResources().getColor(R.color.mid_grey, null));
                    myViewHolder.dateTime.setTextColor(notificationsActivity.getResources().getColor(R.color.light_grey, null));
                    myViewHolder.type.setTextColor(notificationsActivity.getResources().getColor(R.color.light_grey, null));
                }
                else
                {
                    myViewHolder.vehicleNo.setTextColor(notificationsActivity.getResources().getColor(R.color.mid_grey));
                    myViewHolder.dateTime.setTextColor(notificationsActivity.getResources().getColor(R.color.light_grey));
                    myViewHolder.type.setTextColor(notificationsActivity.getResources().getColor(R.color.light_grey));
                }
            }
            else
            {
                // Unread rows get the bold font and black text on all three fields.
                Utils.setCustomFont(notificationsActivity, myViewHolder.vehicleNo,
                        Utils.FONT_PATH_BOLD, null, myViewHolder.vehicleNo.getText().toString());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    myViewHolder.vehicleNo.setTextColor(notificationsActivity.getResources().getColor(R.color.black, null));
                    myViewHolder.dateTime.setTextColor(notificationsActivity.getResources().getColor(R.color.black, null));
                    myViewHolder.type.setTextColor(notificationsActivity.getResources().getColor(R.color.black, null));
                }
                else
                {
                    myViewHolder.vehicleNo.setTextColor(notificationsActivity.getResources().getColor(R.color.black));
                    myViewHolder.dateTime.setTextColor(notificationsActivity.getResources().getColor(R.color.black));
                    myViewHolder.type.setTextColor(notificationsActivity.getResources().getColor(R.color.black));
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Counts only list entries; the header occupies one of these positions instead of adding
        // an extra one.
        return recyclerItemList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // With currentDetailsPosition left at -1 this never matches, so every position is
        // TYPE_ITEM.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    // we check the current position
    private boolean isPositionHeader(int position)
    {
        return position == currentDetailsPosition;
    }
}
