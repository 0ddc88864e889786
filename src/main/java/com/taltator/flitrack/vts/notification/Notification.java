/*
 * Shows stored notification messages in a list, newest first, with a placeholder row when there
 * are none. On create and on swipe-to-refresh it reads every row through
 * DatabaseHelper.selectRecord and fills the adapter. The delete menu item opens a confirmation
 * dialog that wipes the table. While the activity is resumed, a local broadcast receiver appends
 * each message that GcmIntentService sends on the "gcmNotificationReceive" action.
 * sNotificationArr[0] doubles as the empty-state marker that both the menu and the receiver test.
 */
package com.taltator.flitrack.vts.notification;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.NotificationAdapter;
import com.taltator.flitrack.vts.extra.Constraints;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.main.MainActivity;

import java.util.Hashtable;

public class Notification extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {


    private ListView lv;
    private String[] sNotificationArr = null;
    private Dialog dialogDelete;
    private NotificationAdapter adapter = null;
    private Hashtable<String, String> htData = null;
    private SessionHelper helper;
    private SwipeRefreshLayout swipeRefresh;
    private Context mContext;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        mContext = this;

        // Assigning SwipeRefreshLayout View.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // Setting Color Scheme for the Refresh Animation.
        if (swipeRefresh != null) {

            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));

            // The listener is set only when the layout has the view, and that is also what keeps
            // refreshNotification from reaching a null swipeRefresh.
            swipeRefresh.setOnRefreshListener(this);
        }

        helper = new SessionHelper(this);

        // The dialog is built once here and reused; deleteNotification only wires its buttons and
        // shows it.
        dialogDelete = new Dialog(this);
        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDelete.setContentView(R.layout.dialog_delete);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.notification));

        Log.e("notification", "In Activity Notification");

        adapter = new NotificationAdapter(getApplicationContext());

        lv = (ListView) findViewById(R.id.listView2);
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        htData = dbHelper.selectRecord();
        Log.e("htData", "" + htData);
        // Keys run from "0" to size-1 in query order, so counting i down reverses them: with 3
        // rows, index 0 gets key "2", index 1 gets key "1" and index 2 gets key "0".
        int i, j = 0, Counter = htData.size();
        if (htData.size() > 0) {
            sNotificationArr = new String[htData.size()];
            for (i = Counter; i > 0; i--) {
                sNotificationArr[j] = htData.get("" + (i - 1));
                lv.setAdapter(adapter);
                adapter.addData("" + sNotificationArr[j]);
                Log.e("Array...value", "" + sNotificationArr[j]);
                j++;
            }
        } else {
            // With no rows the array holds only the localized placeholder text, which later code
            // compares against to detect the empty state.
            sNotificationArr = new String[1];
            sNotificationArr[0] = getString(R.string.no_new_notification);
            lv.setAdapter(adapter);
            adapter.addData("" + sNotificationArr[0]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_notificationdelete:

                Log.e(sNotificationArr[0], "delete");
                // Deletion is offered only when the first entry is not the placeholder; a stored
                // message whose text equals the placeholder would be treated as empty too.
                if (!sNotificationArr[0].equals(getString(R.string.no_new_notification))) {
                    deleteNotification();
                } else {
                    Toast.makeText(this, getString(R.string.no_new_notification), Toast.LENGTH_LONG).show();
                }
                break;
            case android.R.id.home:
                // Either way this activity closes; only when the flag is false is MainActivity
                // started in its place.
                if (Constraints.isNotification) {
                    finish();
                } else {
                    finish();
                    startActivity(new Intent(mContext, MainActivity.class));
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void deleteNotification() {
        // Called on every delete request; setting the listeners again replaces the ones from the
        // previous call rather than stacking them.
        Button btnOk = (Button) dialogDelete.findViewById(R.id.btnOk);
        Button btnCancle = (Button) dialogDelete.findViewById(R.id.btnCancle);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Detaching the adapter empties the list on screen before the rows are deleted
                // from the table.
                lv.setAdapter(null);
                DatabaseHelper dbHandler = DatabaseHelper.getInstance(getApplicationContext());
                dbHandler.deleteRecord();
                dialogDelete.dismiss();
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();
            }
        });

        dialogDelete.show();

    }

    public void refreshNotification() {
        // Clears the adapter first so the reload below doesn't append to the rows already shown;
        // the rest repeats the load from onCreate.
        htData = null;
        adapter.clear();
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        htData = dbHelper.selectRecord();
        Log.e("htData", "" + htData);
        int i, j = 0, Counter = htData.size();
        if (htData.size() > 0) {
            sNotificationArr = new String[htData.size()];
            for (i = Counter; i > 0; i--) {
                sNotificationArr[j] = htData.get("" + (i - 1));
                lv.setAdapter(adapter);
                adapter.addData("" + sNotificationArr[j]);
                Log.e("Array...value", "" + sNotificationArr[j]);
                j++;
            }
        } else {
            sNotificationArr = new String[1];
            sNotificationArr[0] = getString(R.string.no_new_notification);
            lv.setAdapter(adapter);
            adapter.addData("" + sNotificationArr[0]);
        }

        // After done with Refreshing remove the Refresh Animation.
        swipeRefresh.setRefreshing(false);


    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // "gcmMsg" carries the text GcmIntentService put on the broadcast; that service
                // has already stored it in the table, so a later refresh shows it again from
                // there.
                String message = intent.getStringExtra("gcmMsg");
                // A first message takes the place of the empty-table placeholder row.
                if (sNotificationArr[0].equals(getString(R.string.no_new_notification))) {
                    adapter.clear();
                    sNotificationArr[0] = message;
                }
                adapter.addData(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; messages arriving while paused are not added live but are
        // read from the table on the next create or refresh.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("gcmNotificationReceive"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the receiver is not left registered after the activity leaves the
        // foreground.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onRefresh() {
        refreshNotification();
    }
}
