/*
 * Shows a swipeable set of notice lists, one page per Params entry, each page loading the notices
 * of one notice type from the server. Each page is inflated once and cached, and it owns its own
 * AHSNetWorker (kept as the view's tag), an OnTaskExecuteListener that holds that page's notice
 * list and list adapter, and an OnStartListener that tracks its page number. The first time a page
 * becomes the primary item, setPrimaryItem starts a refresh; replies then fill, extend or edit
 * that page's list. setPrimaryItem also records the current page's Params and worker, so clear()
 * and readAll() only work after it has run and act on whichever page is showing.
 */
package com.welvatro.hm_ahs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.AHSFragment;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTaskExecuteListener;
import com.welvatro.hm_ahs.AHSNetWorker;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.NoticeActivity;
import com.welvatro.hm_ahs.model.Notice;
import com.welvatro.hm_ahs.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class NoticePagerAdapter extends PagerAdapter {
    /**
     * Each entry becomes one page at the same position; a null list gives zero pages.
     */
    private ArrayList<Params> paramsList;
    /**
     * Written on every setPrimaryItem call; clear() and readAll() read its noticetype.
     */
    private Params currParams;
    /**
     * Worker of the page currently shown, used by clear() and readAll() so their replies reach
     * that page's listener.
     */
    private AHSNetWorker currNetWorker;
    private Context mContext;
    private AHSFragment mFragment;
    /**
     * Shared by all pages and overwritten by whichever page last loaded a list successfully, so it
     * need not match the page now on screen.
     */
    private int noticeCount;
    private SparseArray<View> pages = new SparseArray<View>();

    public NoticePagerAdapter(AHSFragment mFragment, ArrayList<Params>
            paramsList) {
        super();
        // The fragment must already be attached, or getActivity() returns null and later inflation
        // fails.
        this.mContext = mFragment.getActivity();
        this.mFragment = mFragment;
        this.paramsList = paramsList;
    }

    public NoticePagerAdapter(AHSActivity mActivity, ArrayList<Params>
            paramsList) {
        super();
        this.mContext = mActivity;
        // 对话框、提示和列表经由挂在该 activity 上的无界面 fragment 显示
        this.mFragment = new NoticeActivity.NoticeFragment();
        mActivity.getSupportFragmentManager().beginTransaction().add(mFragment, null).commit();
        // Runs the add at once so the fragment is attached before instantiateItem calls
        // mFragment.getActivity(); a plain commit would still be pending at that point.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        this.paramsList = paramsList;
    }

    @Override
    public int getCount() {
        return paramsList == null ? 0 : paramsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are never removed (destroyItem is empty), so a page built earlier is kept by its
        // position and found again. The container's child order is the order pages were built in,
        // which after a jump to a later page is not the position order.
        View v = pages.get(position);
        if (v == null) {
            v = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.pageritem_rllistview_progress, null);
            RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
            Params params = paramsList.get(position);
            // A separate worker per page means list and operation replies for one notice type
            // reach only that page's listener and list.
            HemaNetWorker netWorker = new AHSNetWorker(mFragment.getActivity());
            netWorker.setOnTaskExecuteListener(new
                                                       OnTaskExecuteListener(mContext, v, params));
            // Stored so setPrimaryItem can get back the worker from the view alone.
            v.setTag(netWorker);
            layout.setOnStartListener(new OnStartListener(params, netWorker, v));
            container.addView(v);
            pages.put(position, v);
        }
        return v;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currParams = paramsList.get(position);
        View view = (View) object;
        // ViewPager calls setPrimaryItem repeatedly; the flag limits the automatic refresh to the
        // first time each page is shown, so swiping back keeps the list already loaded.
        if (currParams.isFirstSetPrimary) {
            RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
                    .findViewById(R.id.refreshLoadmoreLayout);
            // Calls the page's OnStartListener directly, which resets its page counter to 0 and
            // sends the first list request.
            layout.getOnStartListener().onStartRefresh(layout);
            currParams.isFirstSetPrimary = false;
        }
        currNetWorker = ((AHSNetWorker) view.getTag());
        super.setPrimaryItem(container, position, object);
    }

    private class OnTaskExecuteListener extends AHSNetTaskExecuteListener {
        /**
         * The same list object is handed to NoticeAdapter in freshData, so every change made here
         * appears after notifyDataSetChanged.
         */
        private ArrayList<Notice> notices = new ArrayList<>();
        private Params params;
        private XtomRefreshLoadmoreLayout layout;
        private XtomListView listView;
        private NoticeAdapter noticeAdapter;
        private ProgressBar progressBar;

        private OnTaskExecuteListener(Context context, View v, Params
                params) {
            super(context);
            layout = (XtomRefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
            progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
            listView = (XtomListView) layout.findViewById(R.id.listview);
            this.params = params;
        }


        @Override
        public void onPreExecute(HemaNetWorker netWorker,
                                 HemaNetTask netTask) {
            AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case NOTICE_SAVEOPERATE:
                    // Operation codes as sent by this class and the list adapter: 2 is read-all
                    // (readAll), 4 is clear (clear), 3 delete, 5 accept a friend request, 1 mark
                    // one notice read.
                    String operatetype = netTask.getParams().get("operatetype");
                    if ("1".equals(operatetype)) {
                        // marking a single notice as read shows no dialog
                    } else if ("2".equals(operatetype)) {
                        mFragment.showProgressDialog("正在全部已读");
                    } else if ("3".equals(operatetype)) {
                        mFragment.showProgressDialog("正在删除");
                    } else if ("4".equals(operatetype)) {
                        mFragment.showProgressDialog("正在清空");
                    } else if ("5".equals(operatetype)) {
                        mFragment.showProgressDialog("正在同意好友请求");
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker,
                                  HemaNetTask netTask) {
            AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case NOTICE_LIST:
                    // The progress bar is only needed until the first list reply; later replies
                    // set the same visibility again with no visible change.
                    progressBar.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    break;
                case NOTICE_SAVEOPERATE:
                    // Only codes 2 to 5 opened a progress dialog in onPreExecute, so only those
                    // close one here.
                    String operatetype = netTask.getParams().get("operatetype");
                    if ("1".equals(operatetype)) {
                        // no dialog was shown for this operation
                    } else if ("2".equals(operatetype)) {
                        mFragment.cancelProgressDialog();
                    } else if ("3".equals(operatetype)) {
                        mFragment.cancelProgressDialog();
                    } else if ("4".equals(operatetype)) {
                        mFragment.cancelProgressDialog();
                    } else if ("5".equals(operatetype)) {
                        mFragment.cancelProgressDialog();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServerSuccess(HemaNetWorker netWorker,
                                    HemaNetTask netTask, HemaBaseResult baseResult) {
            AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case NOTICE_LIST:
                    // The page parameter tells a refresh ("0"), which replaces the list, from a
                    // load-more, which appends to it.
                    String page = netTask.getParams().get("page");
                    HemaPageArrayResult<Notice> nResult = (HemaPageArrayResult<Notice>)
                            baseResult;
                    ArrayList<Notice> notices = nResult.getObjects();
                    if ("0".equals(page)) {
                        layout.refreshSuccess();
                        this.notices.clear();
                        this.notices.addAll(notices);
                        AHSApplication application = AHSApplication.getInstance();
                        int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                        // A short first page means nothing more to fetch: with sys_pagesize 10, 7
                        // results disable load-more, while exactly 10 keep it on even if the next
                        // page turns out empty.
                        if (notices.size() < sysPagesize) {
                            layout.setLoadmoreable(false);
                        } else {
                            layout.setLoadmoreable(true);
                        }
                    } else {
                        layout.loadmoreSuccess();
                        // An empty load-more page turns load-more off and shows an end-of-list
                        // toast; the loaded items stay unchanged.
                        if (notices.size() > 0) {
                            this.notices.addAll(notices);
                        } else {
                            layout.setLoadmoreable(false);
                            XtomToastUtil.showShortToast(mFragment.getActivity(), "已经到最后啦");
                        }
                    }
                    // Counts every loaded item of this page, refresh and load-more pages together.
                    noticeCount = this.notices.size();
                    freshData(netWorker);
                    break;
                case NOTICE_SAVEOPERATE:
                    String operatetype = netTask.getParams().get("operatetype");
                    if ("1".equals(operatetype)) {
                        // noticeAdapter.notice is the notice the list adapter last acted on; it is
                        // updated in place with the same looktype that read-all gives every
                        // notice.
                        noticeAdapter.notice.setLooktype("2");
                        noticeAdapter.notifyDataSetChanged();
                    } else if ("2".equals
                            (operatetype)) {
                        if (this.notices != null) {
                            for (Notice notice : this.notices) {
                                notice.setLooktype("2");
                            }
                        }
                        noticeAdapter.notifyDataSetChanged();
                    } else if ("3".equals(operatetype)) {
                        // Removes only the acted-on notice from the shared list, then redraws.
                        this.notices.remove(noticeAdapter.notice);
                        noticeAdapter.notifyDataSetChanged();
                    } else if ("4".equals(operatetype)) {
                        this.notices.clear();
                        noticeAdapter.notifyDataSetChanged();
                    } else if ("5".equals(operatetype)) {
                        // Accepting a friend request sets looktype "3" on that single notice
                        // rather than removing it.
                        noticeAdapter.notice.setLooktype("3");
                        noticeAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds the list adapter the first time any list reply arrives, success or failure, so a
         * failed first refresh still shows an empty list with the "暂无通知" message.
         */
        private void freshData(HemaNetWorker netWorker) {
            if (noticeAdapter == null) {
                noticeAdapter = new NoticeAdapter(mFragment,
                        notices, listView, (AHSNetWorker) netWorker);
                noticeAdapter.setEmptyString("暂无通知");
                listView.setAdapter(noticeAdapter);
            } else {
                noticeAdapter.setEmptyString("暂无通知");
                noticeAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker,
                                   HemaNetTask netTask, HemaBaseResult baseResult) {
            AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case NOTICE_LIST:
                    String page = netTask.getParams().get("page");
                    if ("0".equals(page)) {
                        // A failed refresh still goes through freshData so the page shows its
                        // current, possibly empty, list.
                        layout.refreshFailed();
                        freshData(netWorker);
                    } else {
                        // Undoes the increment from onStartLoadmore: with current_page at 2, a
                        // failed request for page 3 sets it back to 2, so the next load-more asks
                        // for page 3 again.
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;
                case NOTICE_SAVEOPERATE:
                    String operatetype = netTask.getParams().get("operatetype");
                    if ("1".equals(operatetype)) {
                        // A server-side failure shows the server's own message, whatever the
                        // operation code.
                        mFragment.showTextDialog(baseResult.getMsg());
                    } else if ("2".equals(operatetype)) {
                        mFragment.showTextDialog(baseResult.getMsg());
                    } else if ("3".equals(operatetype)) {
                        mFragment.showTextDialog(baseResult.getMsg());
                    } else if ("4".equals(operatetype)) {
                        mFragment.showTextDialog(baseResult.getMsg());
                    } else if ("5".equals(operatetype)) {
                        mFragment.showTextDialog(baseResult.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onExecuteFailed(HemaNetWorker netWorker,
                                    HemaNetTask netTask, int failedType) {
            AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case NOTICE_LIST:
                    String page = netTask.getParams().get("page");
                    if ("0".equals(page)) {
                        layout.refreshFailed();
                        freshData(netWorker);
                    } else {
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;
                case NOTICE_SAVEOPERATE:
                    String operatetype = netTask.getParams().get("operatetype");
                    if ("1".equals(operatetype)) {
                        // A transport failure has no server message, so each operation gets its
                        // own fixed text.
                        mFragment.showTextDialog("置为已读失败");
                    } else if ("2".equals(operatetype)) {
                        mFragment.showTextDialog("全部已读失败");
                    } else if ("3".equals(operatetype)) {
                        mFragment.showTextDialog("删除失败");
                    } else if ("4".equals(operatetype)) {
                        mFragment.showTextDialog("清空失败");
                    } else if ("5".equals(operatetype)) {
                        mFragment.showTextDialog("同意失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends operation 4 for the current notice type; on success the current page's listener
     * empties its list. Needs setPrimaryItem to have run first.
     */
    public void clear() {
        AHSApplication application = AHSApplication.getInstance();
        User user = application.getCurrentUser();
        currNetWorker.noticeSaveoperate(user.getToken(), "0", currParams.noticetype, "0", "4");
    }

    public int getNoticeCount() {
        // See the field: this is the size of the list that last loaded successfully, not
        // necessarily the visible page's.
        return noticeCount;
    }

    /**
     * Sends operation 2 for the current notice type; on success every loaded notice on the current
     * page gets looktype "2".
     */
    public void readAll() {
        AHSApplication application = AHSApplication.getInstance();
        User user = application.getCurrentUser();
        currNetWorker.noticeSaveoperate(user.getToken(), "0", currParams.noticetype, "0", "2");
    }

    /**
     * Tracks the page number for one list. Refresh resets it to 0, and load-more raises it by one
     * before the request is sent; a failed load-more takes it back.
     */
    private class OnStartListener implements
            XtomRefreshLoadmoreLayout.OnStartListener {
        private AHSNetWorker netWorker;
        private Params params;
        /**
         * Kept as an Integer so toString() gives the page parameter directly; it starts at 0, the
         * same value a refresh sends.
         */
        private Integer current_page = 0;

        private OnStartListener(Params params, HemaNetWorker netWorker, View v) {
            this.params = params;
            this.netWorker = (AHSNetWorker) netWorker;
        }

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout mRefreshLoadmoreLayout) {
            // Resetting before the request keeps later load-more pages counting from the first
            // page again.
            current_page = 0;
            AHSApplication application = AHSApplication.getInstance();
            User user = application.getCurrentUser();
            netWorker.noticeList(user.getToken(), params.noticetype, current_page.toString());
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout mRefreshLoadmoreLayout) {
            // Incremented before sending, so the first load-more after a refresh requests page 1.
            current_page++;
            AHSApplication application = AHSApplication.getInstance();
            User user = application.getCurrentUser();
            netWorker.noticeList(user.getToken(), params.noticetype, current_page.toString());
        }
    }

    /**
     * 参数打包类
     */
    public static class Params extends XtomObject {
        /**
         * Set to false for good by setPrimaryItem the first time its page is shown; the same
         * Params passed to a new adapter would therefore skip the automatic first refresh.
         */
        boolean isFirstSetPrimary = true;
        /**
         * Sent unchanged as the notice type in both list and operation requests.
         */
        String noticetype;

        public Params(String noticetype) {
            super();
            this.noticetype = noticetype;
        }
    }
}
