package com.branero.ainanaclient2.widget;

import android.support.v4.app.Fragment;

/**
 * Fragment whose activity takes it through BackHandledInterface.
 */
public abstract class BackHandledFragment extends Fragment {
}
