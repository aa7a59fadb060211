/*
 * Fragment holding the training request form: course and type spinners, start and end date
 * buttons, and a save button that passes control to the host TrainingFormActivity. The date
 * buttons open DatePickerActivity for a result. The shared flag field records which button was
 * pressed, so onActivityResult, or onDateSet for the dialog picker, writes the chosen date to the
 * matching button. Widgets are looked up in the host activity's views, so init and set run from
 * onActivityCreated, after the activity exists.
 */
package galtenix.org.hrmselfservice.fragments.training;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import galtenix.org.hrmselfservice.CalendarUtils;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.calendar.DatePickerActivity;
import galtenix.org.hrmselfservice.activities.training.TrainingFormActivity;

public class Request extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    Button bt_save, bt_start_date, bt_end_date;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * The date picker dialog is looked up by this tag after a rotation, so it must match the tag
     * used when the dialog is shown.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    Calendar calendar;
    String time = "";
    MaterialSpinner course_spinner, type_spinner;
    /**
     * 1 means the start date button was pressed last and 0 means the end date button; this is the
     * only link between a click and the result that follows it.
     */
    int flag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personnel_trainings, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        set();
        if (savedInstanceState != null) {
            //When screen orintation change and if date picker dialog is open already
            //set onDateListener again
            DatePickerDialog datePickerDialog = (DatePickerDialog) getActivity().getSupportFragmentManager().findFragmentByTag(DATEPICKER_TAG);
            if (datePickerDialog != null) {
                datePickerDialog.setOnDateSetListener(this);
            }
        }
    }

    /**
     * Finds the widgets through the host activity rather than the fragment's own view. Both
     * pickers start at the current date and time.
     */
    void init() {
        bt_save = (Button) getActivity().findViewById(R.id.bt_save);
        bt_start_date = (Button) getActivity().findViewById(R.id.bt_start_date);
        bt_end_date = (Button) getActivity().findViewById(R.id.bt_end_date);
        course_spinner = (MaterialSpinner) getActivity().findViewById(R.id.course_spinner);
        type_spinner = (MaterialSpinner) getActivity().findViewById(R.id.type_spinner);

        calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
    }


    void set() {
        bt_save.setOnClickListener(this);
        bt_start_date.setOnClickListener(this);
        bt_end_date.setOnClickListener(this);


        // A fixed list of courses shown in this order; the selection listener below leaves the
        // chosen item unhandled.
        course_spinner.setItems("Certificate of Primary Education", "Certified Public Acts", "Chartered Accountancy", "Computer", "Computer Sciences", "Higher National Diploma Human Resources", "Public Relations Course");
        course_spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

            }
        });

        type_spinner.setItems("Internal", "External");
        type_spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

            }
        });
    }

    void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v == bt_save) {
            ((TrainingFormActivity) getActivity()).sendRequest();

        }
        // Both date buttons use request code 1, so flag is what tells onActivityResult which
        // button to update.
        if (v == bt_start_date) {
            flag = 1;
            Intent intent = new Intent(getActivity(), DatePickerActivity.class);
            startActivityForResult(intent, 1);

        }
        if (v == bt_end_date) {
            flag = 0;
            Intent intent = new Intent(getActivity(), DatePickerActivity.class);

            startActivityForResult(intent, 1);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Expects data to be non-null and to carry a date extra holding epoch milliseconds as a
        // string. The literal value "date", in any case, leaves both buttons unchanged; any other
        // non-numeric value makes parseLong throw.
        if (requestCode == 1) {
            if (!data.getStringExtra("date").equalsIgnoreCase("date")) {
                long dateTime = Long.parseLong(data.getStringExtra("date"));
                if (flag == 1) {
                    bt_start_date.setText(CalendarUtils.toDayString(getActivity(), dateTime));
                } else if (flag == 0) {
                    bt_end_date.setText(CalendarUtils.toDayString(getActivity(), dateTime));
                }
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so dayOfMonth 5 with monthOfYear 0 gives 5/1/ followed by the
        // year.
        time = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        if (flag == 1) {
            bt_start_date.setText(time);
        }
        if (flag == 0) {
            bt_end_date.setText(time);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

    }
}
