package com.activity.fragment;

import android.support.v4.app.Fragment;

/** The main page fragment that MainFragmentActivity and StartFragment build but never show. */
public class MainFragment extends Fragment {
}
