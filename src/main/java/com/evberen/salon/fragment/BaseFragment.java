/*
 * Base fragment whose onBackPressed returns false unless a subclass overrides it.
 */
package com.evberen.salon.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public boolean onBackPressed() {

        return false;
    }
}
