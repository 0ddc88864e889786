/*
 * Shows one support ticket's message thread, lets the user post a reply, and lets them open or
 * close the ticket from a switch in the action bar. The ticket id, subject, author and open flag
 * come from the starting intent; a GETTICKETDATA request then loads the messages into the list.
 * Sending a message and changing the status each go out as a pipe-delimited token through
 * SocketConnection in an AsyncTask, and a reply whose STATUS is SUCCESS closes the screen. The
 * tasks share the fields TicketID, helper and connection, which onCreate sets up before it starts
 * the first task.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.ChatAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.models.ChatItems;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private EditText edMessage;
    /**
     * Collects every message row the load task parses; nothing here clears it, and the whole list
     * goes to the adapter after each load.
     */
    private ArrayList<ChatItems> arrayListChat;
    /**
     * The ticket this screen works on, taken from the TICKETID extra, or 1 when that extra is
     * absent; every request token carries it.
     */
    private int TicketID;
    private ListView lstvMsg;
    private ChatAdapter adChat;
    private ImageView btnSend;
    private SessionHelper helper;
    private Context mContext;
    private SocketConnection connection;
    /**
     * Scratch fields overwritten for each message row; status keeps the STATUS value of the last
     * send reply.
     */
    private String DESCRIPTION, UPDATEDATE, UPDATEDBY, STATUSCHAT, isOpen, status;
    /**
     * Ticket id read back from each message row, kept apart from TicketID, which comes from the
     * intent.
     */
    private int TICKETID;
    private String ticketStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity__chat);
        mContext = this;
        connection = new SocketConnection(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initializeVariable();
    }

    @Override
    public void onClick(View view) {

        if (InternetCheck.isNetworkAvailable(mContext)) {

            // Input made only of whitespace counts as empty and is refused with a toast.
            if (edMessage.getText().toString().trim().length() == 0) {
                Utils.makeToast(mContext, getString(R.string.please_input_some_text));
            } else {
                if (InternetCheck.isNetworkAvailable(mContext)) {
                    // Token: SENDTICKETDATA|ticketId|message|userId|userName|
                    // The field keeps the message until the server has taken it.
                    new sendTicketDataTask().execute("SENDTICKETDATA" + "|" + TicketID + "|" + edMessage.getText().toString() + "|" + helper.getUserId() + "|" + helper.getUserName() + "|");
                } else {
                    InternetCheck.openInternetDialog(mContext);
                }
            }
        } else {
            InternetCheck.openInternetDialog(mContext);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        MenuItem online = menu.findItem(R.id.swDeactivatechat);

        SwitchCompat mySwitch = (SwitchCompat) online.getActionView();
        // The switch starts checked only when the ISOPEN extra is exactly the string true; a
        // missing extra or any other value leaves it unchecked.
        if (isOpen != null) {

            if (isOpen.equals("true")) {
                mySwitch.setChecked(true);
            } else {
                mySwitch.setChecked(false);
            }
        } else {
            mySwitch.setChecked(false);
        }

        // The listener is attached after the starting state is set, so setting that state sends no
        // request; each later toggle sends one status change, Open when checked and Close when
        // not.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    ticketStatus = "Open";
                    new sendTicketStatusRegister().execute("TICKETSTATUSREGISTER" + "|" + TicketID + "|" + ticketStatus + "|" + helper.getUserId() + "|" + helper.getUserName() + "|");

                } else {
                    ticketStatus = "Close";
                    new sendTicketStatusRegister().execute("TICKETSTATUSREGISTER" + "|" + TicketID + "|" + ticketStatus + "|" + helper.getUserId() + "|" + helper.getUserName() + "|");

                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow in the action bar acts like the back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    private void initializeVariable() {
        // Subject and author become the action bar title and subtitle; ISOPEN is kept for the
        // switch built later in onCreateOptionsMenu.
        String subject = getIntent().getStringExtra("SUBJECT");
        String updatedby = getIntent().getStringExtra("UPDATEDBY");
        isOpen = getIntent().getStringExtra("ISOPEN");
        TicketID = getIntent().getIntExtra("TICKETID", 1);

        fragmentManager = getSupportFragmentManager();

        edMessage = (EditText) findViewById(R.id.edMessage);
        lstvMsg = (ListView) findViewById(R.id.msgview);
        getSupportActionBar().setTitle(subject);
        getSupportActionBar().setSubtitle(updatedby);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        arrayListChat = new ArrayList<>();
        // The adapter gets the whole collected list each time a load finishes.
        adChat = new ChatAdapter(getApplicationContext());
        lstvMsg.setAdapter(adChat);
        btnSend = (ImageView) findViewById(R.id.btnSendMessage);
        btnSend.setOnClickListener(this);
        helper = new SessionHelper(getApplicationContext());

        // The message load starts as soon as the views are bound; without a network only the
        // dialog opens and the list stays empty.
        if (InternetCheck.isNetworkAvailable(getApplicationContext())) {
            new getReadTicketDataTask().execute();
        } else {
            InternetCheck.openInternetDialog(getBaseContext());
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends a TICKETSTATUSREGISTER token; when the reply's STATUS is SUCCESS it starts a message
     * reload and finishes the activity.
     */
    public class sendTicketStatusRegister extends AsyncTask<String, Integer, String> {
        String response;

        @Override
        protected String doInBackground(String... params) {
            String token = params[0];

            try {
                // Any exception from the call is logged and leaves response null, and
                // onPostExecute ignores a null result.
                response = connection.EstablishConnection(token);
                Log.d("error", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply that is not a JSON object, or that has no STATUS key, throws
                    // JSONException and is only logged, so no toast appears.
                    if (jsonObject.getString("STATUS").equals("SUCCESS")) {
                        new getReadTicketDataTask().execute();
                        finish();
                    } else {
                        Utils.makeToast(mContext, getString(R.string.task_not_submitted));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }
    }

    /**
     * Posts the typed message as a SENDTICKETDATA token; unlike the status task, it shows a toast
     * for a null reply as well as for a STATUS other than SUCCESS.
     */
    public class sendTicketDataTask extends AsyncTask<String, Integer, String> {
        String response;

        @Override
        protected String doInBackground(String... params) {
            String token = params[0];

            try {
                response = connection.EstablishConnection(token);
                Log.d("error", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("STATUS");
                    if (status.equals("SUCCESS")) {
                        // A successful send clears the field and closes the chat screen.
                        edMessage.setText("");
                        finish();
                    } else {
                        Utils.makeToast(mContext, getString(R.string.task_not_submitted));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Utils.makeToast(mContext, getString(R.string.task_not_submitted));
            }


        }
    }

    /**
     * Loads the ticket's messages; the params passed to execute are ignored, and the token is
     * built from TicketID alone.
     */
    public class getReadTicketDataTask extends AsyncTask<String, Integer, String> {
        String response;

        @Override
        protected String doInBackground(String... params) {
            String token = "GETTICKETDATA" + "|" + TicketID + "|";

            try {
                response = connection.EstablishConnection(token);
                Log.d("error", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // The reply must be a JSON array of objects with TICKETID, UPDATEDDATE,
                    // UPDATEDBY, DESCRIPTION and STATUS; a bad row throws JSONException and ends
                    // the loop.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        TICKETID = jsonObject.getInt("TICKETID");
                        UPDATEDATE = jsonObject.getString("UPDATEDDATE");
                        UPDATEDBY = jsonObject.getString("UPDATEDBY");
                        DESCRIPTION = jsonObject.getString("DESCRIPTION");
                        STATUSCHAT = jsonObject.getString("STATUS");
                        arrayListChat.add(new ChatItems(TICKETID, DESCRIPTION, UPDATEDATE, UPDATEDBY, STATUSCHAT));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a JSONException, so rows parsed before the failure are still
                // shown; a null reply skips it.
                adChat.addChatData(arrayListChat);
            }
        }
    }


}
