package sipl.bombino.helper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Today's date and a date picker for a text field, both in the form yyyy-MM-dd.
 */
public class CustomDatePicker {
    private final Activity activity;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public CustomDatePicker(Activity activity) {
        this.activity = activity;
    }

    public String getCurrentDate() {
        return format.format(Calendar.getInstance().getTime());
    }

    /** Opens a picker set to the field's date (today when it holds none) and writes the picked date back. */
    public void getCurrentDatePickDialog(final EditText editText) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(editText.getText().toString().trim()));
        } catch (ParseException e) {
            // not a date: start at today
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                editText.setText(format.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
