package com.rentenia.bmhshuihulu.aiba;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * This fragment is kept across activity re-creation because it is retained.
 */
public class RetainFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key to retaining the Fragment during the life of the activity component
		setRetainInstance(true);
	}
}
