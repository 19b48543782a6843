/*
 * Shows one news article and lets the user favourite or share it. The article loads in a chain of
 * requests: getNews sends NEWS_GET, its success callback fills the text views and then calls
 * getImageList, and the IMG_LIST success callback fills imageList and builds the picture pager
 * with its dot indicator. The collect button sends LOVE_ADD or LOVE_REMOVE depending on the loaded
 * article's isLove flag, and the success callback flips the flag and the icon. The id, news and
 * imageList fields are shared by all these callbacks, and favouriting and sharing ask for login
 * when there is no current user.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.welvatro.hm_ahs.adapter.NewsImageViewPagerAdapter;
import com.welvatro.hm_ahs.model.NewsDetailInfo;
import com.welvatro.hm_ahs.model.Pic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 新闻详情界面
 */
public class NewsDetailActivity extends AHSActivity {
    private Button btn_back;
    private ImageButton imgbtn_collect, imgbtn_share;

    private TextView tv_title, tv_time, tv_from, tv_scan, tv_content;

    private View layout_error;
    private TextView tv_error;

    private ProgressBar pb_love;

    /**
     * Article id from the intent extra "id". It is sent as "id" for NEWS_GET, as "key_id" for both
     * favourite requests and as "keyid" for the image list, and it is passed to showShare.
     */
    private String id;


    /**
     * Built on first use by showLoginDialog and reused after that, so the buttons and listener are
     * set up only once.
     */
    private HemaButtonDialog loginDialog;

    private ViewPager viewpager;
    private RadioGroup rg;
    /**
     * Filled in place by the IMG_LIST callback. This same list object is the one handed to
     * NewsImageViewPagerAdapter.
     */
    private List<Pic> imageList = new ArrayList<Pic>();

