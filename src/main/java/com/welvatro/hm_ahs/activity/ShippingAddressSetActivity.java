/*
 * Lets the user view and edit a single shipping address, then save it to the server. On creation,
 * getAddress fills the form from the address held on the application object, or else calls
 * getShippingAddress; if the server returns no address, the default province and city are looked
 * up through district-list requests. Name, phone, province, city and county come back from picker
 * screens through onActivityResult, with each region's id kept as the text view's tag. saveAddress
 * checks the fields and sends them. A successful save copies the sent parameters into the shared
 * address object and closes the screen.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.DistrictInfo;
import com.welvatro.hm_ahs.model.ShippingAddressInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

/**
 * 收货地址设置
 */
public class ShippingAddressSetActivity extends AHSActivity{
    private TextView title;
    private Button title_left, title_right;
    private LinearLayout layout_city, layout_name, layout_province,
            layout_county, layout_tel;
    private TextView tv_city, tv_name, tv_province, tv_county, tv_tel;
    private EditText et_detail;
    /**
     * Current address: taken from the application object, from the first server result, or built
     * after a successful save.
     */
    private ShippingAddressInfo address;

    /**
     * Created on the first save attempt without a logged-in user, then reused.
     */
    private HemaButtonDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shipingpingaddressset);
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate and writes into the text views, so those views must
        // already be bound by then.
        getAddress();
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            // The address is rebuilt from the request parameters rather than the response body, so
            // it matches what was sent, including the province, city and county ids read from the
            // view tags.
            case ADDRESS_SAVE:
                if(baseResult.isSuccess()){
                    if(address==null){
                        address = new ShippingAddressInfo();
                    }
                    address.setAddress(netTask.getParams().get("address"));
                    address.setCity(netTask.getParams().get("city"));
                    address.setCity_id(netTask.getParams().get("city_id"));
                    address.setProvince_id(netTask.getParams().get("province_id"));
                    address.setProvince(netTask.getParams().get("province"));
                    address.setCounty_id(netTask.getParams().get("county_id"));
                    address.setCounty(netTask.getParams().get("county"));
                    address.setName(netTask.getParams().get("name"));
                    address.setPhone(netTask.getParams().get("phone"));
                    // Stores the saved address on the application object, so the next call to
                    // getAddress reads it instead of asking the server.
                    getApplicationContext().setAddress(address);
                    finish();
                }
                // This runs on both branches, so a failed save still shows the server's message
                // and keeps the screen open.
                XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
                break;
            case ADDRESS_GET:
                if(baseResult.isSuccess()){
                    HemaArrayResult<ShippingAddressInfo> rlt=(HemaArrayResult<ShippingAddressInfo>) baseResult;
                    if(rlt.getObjects()!=null&&rlt.getObjects().size()>0){
                        // Only the first returned address is used; any others are ignored.
                        address = rlt.getObjects().get(0);
                        setValue(address);
                        getApplicationContext().setAddress(address);
                    }else{
                        // With no saved address, the top-level district list (parent id "0") is
                        // requested so the form can suggest a default province and city.
                        getDistrictList("0");
                    }
                }else{
                    XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
                    // A failed lookup also falls back to the default province and city after the
                    // message is shown.
                    getDistrictList("0");
                }
                break;
            case GET_DISTRICT_LIST:
                if(baseResult.isSuccess()){
                    HemaPageArrayResult<DistrictInfo> rlt=(HemaPageArrayResult<DistrictInfo>) baseResult;
                    if(rlt.getObjects()!=null&&rlt.getObjects().size()>0){
                        if("0".equals(rlt.getObjects().get(0).getParentid())){
                            for(DistrictInfo info:rlt.getObjects()){
                                // The province whose name starts with 山东 is shown, its id is kept
                                // as the tag, and its child list is requested, which then fills
                                // the city.
                                if(!isNull(info.getName())&&info.getName().startsWith("山东")){
                                    tv_province.setText("山东省");
                                    tv_province.setTag(info.getId());
                                    getDistrictList(info.getId());
                                }
                            }
                        }else{
                            for(DistrictInfo info:rlt.getObjects()){
                                // In a child list, the city whose name starts with 泰安 is chosen.
                                // The county is never filled here, so the user still picks it
                                // before saving.
                                if(!isNull(info.getName())&&info.getName().startsWith("泰安")){
                                    tv_city.setText("泰安市");
                                    tv_city.setTag(info.getId());
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                // Only a failed save shows a message; failures of the other requests are silent.
                XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                // The progress dialog is shown only for saves; the address and district lookups
                // run without it.
                showProgressDialog("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.text_title);
        title_left = (Button) findViewById(R.id.btn_title_left);
        title_right = (Button) findViewById(R.id.button_title_right);
        layout_city = (LinearLayout) findViewById(R.id.layout_city);
        tv_city = (TextView) findViewById(R.id.tv_city);

        layout_name = (LinearLayout) findViewById(R.id.layout_name);
        tv_name = (TextView) findViewById(R.id.tv_name);

        layout_province = (LinearLayout) findViewById(R.id.layout_province);
        tv_province = (TextView) findViewById(R.id.tv_province);

        // The county fields are bound to ids spelled "country" in the layout.
        layout_county = (LinearLayout) findViewById(R.id.layout_country);
        tv_county = (TextView) findViewById(R.id.tv_country);

        layout_tel = (LinearLayout) findViewById(R.id.layout_tel);
        tv_tel = (TextView) findViewById(R.id.tv_tel);

        et_detail = (EditText) findViewById(R.id.et_detail);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        title.setText(R.string.shippingaddressedit);
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_right.setVisibility(View.VISIBLE);
        title_right.setText(R.string.save);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
        layout_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 0 to 4 tell onActivityResult which field a picker result belongs
                // to: 0 name, 1 phone, 2 province, 3 city, 4 county.
                startActivityForResult(
                        new Intent(mContext,
                                ShippingNameAndTelephoneSetActivity.class)
                                .putExtra("type", "name").putExtra("value",
                                tv_name.getText().toString()), 0);
            }
        });
        layout_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(
                        new Intent(mContext,
                                ShippingNameAndTelephoneSetActivity.class)
                                .putExtra("type", "tel").putExtra("value",
                                tv_tel.getText().toString()), 1);
            }
        });
        layout_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id "0" asks the picker for the top level, and type "0" marks the province level.
                startActivityForResult(
                        new Intent(mContext,
                                ShippingAddressDistrictSelActivity.class)
                                .putExtra("id", "0").putExtra("type", "0"), 2);
            }
        });
        layout_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city picker needs the province id from the tag as its parent, so it opens
                // only once a province is shown.
                if (tv_province.getText().toString().length() == 0) {
                    XtomToastUtil.showShortToast(mContext, "请先选择省份");
                } else {
                    startActivityForResult(
                            new Intent(
                                    mContext,
                                    ShippingAddressDistrictSelActivity.class)
                                    .putExtra("id",
                                            (String) tv_province.getTag())
                                    .putExtra("type", "1"), 3);
                }
            }
        });
        layout_county.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the same way, the county picker opens only once a city is shown, and it uses
                // the city's tag as the parent id.
                if (tv_city.getText().toString().length() == 0) {
                    XtomToastUtil.showShortToast(mContext, "请先选择城市");
                } else {
                    startActivityForResult(
                            new Intent(
                                    mContext,
                                    ShippingAddressDistrictSelActivity.class)
                                    .putExtra("id",
                                            (String) tv_city.getTag())
                                    .putExtra("type", "2"),
                            4);
                }
            }
        });
    }

    /**
     * The checks run in a fixed order, and only the first failing one shows a message and moves
     * focus there. The request is sent only when a user is logged in and every required field is
     * filled.
     */
    private void saveAddress() {
        if(getCurrentUser()==null){
            showLoginDialog();
        }else if (tv_name.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "收件人姓名不能为空!");
            tv_name.requestFocus();
        } else if (tv_tel.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "电话不能为空!");
            tv_tel.requestFocus();
        } else if (tv_province.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "省份不能为空!");
            tv_province.requestFocus();
        } else if (tv_city.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "城市不能为空!");
            tv_city.requestFocus();
        } else if (!tv_province.getText().toString().contains("行政区")
                && !tv_province.getText().toString().contains("台湾省")
                && !tv_province.getText().toString().contains("海外")
                && !tv_province.getText().toString().contains("其他")
                && tv_county.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "区县不能为空!");
            tv_county.requestFocus();
        } else if (et_detail.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "详细地址不能为空!");
            et_detail.requestFocus();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", getCurrentUser().getToken());
            // The ids come from the view tags that the pickers, setValue or the default lookup
            // set. A county that may be left empty sends a null id with empty text.
            params.put("province_id", (String) tv_province.getTag());
            params.put("province", tv_province.getText().toString());
            params.put("city_id", (String) tv_city.getTag());
            params.put("city", tv_city.getText().toString());
            params.put("county_id", (String) tv_county.getTag());
            params.put("county", tv_county.getText().toString());
            params.put("address", et_detail.getText().toString());
            params.put("name", tv_name.getText().toString());
            params.put("phone", tv_tel.getText().toString());
            getNetWorker().executeTask(
                    new AHSNetTask(AHSHttpInformation.ADDRESS_SAVE, params) {
                        @Override
                        public Object parse(JSONObject jsonObject)
                                throws DataParseException {
                            // Only success and message are read from a save response, so a plain
                            // HemaBaseResult is enough.
                            return new HemaBaseResult(jsonObject);
                        }
                    });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker that returns without data changes nothing, and super.onActivityResult is
        // skipped too.
        if(data!=null){
            switch (requestCode) {
                case 0:
                    tv_name.setText(data.getStringExtra("value"));
                    break;
                case 1:
                    tv_tel.setText(data.getStringExtra("value"));
                    break;
                case 2:
                    tv_province.setText(data.getStringExtra("value"));
                    tv_province.setTag(data.getStringExtra("id"));
                    // A new province makes the chosen city and county invalid, so their text and
                    // ids are cleared. The city picker then forces a city choice, and the save
                    // check asks for a county again.
                    tv_city.setText("");
                    tv_city.setTag(null);
                    tv_county.setText("");
                    tv_county.setTag(null);
                    break;
                case 3:
                    tv_city.setText(data.getStringExtra("value"));
                    tv_city.setTag(data.getStringExtra("id"));
                    // A new city clears only the county, so the province is kept.
                    tv_county.setText("");
                    tv_county.setTag(null);
                    break;
                case 4:
                    tv_county.setText(data.getStringExtra("value"));
                    tv_county.setTag(data.getStringExtra("id"));
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Fills each form field, and also sets the region ids as tags so that a later save without new
     * picks sends the stored ids.
     */
    private void setValue(ShippingAddressInfo info){
        tv_name.setText(info.getName());
        tv_tel.setText(info.getPhone());
        tv_province.setText(info.getProvince());
        tv_province.setTag(info.getProvince_id());
        tv_city.setText(info.getCity());
        tv_city.setTag(info.getCity_id());
        tv_county.setText(info.getCounty());
        tv_county.setTag(info.getCounty_id());
        et_detail.setText(info.getAddress());
    }
    //获取地址
    private void getAddress(){
       // The address held on the application object is preferred, so the server is asked only when
       // none is held there.
       address=getApplicationContext().getAddress();
        if(address==null){
            getShippingAddress();
        }else{
            setValue(address);
        }
    }
    //获取地区列表
    private void getDistrictList(String id){
        HashMap<String ,String> params=new HashMap<String, String>();
        // The parent id picks which level is returned: "0" gives provinces, and a province id
        // gives its cities. The GET_DISTRICT_LIST callback relies on this.
        params.put("parentid",id);
        getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.GET_DISTRICT_LIST,params) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                // The result is parsed as a page of DistrictInfo items, one per JSON object.
                return new HemaPageArrayResult<DistrictInfo>(jsonObject) {
                    @Override
                    public DistrictInfo parse(JSONObject jsonObject) throws DataParseException {
                        return new DistrictInfo(jsonObject);
                    }
                };
            }
        });
    }
    //登陆提示
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new HemaButtonDialog(mContext);
            loginDialog.setText("此操作需要登录才能进行");
            loginDialog.setLeftButtonText("随便看看");
            loginDialog.setRightButtonText("现在登录");
            loginDialog
                    .setButtonListener(new HemaButtonDialog.OnButtonListener() {

                        @Override
                        public void onRightButtonClick(HemaButtonDialog dialog) {
                            // The dialog is closed before the login screen opens. This screen
                            // stays underneath, so the user can save again after logging in.
                            dialog.cancel();
                            Intent it = new Intent(mContext, LoginActivity.class);
                            startActivity(it);
                        }

                        @Override
                        public void onLeftButtonClick(HemaButtonDialog dialog) {
                            dialog.cancel();
                        }
                    });
        }
        // Shown on every call, whether the dialog was just built or is being reused.
        loginDialog.show();
    }
}
