/*
 * Builds one row per notification for a list or grid, showing its title and time in a regular font
 * on a red band, and sends taps to NotificationListActivity.showDescription. The constructor loads
 * the font from the activity's assets and prepares the sound player. getView inflates and fills a
 * row for the given position and stores the notification as the tag of the row layout. onClick
 * plays the button sound and reads that tag back to choose the notification to show. The holder
 * and notification fields are overwritten on every getView call, so they only ever refer to the
 * most recently built row.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.TrainingAcademyNotification;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;

import java.util.List;

public class NotificationGridViewAdapter extends
        ArrayAdapter<TrainingAcademyNotification> implements View.OnClickListener {

    private static final String TAG_NOTIFICATION_FLAG = "Notification Flag";

    private Context context;

    private NotificationListActivity activity;

    private int layoutResourceId;

    private RecordHolder holder = null;

    private List<TrainingAcademyNotification> notificationList;

    private Typeface typeFaceRegular;

    private TrainingAcademyNotification notification;

    public NotificationGridViewAdapter(final Context context,
            final NotificationListActivity activity,
            final int layoutResourceId,
            final List<TrainingAcademyNotification> notificationList) {
        // Passing the same list to the superclass keeps the item count in line with the indexes
        // that getView reads from notificationList.
        super(context, layoutResourceId, notificationList);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.activity = activity;
        this.notificationList = notificationList;
        // Set the typeface for the TextViews
        typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                "OpenSans-Regular.ttf");
        // Initializes the Playmusic class object
        PlayKnowMusic.getInstance().init(activity);
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {

        // The cast throws ClassCastException unless the context passed to the constructor is an
        // Activity.
        final LayoutInflater inflater = ((Activity) context)
                .getLayoutInflater();
        // A new row is inflated on every call, so each row gets its own holder and listener.
        // Passing parent with attachToRoot set to false applies the parent's layout params while
        // leaving the attaching to the adapter view.
        View row = inflater.inflate(layoutResourceId, parent, false);

        notification = notificationList.get(position);
        holder = new RecordHolder();
        holder.rowLayout = (LinearLayout) row
                .findViewById(R.id.linear_layout_row);
        holder.labelNotification = (TextView) row.findViewById(R.id.item_text);
        holder.labelTime = (TextView) row.findViewById(R.id.txt_time);
        // Set the background drawable RED color
        holder.rowLayout.setBackgroundResource(R.drawable.red_band);
        // Set the type face to the Text Views
        holder.labelNotification.setTypeface(typeFaceRegular);
        holder.labelTime.setTypeface(typeFaceRegular);
        // Set the notification title from collected data
        holder.labelNotification.setText(notification.getNotificationTitle());
        holder.labelTime.setText(notification.getNotificationTime());

        // The tag is how onClick later finds which notification a tapped row belongs to.
        holder.rowLayout.setTag(notification);
        holder.rowLayout.setOnClickListener(this);
        // Logs the news-feed flag at error level for every row built. The flag does not change how
        // the row looks.
        Log.e(TAG_NOTIFICATION_FLAG,
                String.valueOf(notification.getNewsFeedFlag()));
        row.setTag(holder);

        return row;
    }

    /**
     * @param notification
     *         The notification whose description is shown
     */
    private void showNotificationDescription(
            final TrainingAcademyNotification notification) {
        // Function to start the notification description activity
        activity.showDescription(notification);
    }
    
    /* 
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Plays button click sound
        PlayKnowMusic.getInstance().playButtonSound();
        // getView sets this listener only on row layouts tagged with a notification, so the cast
        // holds for clicks routed through this adapter.
        final TrainingAcademyNotification notification = (TrainingAcademyNotification) v
                .getTag();
        showNotificationDescription(notification);
    }

    /**
     * Holds a row's layout and text views. It is stored as the row's tag, but getView builds a new
     * one each time instead of reading it back.
     */
    static class RecordHolder {

        LinearLayout rowLayout;

        TextView labelNotification;

        TextView labelTime;
    }
}
