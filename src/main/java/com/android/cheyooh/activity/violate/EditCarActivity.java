/*
 * Lets the user edit a car's VIN and engine number and hands the edited car back to the caller.
 * onCreate fills both fields from the car passed in. The save button writes the trimmed text back
 * into that same object and returns it with RESULT_OK, plus a marker telling the receiver that the
 * result came from editing.
 */
package com.android.cheyooh.activity.violate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.fragment.violate.WzQueryByCityFragment;
import com.android.cheyooh.tb.R;

/**
 * 修改车辆的车架号和发动机号（extra "car"），保存后以 user_car 和 from 返回修改后的车辆
 */
public class EditCarActivity extends Activity {
    private UserCarInfo mCar;
    private EditText mVinEdit;
    private EditText mVfnEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car);
        setTitle(R.string.violation_edit_title);
        mCar = (UserCarInfo) getIntent().getSerializableExtra("car");
        ((TextView) findViewById(R.id.edit_car_lpn)).setText(getString(R.string.violation_edit_lpn, mCar.getLpn()));
        mVinEdit = (EditText) findViewById(R.id.edit_car_vin);
        mVfnEdit = (EditText) findViewById(R.id.edit_car_vfn);
        mVinEdit.setText(mCar.getVin());
        mVfnEdit.setText(mCar.getVfn());
        findViewById(R.id.edit_car_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops surrounding spaces, so " ABC " is stored as "ABC"; an empty field
                // stores an empty string.
                mCar.setVin(mVinEdit.getText().toString().trim());
                mCar.setVfn(mVfnEdit.getText().toString().trim());
                Intent data = new Intent();
                data.putExtra(WzQueryByCityFragment.EXTRA_KEY_USER_CAR, mCar);
                data.putExtra(WzQueryByCityFragment.FROM, WzQueryByCityFragment.FROM_EDIT);
                // Leaving with back instead sets no result, so the caller gets RESULT_CANCELED
                // with no car and keeps its old data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
