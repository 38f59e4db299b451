/*
 * Fragment whose view is inflated from fragment_second, using Fragment's constructor that takes a
 * layout.
 */
package com.renlelor.mysteryanimals;

import androidx.fragment.app.Fragment;

public class SecondFragment extends Fragment {

    public SecondFragment() {
        super(R.layout.fragment_second);
    }
}