    /**
     * Stays null until a NEWS_GET success returns at least one item. The collect and share clicks
     * do nothing with the article while it is null.
     */
    private NewsDetailInfo news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before anything looks up views by id, so findView can find them.
        setContentView(R.layout.activity_newsdetail);
        super.onCreate(savedInstanceState);
        // getNews reads the id field, so getExras must already have filled it by this point.
        getNews();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case NEWS_GET:
                showProgressDialog("正在加载新闻列表");
                break;
            case LOVE_ADD:
            case LOVE_REMOVE:
                pb_love.setVisibility(View.VISIBLE);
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
            case NEWS_GET:
                cancelProgressDialog();
                break;
            case LOVE_ADD:
            case LOVE_REMOVE:
                pb_love.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case IMG_LIST:
                // The list is cleared and refilled instead of replaced, so a repeated IMG_LIST
                // reply does not add duplicate pictures.
                if (imageList != null) {
                    imageList.clear();
                } else {
                    imageList = new ArrayList<Pic>();
                }
                // The cast matches the parser in getImageList, which builds a HemaPageArrayResult
                // of Pic.
                HemaPageArrayResult<Pic> pictureResult = (HemaPageArrayResult<Pic>) baseResult;
                imageList.addAll(pictureResult.getObjects());
                initViewPager();
                break;
            case NEWS_GET:
                HemaArrayResult<NewsDetailInfo> rlt = (HemaArrayResult<NewsDetailInfo>) baseResult;
                // Only the first object is shown. A null or empty result leaves the views as they
                // were, but the image list is still requested below.
                if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
                    news = rlt.getObjects().get(0);
                    tv_title.setText(news.getTitle());
                    tv_time.setText(news.getRegdate());
                    tv_from.setText(news.getSource());
                    tv_scan.setText(news.getReadcount());
                    tv_content.setText(news.getContent());
                    // The collect icon starts out matching the server's favourite flag. The click
                    // handler reads the same flag to choose add or remove.
                    if (news.isLove()) {
                        imgbtn_collect.setImageResource(R.drawable.img_collect_s);
                    } else {
                        imgbtn_collect.setImageResource(R.drawable.img_collect);
                    }
                }
                // Pictures are requested only after the article has arrived, so the two requests
                // run one after the other.
                getImageList();
                break;

            // news is not null here, because the collect click sends a favourite request only
            // after the article has loaded.
            case LOVE_ADD:
                imgbtn_collect.setImageResource(R.drawable.img_collect_s);
                news.setLove(true);
                showTextDialog("收藏成功");
                break;

            case LOVE_REMOVE:
                imgbtn_collect.setImageResource(R.drawable.img_collect);
                news.setLove(false);
                showTextDialog("收藏已取消");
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
            case NEWS_GET:
                // Only the NEWS_GET failure replaces the page with the error layout. Favourite
                // failures just show a toast with the server's message.
                layout_error.setVisibility(View.VISIBLE);
                // The error layout is made visible with the server's message.
                tv_error.setText(baseResult.getMsg());
                break;
            case LOVE_ADD:
            case LOVE_REMOVE:
                showShortToast(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // Each failure code -4, -3 and -2 shows its own toast, and -3 puts the task description
        // first. Any other code shows no toast.
        switch (failedType) {
            case -4:
                showShortToast(R.string.nonetwork);
                break;
            case -3:
                showShortToast(netTask.getDescription() + " "
                        + getString(R.string.dataparseerror));
                break;
            case -2:
                showShortToast(R.string.networkerror);
                break;
            default:
                break;
        }
        // After a NEWS_GET failure here, the error layout shows but tv_error is not set, so it
        // keeps whatever text it already had.
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case NEWS_GET:
                layout_error.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        imgbtn_collect = (ImageButton) findViewById(R.id.imgbtn_collect);
        imgbtn_share = (ImageButton) findViewById(R.id.imgbtn_share);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_content = (TextView) findViewById(R.id.tv_content);
        layout_error = findViewById(R.id.layout_error);
        tv_error = (TextView) findViewById(R.id.tv_error);
        pb_love = (ProgressBar) findViewById(R.id.pb_love);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        rg = (RadioGroup) findViewById(R.id.rg);
    }

    @Override
    protected void getExras() {
        // Reads the "id" extra. If the extra is missing, id is null and that null is put into the
        // request maps.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsDetailActivity.this.finish();
            }
        });
        imgbtn_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts as a toggle: a favourited article sends LOVE_REMOVE, otherwise LOVE_ADD.
                // Clicks made before the article loads are ignored.
                if (news != null) {
                    if (news.isLove()) {
                        loveRemove();
                    } else {
                        loveAdd();
                    }
                }
            }
        });
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The indicator dots exist only when there are two or more pictures (see
                // initViewPager), so with one picture no dot is looked up.
                if (imageList != null && imageList.size() > 1) {
                    RadioButton rbtn = (RadioButton) rg.getChildAt(position);
                    rbtn.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        imgbtn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing needs a logged-in user and a loaded article. A logged-out user gets the
                // login dialog even before the article loads.
                if (getCurrentUser() == null) {
                    showLoginDialog();
                } else if (news != null) {
                    showShare(id, news.getTitle(), news.getContent(), "1");
                }
            }
        });
    }

    private void getNews() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Logged-out users can still request the article, sending an empty token. Only favouriting
        // and sharing require login.
        params.put("token", getCurrentUser() == null ? "" : getCurrentUser().getToken());
        params.put("id", id);
        getNetWorker().executeTask(
                new AHSNetTask(AHSHttpInformation.NEWS_GET, params) {

                    @Override
                    public Object parse(JSONObject jsonObject)
                            throws DataParseException {
                        // The reply is parsed as a list, and each JSON item becomes a
                        // NewsDetailInfo. The success callback uses only the first one.
                        return new HemaArrayResult<NewsDetailInfo>(
                                jsonObject) {

                            @Override
                            public NewsDetailInfo parse(JSONObject jsonObject)
                                    throws DataParseException {
                                return new NewsDetailInfo(jsonObject);
                            }
                        };
                    }
                });
    }

    private void loveAdd() {
        // The login check runs again here, because favouriting sends the user's token.
        if (getCurrentUser() == null) {
            showLoginDialog();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", getCurrentUser().getToken());
            params.put("key_id", id);
            getNetWorker().executeTask(
                    new AHSNetTask(AHSHttpInformation.LOVE_ADD, params) {
                        @Override
                        public Object parse(JSONObject jsonObject)
                                throws DataParseException {
                            return new HemaBaseResult(jsonObject);
                        }
                    });
        }
    }

    private void loveRemove() {
        if (getCurrentUser() == null) {
            showLoginDialog();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", getCurrentUser().getToken());
            params.put("key_id", id);
            getNetWorker().executeTask(
                    new AHSNetTask(AHSHttpInformation.LOVE_REMOVE, params) {

                        @Override
                        public Object parse(JSONObject jsonObject)
                                throws DataParseException {
                            return new HemaBaseResult(jsonObject);
                        }
                    });
        }
    }

    private void getImageList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Asks for the pictures that belong to this article id. The result is parsed page by page
        // into Pic objects.
        params.put("keytype", "-1");
        params.put("keyid", id);
        getNetWorker().executeTask(
                new AHSNetTask(AHSHttpInformation.IMG_LIST, params) {

                    @Override
                    public Object parse(JSONObject jsonObject)
                            throws DataParseException {
                        return new HemaPageArrayResult<Pic>(jsonObject) {

                            @Override
                            public Pic parse(JSONObject jsonObject)
                                    throws DataParseException {
                                return new Pic(jsonObject);
                            }
                        };
                    }
                });
    }

    private void initViewPager() {
        // With no pictures, the pager's parent view is hidden, so the whole picture area takes no
        // space.
        if (imageList == null || imageList.isEmpty()) {
            ((View) viewpager.getParent()).setVisibility(View.GONE);
        } else {
            // One dot per picture, added only when there are two or more. Before adding,
            // removeAllViews clears dots left from an earlier reply.
            if (imageList.size() > 1) {
                rg.setVisibility(View.VISIBLE);
                rg.removeAllViews();
                // Sizes are given in dp and turned into pixels. For example, at density 2.0 each
                // dot is 20×20 px, the margin is 10 px, and each dot gets 5 px on the left and
                // right and 10 px on the top and bottom.
                float density = getResources().getDisplayMetrics().density;
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (10 * density),
                        (int) (10 * density));
                int margin = (int) (5 * density);
                params.setMargins(margin / 2, margin, margin / 2, margin);
                for (int i = 0; i < imageList.size(); i++) {
                    RadioButton rbtn = (RadioButton) LayoutInflater.from(
                            mContext).inflate(R.layout.layout_rbtn, null);
                    rg.addView(rbtn, params);
                }
                // The first dot is checked to match page 0, which is selected below.
                // onPageSelected keeps the dots in step after that.
                if (rg.getChildAt(0) != null) {
                    ((RadioButton) rg.getChildAt(0)).setChecked(true);
                }
            } else {
                // With a single picture, the indicator is made invisible rather than gone, so it
                // still keeps its space in the layout.
                rg.setVisibility(View.INVISIBLE);
            }
            viewpager.setBackgroundColor(getResources().getColor(
                    R.color.transparent));
            // A new adapter is set on each call, so a refreshed imageList shows fresh pages.
            viewpager.setAdapter(new NewsImageViewPagerAdapter(mContext,
                    imageList));
            viewpager.setCurrentItem(0);
        }
    }

    private void showLoginDialog() {
        // The first call builds the dialog. Later calls only show it again.
        if (loginDialog == null) {
            loginDialog = new HemaButtonDialog(mContext);
            loginDialog.setText("此操作需要登录才能进行");
            loginDialog.setLeftButtonText("随便看看");
            loginDialog.setRightButtonText("现在登录");
            loginDialog
                    .setButtonListener(new HemaButtonDialog.OnButtonListener() {

                        @Override
                        public void onRightButtonClick(HemaButtonDialog dialog) {
                            // The dialog is closed before LoginActivity starts. This activity
                            // stays in the stack, so the user can come back to the article.
                            dialog.cancel();
                            Intent it = new Intent(mContext,
                                    LoginActivity.class);
                            startActivity(it);
                        }

                        @Override
                        public void onLeftButtonClick(HemaButtonDialog dialog) {
                            dialog.cancel();
                        }
                    });
        }
        loginDialog.show();
    }
}
