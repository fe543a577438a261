package sybevan.com.restoallergy.Dialog;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Short messages to the user, shown in a Snackbar at the bottom of the screen that holds the view.
 */
public class Msg {

	public void SnackbarMessage(String message, View view) {
		Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
	}
}
