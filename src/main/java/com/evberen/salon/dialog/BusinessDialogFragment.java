/*
 * Creates a dialog from a layout resource id stored in its arguments. It wires that layout's OK
 * and Cancel views to the hosting activity's button listener and does not dismiss itself on either
 * tap.
 */
package com.evberen.salon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.evberen.salon.R;
import com.evberen.salon.interfaces.DialogButtonClickListner;

/**
 * Shows the given layout; its OK and Cancel buttons go to the host's button listener.
 */
public class BusinessDialogFragment extends DialogFragment {

    public static DialogFragment newInstance(int layoutRes) {
        BusinessDialogFragment fragment = new BusinessDialogFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle so the layout id survives when the system recreates the
        // fragment.
        bundle.putInt("layout", layoutRes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getArguments().getInt("layout"), container, false);
        // The hosting activity must implement DialogButtonClickListner, or this cast throws
        // ClassCastException; the layout must also contain btnOK and btnCancel views.
        DialogButtonClickListner listener = (DialogButtonClickListner) getActivity();
        view.findViewById(R.id.btnOK).setOnClickListener(v -> listener.positiveButtonClicked());
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> listener.negativeButtonClicked());
        return view;
    }
}
