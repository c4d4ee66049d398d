package com.torvavel.note.diary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

/**
 * First launch: the user sets a PIN, typed twice, that locks the diary, or skips. Either way the
 * main screen opens next.
 */
public class darPinSetupWizardActivity extends AppCompatActivity {

    private EditText et_pin;
    private EditText et_pin_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setup);
        et_pin = (EditText) findViewById(R.id.et_pin);
        et_pin_confirm = (EditText) findViewById(R.id.et_pin_confirm);

        findViewById(R.id.btn_set_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pin = et_pin.getText().toString();
                if (pin.isEmpty()) {
                    darGlobal.snackErrorMessage(darPinSetupWizardActivity.this, getString(R.string.pin_empty));
                } else if (!pin.equals(et_pin_confirm.getText().toString())) {
                    darGlobal.snackErrorMessage(darPinSetupWizardActivity.this, getString(R.string.pin_mismatch));
                } else {
                    darSessionManager sessionManager = new darSessionManager(darPinSetupWizardActivity.this);
                    sessionManager.savePassword(pin);
                    sessionManager.savePinLock(true);
                    openMainScreen();
                }
            }
        });
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainScreen();
            }
        });
    }

    private void openMainScreen() {
        startActivity(new Intent(this, darSlidingDrawerActivity.class));
        finish();
    }
}
