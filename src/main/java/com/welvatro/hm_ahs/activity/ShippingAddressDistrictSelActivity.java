/*
 * Shows a list of regions whose parent is the "id" extra and returns the one picked to the caller.
 * On creation it sends one GET_DISTRICT_LIST request with that id as "parentid".
 * callBeforeDataBack and callAfterDataBack show and hide a progress dialog around that request. A
 * successful reply replaces districtList and installs a fresh adapter over it, and the "type"
 * extra only picks the title. Tapping a region finishes with RESULT_OK, putting the region's name
 * in "value" and its id in "id"; tapping the single placeholder row of an empty list finishes with
 * no result set.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.DistrictInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

/*******
 * 选择省，市 ，县
 *
 */
public class ShippingAddressDistrictSelActivity extends AHSActivity {
    private Button title_left;
    private Button title_right;
    private TextView title;
    /**
     * Parent region id from the intent. It is the only parameter the district request sends, so it
     * alone decides which regions are listed.
     */
    private String id;
    /**
     * Level selector from the intent, used only to choose the title text.
     */
    private String type;
    private ListView listview;
    /**
     * Rows of the current list; the adapter reads this list directly, so its contents are exactly
     * what the list shows.
     */
    private List<DistrictInfo> districtList = new ArrayList<DistrictInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shippingaddressdistrictsel);
        super.onCreate(savedInstanceState);
        // The request reads id, so it relies on the extras already being read; the reply arrives
        // later through callBackForServerSuccess.
        getList();
        // Type "0", "1" and "2" pick the province, city and county titles; any other value, null
        // included, leaves the title unchanged.
        if ("0".equals(type)) {
            title.setText(R.string.province);
        } else if ("1".equals(type)) {
            title.setText(R.string.city);
        } else if ("2".equals(type)) {
            title.setText(R.string.country);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case GET_DISTRICT_LIST:
                if (baseResult.isSuccess()) {
                    HemaPageArrayResult<DistrictInfo> rlt = (HemaPageArrayResult<DistrictInfo>) baseResult;
                    // Contents are replaced rather than appended, so a repeated reply does not
                    // duplicate rows.
                    if (districtList == null) {
                        districtList = new ArrayList<DistrictInfo>();
                    } else {
                        districtList.clear();
                    }

                    districtList.addAll(rlt.getObjects());
                    // A new adapter is set on each reply, so the list is rebuilt from districtList
                    // rather than refreshed in place.
                    listview.setAdapter(new HemaAdapter(mContext) {

                        @Override
                        public View getView(final int position, View convertView,
                                            ViewGroup parent) {
                            View view;
                            // With no regions the list shows one placeholder row. When the parent
                            // is known, the row is sized to the parent's full width and height so
                            // the empty message fills the list area.
                            if (isEmpty()) {
                                view = LayoutInflater.from(mContext).inflate(
                                        R.layout.listitem_empty1, null);
                                TextView tv_content = (TextView) view
                                        .findViewById(R.id.tv_content);
                                view.findViewById(R.id.iv_empty).setVisibility(
                                        View.VISIBLE);
                                tv_content.setText("无地区信息");
                                if (parent != null) {
                                    int width = parent.getWidth();
                                    int height = parent.getHeight();
                                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                                            width, height);
                                    view.setLayoutParams(params);
                                }
                            } else {
                                view = LayoutInflater.from(mContext).inflate(
                                        R.layout.listitem_district, null);
                                ((TextView) view).setText(districtList
                                        .get(position).getName());
                            }
                            return view;
                        }

                        @Override
                        public long getItemId(int position) {
                            // Item id and item object are unused; the click handler reads
                            // districtList by position instead.
                            return 0;
                        }

                        @Override
                        public Object getItem(int position) {
                            return null;
                        }

                        @Override
                        public int getCount() {
                            // Counting 1 when empty is what makes the placeholder row appear.
                            // Otherwise positions map straight onto districtList; for example,
                            // three regions give positions 0, 1 and 2.
                            return isEmpty() ? 1 : districtList.size();
                        }

                        @Override
                        public boolean isEmpty() {
                            return districtList == null || districtList.size()==0;
                        }
                    });

                } else {
                    // A reply marked unsuccessful leaves the old list and adapter untouched and
                    // only shows the server message.
                    XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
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
            case GET_DISTRICT_LIST:
                // A failed request likewise keeps whatever list is already shown.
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
            case GET_DISTRICT_LIST:
                // Shown before the district request only and cancelled in callAfterDataBack.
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
            case GET_DISTRICT_LIST:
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
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void setListener() {
        title.setText("");
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_right.setVisibility(View.INVISIBLE);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-empty list means position indexes a real region. On an empty list the tap
                // can only hit the placeholder row, so the screen closes without setting a result.
                if (districtList != null && districtList.size() != 0) {
                    // The caller reads the region name from "value" and its id from "id".
                    setResult(RESULT_OK, new Intent()
                            .putExtra("value", districtList.get(position).getName())
                            .putExtra("id", districtList.get(position).getId()));
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    private void getList() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Only the parent id is sent; a null id is put into the map as it is.
        map.put("parentid", id);
        getNetWorker().executeTask(
                new AHSNetTask(AHSHttpInformation.GET_DISTRICT_LIST, map) {

                    @Override
                    public Object parse(JSONObject json)
                            throws DataParseException {
                        // Each object in the reply's page array becomes a DistrictInfo through
                        // this parse, and callBackForServerSuccess later reads them back with
                        // getObjects.
                        return new HemaPageArrayResult<DistrictInfo>(json) {

                            @Override
                            public DistrictInfo parse(
                                    JSONObject object)
                                    throws DataParseException {
                                return new DistrictInfo(object);
                            }
                        };
                    }
                });
    }
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
