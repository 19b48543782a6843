/*
 * Lets the user edit one line of text, a consignee name or phone number as chosen by the "type"
 * extra, and hands it back to the caller. onResume reads the extras and sets the input type, the
 * title, and either the passed-in "value" or a hint. The back button finishes with RESULT_OK and
 * the field's current text as "value". The right button clears the field, and all the network
 * callbacks are empty.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.R;

import xtom.frame.net.XtomNetTask;

/************
 * 用户输入收货人姓名及电话
 */
public class ShippingNameAndTelephoneSetActivity extends AHSActivity {
    private Button title_left;
    private Button title_right;
    private TextView title;
    /**
     * "name" and "tel" each select a mode in onResume; any other value leaves the field's input
     * type, title and text as they were.
     */
    private String type;
    private String value;
    private EditText et_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nameandtelset);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {

    }

    /**
     * Two callBeforeDataBack overloads exist, one taking XtomNetTask and one taking HemaNetTask;
     * both are empty.
     */
    @Override
    protected void callBeforeDataBack(XtomNetTask netTask) {
    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.text_title);
        title_left = (Button) findViewById(R.id.btn_title_left);
        title_right = (Button) findViewById(R.id.button_title_right);
        et_value = (EditText) findViewById(R.id.et_value);
    }

    @Override
    protected void getExras() {
        type = getIntent().getStringExtra("type");
        value = getIntent().getStringExtra("value");
    }

    @Override
    protected void setListener() {
        title.setText("");
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving by the back button always reports success, so the caller receives
                // whatever is typed, an empty string included.
                setResult(RESULT_OK, new Intent().putExtra("value", et_value
                        .getText().toString()));
                finish();
            }
        });
        title_right.setVisibility(View.VISIBLE);
        title_right.setText(R.string.removeall);
        title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_value.setText("");
                // Clearing brings the hint back; any type other than "name" gets the phone hint.
                if ("name".equals(type)) {
                    et_value.setHint(R.string.input_name);
                } else {
                    et_value.setHint(R.string.input_tel);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Extras are read again on every resume. The "value" extra is dropped once read, so it
        // fills the field only the first time and later resumes keep what was typed.
        getExras();
        getIntent().removeExtra("value");
        if ("name".equals(type)) {
            // A plain text keyboard is used for names and a phone keypad for numbers.
            et_value.setInputType(InputType.TYPE_CLASS_TEXT);
            title.setText(R.string.shippingname);
            // When isNull rejects the passed value, only the hint is set and the field keeps its
            // current text.
            if (!isNull(value)) {
                et_value.setText(value);
            } else {
                et_value.setHint(R.string.input_name);
            }
        } else if ("tel".equals(type)) {
            et_value.setInputType(InputType.TYPE_CLASS_PHONE);
            title.setText(R.string.shippingtel);
            if (!isNull(value)) {
                et_value.setText(value);
            } else {
                et_value.setHint(R.string.input_tel);
            }
        }
        // Focus is requested both normally and from touch so the field takes focus in touch mode
        // as well.
        et_value.requestFocus();
        et_value.requestFocusFromTouch();
        super.onResume();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
