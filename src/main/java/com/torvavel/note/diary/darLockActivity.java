package com.torvavel.note.diary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

/**
 * The lock screen shown while the PIN lock is on: the saved PIN opens the main screen.
 */
public class darLockActivity extends AppCompatActivity {

    private EditText et_lock_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        et_lock_pin = (EditText) findViewById(R.id.et_lock_pin);

        findViewById(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                darSessionManager sessionManager = new darSessionManager(darLockActivity.this);
                if (et_lock_pin.getText().toString().equals(sessionManager.getPassword())) {
                    startActivity(new Intent(darLockActivity.this, darSlidingDrawerActivity.class));
                    finish();
                } else {
                    et_lock_pin.setText("");
                    darGlobal.snackErrorMessage(darLockActivity.this, getString(R.string.pin_wrong));
                }
            }
        });
    }
}
