/*
 * When the framework asks for the dialog, this builds an indeterminate ProgressDialog with the
 * payroll_loading message, so showing the fragment shows a spinner until it is dismissed.
 */
package galtenix.org.hrmselfservice.fragments.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import galtenix.org.hrmselfservice.R;

/**
 * The "loading" dialog a screen shows while a page loads.
 */
public class FragmentDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.payroll_loading));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
