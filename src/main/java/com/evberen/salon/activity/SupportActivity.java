/*
 * Shows the support chat for one booking and lets the user send and delete text messages. Messages
 * are loaded page by page from the conversation endpoint into arrayList. The adapter shows that
 * list reversed, so index 0 (the newest message) sits at the bottom and later pages appear above
 * it. Each request carries one of the three tag strings, and onSuccess and onError switch on that
 * tag to update arrayList and totalCount. Loading an older page first appends a loading row that
 * the response handling must remove again, and a delete relies on positionForDelete having been
 * set by the long-press before the request goes out.
 */
package com.evberen.salon.activity;

import com.evberen.salon.utility.AppConstants;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.adapter.SupportChatAdapter;
import com.evberen.salon.bean.SupportChatBean;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportActivity extends AppCompatActivity
        implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks, SupportChatAdapter.ItemListener {
    /**
     * Tags passed with each request and handed back to onSuccess and onError so the responses can
     * be told apart.
     */
    private final String CONVERSATION_DETAILS = "CONVERSATION_DETAILS";
    private final String SEND_MESSAGE = "SEND_MESSAGE";
    private final String DELETE_MESSAGE = "DELETE_MESSAGE";
    private ImageView btnBack;
    private TextView lblTitle;
    private RecyclerView recyclerView;
    private LinearLayout layoutChatbox;
    private ImageButton btnSend;
    private EditText etChatboxMessage;
    private String bookingId = "";
    private String serviceName = "";
    private RelativeLayout loader;
    private ArrayList<SupportChatBean> arrayList = new ArrayList<>();
    private SessionManager session;
    private SupportChatAdapter adapter;
    /**
     * Page last requested; it starts at 1, loadMore raises it, and onError lowers it again when a
     * later page fails.
     */
    private int page = 1;
    /**
     * Total message count reported by the server. It is compared with arrayList's size to decide
     * whether older pages remain, and a successful send adds one to it.
     */
    private int totalCount = 0;
    /**
     * Index into arrayList of the row chosen for deletion; it stays -1 until a long-press sets it.
     */
    private int positionForDelete = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Both extras come from the launching intent, and getStringExtra gives null when one is
        // absent, replacing the empty defaults.
        bookingId = getIntent().getStringExtra("booking_id");
        serviceName = getIntent().getStringExtra("service_name");
        init();
    }

    private void init() {
        btnBack = findViewById(R.id.btnBack);
        lblTitle = findViewById(R.id.lblTitle);
        recyclerView = findViewById(R.id.recyclerView);
        layoutChatbox = findViewById(R.id.layoutChatbox);
        btnSend = findViewById(R.id.btnSend);
        etChatboxMessage = findViewById(R.id.etChatboxMessage);

        lblTitle.setText(serviceName);
        btnBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        initializeRecyclerView();
        // First load; page is still 1 here, so the full-screen loader is shown.
        getChatData(1);
    }

    private void getChatData(int page) {
        // Only the first page covers the screen with the loader; later pages rely on the loading
        // row that loadMore appends.
        if (this.page == 1) {
            showProgressLayout();
        }

        Map<String, String> parms = new HashMap<>();
        parms.put("booking_id", bookingId);
        // The page number sent is the field, which loadMore has already raised, rather than the
        // method's argument.
        parms.put("page_number", String.valueOf(this.page));

        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(this, AppConstants.CONVERSATION_DETAILS, parms, this, CONVERSATION_DETAILS);
    }

    private void initializeRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts index 0 at the bottom, so the newest message
        // sits next to the input box and older pages, appended to the end of the list, grow
        // upward.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new SupportChatAdapter(this, arrayList);
        adapter.setLoadMoreListener(new SupportChatAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // RecyclerView does not allow adapter changes while it is computing a layout, so
                // the check and the insert run on a later pass. With totalCount 25 and 20 rows
                // held, another page is fetched; with 25 rows held, nothing happens.
                recyclerView.post(() -> {
                    if (arrayList.size() < totalCount) {
                        loadMore();
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadMore() {
        // Raise the page, then append a loading row. Both the CONVERSATION_DETAILS success case
        // and onError remove the list's last row on the assumption that it is this one.
        page++;
        AppDebugLog.print("In loadMore");
        SupportChatBean bean = new SupportChatBean();
        bean.setLoader(getString(R.string.str_loading));
        arrayList.add(bean);
        getChatData(page);
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSend:
                // Any non-empty text, spaces included, is sent; an empty box only takes focus.
                if (etChatboxMessage.getText().toString().length() > 0) {
                    Utility.hideKeyboard(SupportActivity.this);
                    sendMessageRequest();
                } else etChatboxMessage.requestFocus();
                break;
        }
    }

    private void sendMessageRequest() {
        // The input box is cleared only in the SEND_MESSAGE success case, so a failed send keeps
        // the typed text.
        showProgressLayout();
        Map<String, String> parms = new HashMap<>();
        parms.put("booking_id", bookingId);
        parms.put("message", etChatboxMessage.getText().toString());
        parms.put("message_type", "text");

        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(this, AppConstants.SEND_MESSAGE, parms, this, SEND_MESSAGE);
    }

    private void showProgressLayout() {
        // The loader view is looked up on first use, so hideProgressLayout does nothing before the
        // first show.
        if (loader == null) loader = findViewById(R.id.loader);
        loader.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        if (loader != null) loader.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject result, String from) {
        hideProgressLayout();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields in the response beans are parsed with this pattern.
        Gson gson = gsonBuilder.setDateFormat("MMM dd, yyyy hh:mm:ss a").create();

        switch (from) {
            case CONVERSATION_DETAILS:
                if (result.has("total_data_count")) {
                    totalCount = result.get("total_data_count").getAsInt();
                }
                // A response without a data key is treated as a failed load: the server's
                // errormessage is shown and the screen closes.
                if (result.has("data")) {
                    List<SupportChatBean> list = gson.fromJson(result.get("data").getAsJsonArray()
                            , new TypeToken<List<SupportChatBean>>() {
                            }.getType());

                    // Page 1 replaces the whole list.
                    if (page == 1) {
                        arrayList.clear();
                    }
                    // Messages sent from here moved the server's pages on, so a later page can
                    // repeat rows already shown; those are left out.
                    for (SupportChatBean held : arrayList) {
                        list.removeIf(message -> message.getId().equals(held.getId()));
                    }

                    // For a later page the list's last row is the loading row, so it is swapped
                    // for the fetched messages; for example, 20 messages plus the loader become 20
                    // plus the 10 just fetched.
                    if (list.size() > 0 && arrayList.size() > 0) {
                        arrayList.remove(arrayList.size() - 1);
                        arrayList.addAll(list);
                        adapter.notifyDataChanged();
                    }
                    // After a page-1 clear the list is empty, so the fetched messages fill it
                    // directly.
                    if (arrayList.size() == 0) {
                        arrayList.addAll(list);
                        adapter.notifyDataChanged();
                        AppDebugLog.print("list size : " + arrayList.size());
                    }
                    // An empty page that arrives when rows are already held means no older
                    // messages are left, and the trailing loading row is dropped.
                    if (list.size() == 0 && arrayList.size() > 0) {
                        adapter.setMoreDataAvailable(false);
                        //telling adapter to stop calling load more as no more server data available
                        arrayList.remove(arrayList.size() - 1);
                        adapter.notifyDataChanged();
                    }
                } else {
                    Utility.showToast(SupportActivity.this, result.get("errormessage").getAsString());
                    finish();
                }
                break;

            case DELETE_MESSAGE:
                // The row is removed only after the server confirms, using the index stored at
                // long-press time, and the toast text comes from the response's errormessage
                // field.
                Utility.showToast(SupportActivity.this, result.get("errormessage").getAsString());
                arrayList.remove(positionForDelete);
                adapter.notifyDataSetChanged();
                break;

            case SEND_MESSAGE:
                SupportChatBean SupportChatBean = gson.fromJson(result.get("last_message_data").getAsJsonObject(), SupportChatBean.class);
                // New messages go to index 0, which the reversed layout shows at the bottom; the
                // server's total grows with them.
                arrayList.add(0, SupportChatBean);
                totalCount++;
                adapter.notifyDataSetChanged();
                etChatboxMessage.setText("");
                break;
        }
    }

    @Override
    public void onError(boolean isTokenExpire, String tag, String message) {
        hideProgressLayout();
        // A later page that failed gives back its loading row and its page number.
        if (tag.equals(CONVERSATION_DETAILS) && page > 1) {
            page--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataSetChanged();
        }
        // Empty error messages are not shown.
        if (!message.isEmpty())
            Utility.showToast(SupportActivity.this, message);
    }

    @Override
    public void itemClicked(int position, SupportChatBean supportChatBean) {
    }

    @Override
    public void itemLongClicked(int position, SupportChatBean supportChatBean) {
        // Stored now because the confirmation runs later; onSuccess removes this index once the
        // delete succeeds.
        positionForDelete = position;

        Utility.showConfirmationAlert(SupportActivity.this, "Are you sure to you want to delete this message?",
                (dialog, which) -> {
                    deleteConversationMessage(supportChatBean);
                });
    }

    private void deleteConversationMessage(SupportChatBean supportChatBean) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // Only the message id is sent, and the list stays untouched until DELETE_MESSAGE succeeds.
        params.put("message_id", String.valueOf(supportChatBean.getId()));

        ApiRequestResponse request = new ApiRequestResponse();
        request.postRequest(SupportActivity.this, AppConstants.DELETE_MESSAGE, params, this, DELETE_MESSAGE);
    }
}
