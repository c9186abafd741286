/*
 * Fragment base that reads the application object in onCreate and offers the same lazily built
 * loading dialog as the activity base, bound to the host activity. Nothing in its lifecycle
 * dismisses the dialog, so each show should be paired with dismissDialogLoading.
 */
package com.example.idachuappone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.idachuappone.dialog.CusProSmallBgDialog;

public class BaseFragment extends Fragment {

	public MyApplication myApplication;
	private CusProSmallBgDialog dialogLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getActivity().getApplication();
	}

	public void showDialogLoading() {
		showDialogLoading("");
	}

	public void showDialogLoading(String msg) {
		if (dialogLoading == null) {
			dialogLoading = new CusProSmallBgDialog(getActivity());
		}
		dialogLoading.setMsg(msg);
		dialogLoading.show();
	}

	public void dismissDialogLoading() {
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}
	}
}
