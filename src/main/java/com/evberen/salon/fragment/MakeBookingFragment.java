/*
 * Walks the user through booking one service by picking a service type, a day, a specialist and a
 * time slot, then submitting. Setting up the view loads the dropdown data that fills the
 * service-type spinner. Choosing a day asks for that day's specialists, tapping a specialist asks
 * for that staff member's slots, and tapping a slot records it. Each request is posted with its
 * own code and answered in onSuccess or onError, both of which first hide the progress layout. The
 * continue button checks the selections and posts the booking, and a returned booking id opens the
 * payment checkout.
 */
package com.evberen.salon.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evberen.salon.R;
import com.evberen.salon.activity.MakeBookingActivity;
import com.evberen.salon.activity.PaymentCheckoutActivity;
import com.evberen.salon.adapter.BookingTimeSlotAdapter;
import com.evberen.salon.adapter.SpecialistAdapter;
import com.evberen.salon.bean.BookingTimeSlotBean;
import com.evberen.salon.bean.SpecialistBean;
import com.evberen.salon.bean.SpinnerDataBean;
import com.evberen.salon.customview.CustomSearchableSpinner;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppConstants;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener, spinner listener, network callback and listener for both the slot and
 * specialist adapters, so every selection and reply meets in the fields below.
 */
public class MakeBookingFragment extends BaseFragment implements View.OnClickListener, BookingTimeSlotAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks, SpecialistAdapter.ItemListener, AdapterView.OnItemSelectedListener {
    private View view;
    private MakeBookingActivity activity;
    private RecyclerView recyclerViewTimeSlot, recyclerViewSpecialist;
    private RelativeLayout layoutProgressBar;
    private TextView layoutNoDataFound;
    private BookingTimeSlotAdapter adapter;
    /**
     * Request codes, one per call kind; onSuccess switches on them to route each reply.
     */
    private final String GET_AVAILABLE_SLOT = "get_available_slot";
    private final String MAKE_BOOKING = "make_booking";
    private final String GET_SPECIALIST_LIST = "GET_SPECIALIST_LIST";
    private final String GET_SERVICES_TYPE_DDR = "GET_SERVICES_TYPE_DDR";
    private final String GET_ALL_DROPDOWN_DATA = "GET_ALL_DROPDOWN_DATA";
    /**
     * serviceId and categoryId go with the specialist and booking requests, and duration goes with
     * the slot request; all three stay empty if no arguments were given.
     */
    private String serviceId = "";
    private String categoryId = "";
    private String duration = "";
    private SessionManager session;
    /**
     * Slot rows; each slot reply replaces this list with a newly parsed one, which is why the slot
     * adapter is rebuilt every time.
     */
    private ArrayList<BookingTimeSlotBean> arrayList = new ArrayList<>();
    private ArrayList<SpecialistBean> specialistArrayList = new ArrayList<>();
    private EditText etDate;
    private Button btnBookingContinue;

    private DatePickerDialog datePickerDialog;
    /**
     * The chosen day. It starts at the current moment, seeds the picker, and supplies every
     * request date and the checkout extra.
     */
    private final Calendar myCalendar = Calendar.getInstance();

    private DatePickerDialog.OnDateSetListener date;
    private SpecialistAdapter specialistAdapter;
    private LinearLayout layoutTimeSlot, layoutSpecialist;
    private String selectedDateForBooking = "";
    /**
     * Slot id the user picked; cleared whenever the day or specialist changes, and required before
     * booking.
     */
    private String selectedTimeSlotForBooking = "";
    /**
     * Id of the tapped specialist, sent as staff_id; cleared when a new day is picked.
     */
    private String selectedStaff = "";
    private SpinnerDataBean spinnerDataBean;
    /**
     * Lookup that turns the selected spinner label into serviceTypeId; built from the dropdown
     * reply.
     */
    private HashMap<String, String> serviceTypeMap;
    private CustomSearchableSpinner spnServiceType;
    /**
     * Empty until a spinner item resolves to an id; booking is refused while it is empty.
     */
    private String serviceTypeId = "";

