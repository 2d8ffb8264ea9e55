package com.branero.ainanaclient2.widget;

import android.support.v4.app.Fragment;

/**
 * Fragment that can take the back key. On start it registers itself with its activity, which must
 * implement BackHandledInterface.
 */
public abstract class BackHandledFragment extends Fragment {

	/** @return true if the fragment handled the back key */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		((BackHandledInterface) getActivity()).setSelectedFragment(this);
	}
}
