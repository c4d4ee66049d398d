package com.torvavel.note.diary;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.torvavel.note.diary.base.BaseActivity;
import com.torvavel.note.diary.notification.manager.BaseReminderManager;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

/**
 * Sets the font size, the date format, the PIN lock and the evening reminder. Each control shows
 * the saved value when the screen opens and saves a change at once.
 */
public class darSettingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private static final int[] FONT_SIZES = {14, 16, 18, 20, 22, 24, 26, 28};
    private static final String[] DATE_FORMATS = {darGlobal.displayformatDate,
            darGlobal.custom_sdf1, darGlobal.custom_sdf2, darGlobal.custom_sdf3, darGlobal.custom_sdf4,
            darGlobal.custom_sdf5, darGlobal.custom_sdf6, darGlobal.custom_sdf7, darGlobal.custom_sdf8,
            darGlobal.custom_sdf9, darGlobal.custom_sdf10, darGlobal.custom_sdf11, darGlobal.custom_sdf12,
            darGlobal.custom_sdf13, darGlobal.custom_sdf14};

    private darSessionManager sessionManager;
    private Switch swPinLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolBarTitle(R.string.setting_title);
        sessionManager = new darSessionManager(this);
        setFontSize();
        setDateFormat();
        setPinLock();
        setEveningReminder();
    }

    private void setFontSize() {
        String[] labels = new String[FONT_SIZES.length];
        int selected = 0;
        for (int i = 0; i < FONT_SIZES.length; i++) {
            labels[i] = String.valueOf(FONT_SIZES[i]);
            if (FONT_SIZES[i] == sessionManager.getFontSize()) {
                selected = i;
            }
        }
        setSpinner(R.id.spFontSize, labels, selected);
    }

    /**
     * Each format is offered as today's date written in it.
     */
    private void setDateFormat() {
        String[] labels = new String[DATE_FORMATS.length];
        int selected = 0;
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            labels[i] = darGlobal.getCurrentDate(DATE_FORMATS[i]);
            if (DATE_FORMATS[i].equals(sessionManager.getDateFormat())) {
                selected = i;
            }
        }
        setSpinner(R.id.spDateFormat, labels, selected);
    }

    /**
     * Shows the labels with the saved one selected; onItemSelected saves what the user picks.
     */
    private void setSpinner(int spinnerId, String[] labels, int selected) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spFontSize) {
            sessionManager.saveFontSize(FONT_SIZES[position]);
        } else {
            sessionManager.saveDateFormat(DATE_FORMATS[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void setPinLock() {
        swPinLock = (Switch) findViewById(R.id.swPinLock);
        swPinLock.setChecked(sessionManager.getPinLock());
        swPinLock.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                askPin();
            } else {
                sessionManager.savePinLock(false);
            }
        });
    }

    /**
     * The lock is turned on only with a non-empty PIN; an empty one or Cancel turns the switch
     * back off.
     */
    private void askPin() {
        final EditText etPin = new EditText(this);
        etPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.setting_pin_dialog_title)
                .setView(etPin)
                .setCancelable(false)
                .setPositiveButton(R.string.setting_ok, (dialog, which) -> {
                    String pin = etPin.getText().toString();
                    if (pin.isEmpty()) {
                        swPinLock.setChecked(false);
                        Toast.makeText(this, R.string.setting_pin_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        sessionManager.savePassword(pin);
                        sessionManager.savePinLock(true);
                    }
                })
                .setNegativeButton(R.string.setting_cancel, (dialog, which) -> swPinLock.setChecked(false))
                .show();
    }

    private void setEveningReminder() {
        Switch swEveningReminder = (Switch) findViewById(R.id.swEveningReminder);
        swEveningReminder.setChecked(BaseReminderManager.isReceiveEveningNotification());
        swEveningReminder.setOnCheckedChangeListener((buttonView, isChecked) ->
                BaseReminderManager.setIsReceiveEveningNotification(isChecked));
    }
}
