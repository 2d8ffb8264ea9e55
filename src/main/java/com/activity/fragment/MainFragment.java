package com.activity.fragment;

import android.support.v4.app.Fragment;

/** The main page fragment that StartFragment's start button puts in place of the guide. */
public class MainFragment extends Fragment {
}