    public MakeBookingFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the three booking inputs into the argument bundle that onCreate reads back.
     */
    public static MakeBookingFragment newInstance(String serviceId, String categoryId, String duration) {
        MakeBookingFragment fragment = new MakeBookingFragment();
        Bundle args = new Bundle();

        args.putString("serviceId", serviceId);
        args.putString("categoryId", categoryId);
        args.putString("duration", duration);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceId = getArguments().getString("serviceId");
            categoryId = getArguments().getString("categoryId");
            duration = getArguments().getString("duration");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_make_booking, container, false);

        initialize();

        return view;
    }

    private void initialize() {

        // Runs first because it sets activity and session, which backPressed and
        // makeBookingRequest rely on.
        setToolbar();

        recyclerViewSpecialist = view.findViewById(R.id.recyclerViewSpecialist);
        recyclerViewTimeSlot = view.findViewById(R.id.recyclerViewTimeSlot);
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        etDate = view.findViewById(R.id.etDate);
        btnBookingContinue = view.findViewById(R.id.btnBookingContinue);
        layoutTimeSlot = view.findViewById(R.id.layoutTimeSlot);
        layoutSpecialist = view.findViewById(R.id.layoutSpecialist);
        spnServiceType = view.findViewById(R.id.spnServiceType);

        etDate.setOnClickListener(this);
        btnBookingContinue.setOnClickListener(this);

        // Date picker callback; monthOfYear is zero-based, the same as Calendar.MONTH, so it is
        // stored without adjustment.
        date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateLabel();

            // The new day needs its own specialist and slot, so the earlier ones are dropped.
            selectedStaff = "";
            selectedTimeSlotForBooking = "";
            layoutTimeSlot.setVisibility(View.GONE);
            getSpecialistList();
        };

        // The screen's first request; its reply fills the service-type spinner.
        getDropDownList();
    }

    private void getDropDownList() {
        showProgressLayout();
        HashMap<String, String> map = new HashMap<>();
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_ALL_DROPDOWN_DATA, map, MakeBookingFragment.this, GET_ALL_DROPDOWN_DATA);
    }

    private void updateLabel() {
        // Keeps the picked day as text and shows it in the date field, both in fullDateFormat.
        selectedDateForBooking = AppConstants.fullDateFormat.format(myCalendar.getTime());
        etDate.setText(AppConstants.fullDateFormat.format(myCalendar.getTime()));
    }

    private void getSpecialistList() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();

        // Dates go to the server in serverDateFormat, while the field shows fullDateFormat.
        map.put("booking_date", AppConstants.serverDateFormat.format(myCalendar.getTime()));
        map.put("category", categoryId);
        map.put("sub_category", serviceId);

        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_SPECIALIST_LIST, map, MakeBookingFragment.this, GET_SPECIALIST_LIST);
    }

    /**
     * Sends every selection in one request, with offer_id always empty from this screen.
     */
    private void makeBookingRequest() {
        showProgressLayout();

        String bookingDate = AppConstants.serverDateFormat.format(myCalendar.getTime());

        Map<String, String> map = new HashMap<>();

        map.put("user_id", session.getUserData("User_id"));
        map.put("categories_id", categoryId);
        map.put("services_ids", serviceId);
        map.put("booking_date", bookingDate);
        map.put("booking_slot", selectedTimeSlotForBooking);
        map.put("offer_id", "");
        map.put("staff_id", selectedStaff);
        map.put("service_type_id", serviceTypeId);

        new ApiRequestResponse().postRequest(getActivity(), AppConstants.MAKE_BOOKING, map, MakeBookingFragment.this, MAKE_BOOKING);
    }

    private void initializeRecyclerView() {
        adapter = new BookingTimeSlotAdapter(getActivity(), arrayList);
        // Lays the slots out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerViewTimeSlot.setHasFixedSize(true);
        recyclerViewTimeSlot.setLayoutManager(gridLayoutManager);
        recyclerViewTimeSlot.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTimeSlot.setAdapter(adapter);

        adapter.setListener(this);
    }

    private void initializeRecyclerViewSpecialist() {
        specialistAdapter = new SpecialistAdapter(getActivity(), specialistArrayList);
        // Specialists scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        recyclerViewSpecialist.setHasFixedSize(true);
        recyclerViewSpecialist.setLayoutManager(layoutManager);
        recyclerViewSpecialist.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSpecialist.setAdapter(specialistAdapter);

        specialistAdapter.setListener(this);
    }

    private void setToolbar() {
        // Casts the host to MakeBookingActivity, so this fragment expects to live in that
        // activity; the session built from it supplies the user id for booking.
        activity = (MakeBookingActivity) getActivity();
        session = new SessionManager(activity);

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);

            View customView = activity.getSupportActionBar().getCustomView();

            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            ImageView btnCart = customView.findViewById(R.id.btnCart);

            // INVISIBLE hides the two buttons but keeps their space in the bar.
            btnUser.setVisibility(View.INVISIBLE);
            btnCart.setVisibility(View.INVISIBLE);

            // The back arrow finishes the host activity, the same as the back key.
            toolbar.setNavigationOnClickListener(v -> backPressed());

            title.setText("Make Booking");
        }
    }

    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_feddback")
                    .addToBackStack("fragment_feddback")
                    .commit();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBookingContinue:
                // myCalendar always holds a day, so this is the current date unless the user
                // picked another one.
                String bookingDate = AppConstants.serverDateFormat.format(myCalendar.getTime());
                boolean isValid = true;

                if (Validations.isStringEmpty(serviceTypeId)) {
                    Utility.spinnerSetError(spnServiceType, "Please select service type");
                    isValid = false;
                }
                if (bookingDate.length() <= 0) {
                    etDate.setError("Please select date");
                    isValid = false;
                }
                // Picking another specialist or date drops the slot, so a new one must be tapped.
                if (selectedTimeSlotForBooking.length() <= 0) {
                    Utility.showToast(getActivity(), "Please select time slot");
                    isValid = false;
                }

                // A slot can only be set after a day and a specialist were picked, because slots
                // are fetched only from a specialist tap and specialists only after a day is set.
                // All three checks run before this line, so every missing field is flagged at
                // once.
                if (isValid) makeBookingRequest();
                break;
            case R.id.etDate:
                // Opens the picker on the day currently held in myCalendar.
                datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // The earliest pickable day is one day after now, so today and earlier days cannot
                // be chosen; opened on the 10th, the 11th is the first choice.
                calendar.add(Calendar.DATE, 1);
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

                datePickerDialog.show();
                break;
        }
    }

    @Override
    public void itemClicked(BookingTimeSlotBean bookingTimeSlotBean) {
        // Keeps only the slot id, which the booking request sends as booking_slot.
        selectedTimeSlotForBooking = bookingTimeSlotBean.getId();
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true after finishing the host activity.
        backPressed();
        return true;
    }

    private void backPressed() {
        activity.finish();
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String requestCode) {
        hideProgressLayout();

        switch (requestCode) {
            case GET_AVAILABLE_SLOT:
                Gson gson = new GsonBuilder()
                        .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                        .create();

                // Replaces arrayList with the parsed slots. A non-empty list gets a fresh adapter
                // built on it, and an empty one hides the slot section and shows the no-data text.
                arrayList = gson.fromJson(jsonObject.getAsJsonArray("data"), new TypeToken<List<BookingTimeSlotBean>>() {
                }.getType());

                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                    recyclerViewTimeSlot.setVisibility(View.VISIBLE);

                    layoutTimeSlot.setVisibility(View.VISIBLE);
                    layoutNoDataFound.setVisibility(View.GONE);
                } else {
                    recyclerViewTimeSlot.setVisibility(View.GONE);

                    layoutTimeSlot.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
            case MAKE_BOOKING:
                // Checkout opens only when the reply has a non-empty booking_id; otherwise a
                // successful reply does nothing further.
                if (jsonObject.has("booking_id")) {
                    if (jsonObject.get("booking_id").getAsString().length() > 0) {
                        String bookingId = jsonObject.get("booking_id").getAsString();

                        Intent intent = new Intent(getActivity(), PaymentCheckoutActivity.class);
                        intent.putExtra("bookingId", bookingId);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("serviceId", serviceId);
                        // The extra named duration carries the chosen day in
                        // appointmentDateFormat, not the duration argument.
                        intent.putExtra("duration", AppConstants.appointmentDateFormat.format(myCalendar.getTime()));

                        startActivity(intent);
                    }
                }
                break;
            case GET_SPECIALIST_LIST:
                Gson gson1 = new GsonBuilder()
                        .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                        .create();

                // Follows the same pattern as the slots: the parsed specialists replace the list
                // and get a new adapter, or the section hides and the no-data text shows.
                specialistArrayList = gson1.fromJson(jsonObject.getAsJsonArray("data"), new TypeToken<List<SpecialistBean>>() {
                }.getType());

                if (specialistArrayList.size() > 0) {
                    initializeRecyclerViewSpecialist();
                    recyclerViewSpecialist.setVisibility(View.VISIBLE);

                    layoutSpecialist.setVisibility(View.VISIBLE);
                    layoutNoDataFound.setVisibility(View.GONE);
                } else {
                    recyclerViewSpecialist.setVisibility(View.GONE);

                    layoutSpecialist.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
            case GET_ALL_DROPDOWN_DATA:
                // Stores the dropdown data in ApplicationData's shared instance; this screen then
                // uses only its service type list.
                spinnerDataBean = new Gson().fromJson(jsonObject.getAsJsonObject("data"), SpinnerDataBean.class);

                if (spinnerDataBean != null) {
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);

                    setSingleSpinner();
                }
                break;
        }
    }

    @Override
    public void onError(boolean isConnectionError, String requestCode, String error) {
        hideProgressLayout();
        // Only the progress layout is hidden, so the selections and shown lists stay as they were.
        if (!error.isEmpty()) Utility.showToast(getActivity(), error);
    }

    private void setSingleSpinner() {
        // Builds the labels shown in the spinner and, from the same service type list, the
        // label-to-id lookup that onItemSelected reads.
        List<String> list = Utility.getSpinnerData(spinnerDataBean.getServiceTypeList(), "Service Type");
        serviceTypeMap = Utility.getMapFromKey(spinnerDataBean.getServiceTypeList());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, list);
        spnServiceType.setAdapter(dataAdapter);
        spnServiceType.setTitle("Service Type");

        spnServiceType.setOnItemSelectedListener(this);
    }

    @Override
    public void itemClicked(SpecialistBean specialistBean, CircleImageView view) {
        // A new specialist drops any chosen slot, since slots are fetched per staff member, and
        // the tapped avatar's border is set to width 2.
        selectedStaff = specialistBean.getId();
        selectedTimeSlotForBooking = "";
        view.setBorderWidth(2);

        getBookingTimeSlotRequest(specialistBean);
    }

    private void getBookingTimeSlotRequest(SpecialistBean specialistBean) {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();

        // Sends the chosen day in serverDateFormat, the service duration and the staff id.
        map.put("check_date", AppConstants.serverDateFormat.format(myCalendar.getTime()));
        map.put("duration", duration);
        map.put("staff_id", specialistBean.getId());

        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_AVAILABLE_SLOT, map, MakeBookingFragment.this, GET_AVAILABLE_SLOT);
    }

    @Override
    public void itemClicked(CircleImageView view) {
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        Spinner spinner = (Spinner) parent;

        // Handles only the service-type spinner.
        if (spinner.getId() == R.id.spnServiceType) {
            Utility.hideKeyboard(getActivity());
            // Turns the chosen label back into its id through serviceTypeMap.
            serviceTypeId = Utility.getKey(serviceTypeMap, spinner.getItemAtPosition(position).toString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
