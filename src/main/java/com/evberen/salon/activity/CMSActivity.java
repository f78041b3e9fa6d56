/*
 * Hosts one content fragment chosen from the launching intent. onCreate reads the string extra
 * "tag", builds a CMSDataFragment from it, and hands it to loadFragment, which swaps it into the
 * layout's mainFragment container.
 */
package com.evberen.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evberen.salon.R;
import com.evberen.salon.fragment.CMSDataFragment;

public class CMSActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms);
        // A missing "tag" extra passes null through to CMSDataFragment.newInstance unchanged.
        loadFragment(CMSDataFragment.newInstance(getIntent().getStringExtra("tag")));
    }



    /**
     * Returns true after committing a replace into mainFragment, or false for a null fragment, in
     * which case nothing is shown.
     */
    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.mainFragment, fragment, "")
                    .commit();
            return true;
        }
        return false;
    }
}
