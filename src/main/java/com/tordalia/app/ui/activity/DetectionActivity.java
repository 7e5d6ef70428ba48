/*
 * Runs a timed, simulated vehicle check for the default car and then shows its score and
 * per-system fault counts. onCreate starts a background thread that parses a bundled JSON list of
 * trouble codes. The thread then posts ticks every few milliseconds to mHandler on the UI thread.
 * Each tick sets the progress bar and list position from the share of allTime that has passed. At
 * 100 percent endView shows the results, and a second thread lights one star every 800 ms up to
 * countStarts. Three network requests run alongside and are routed back through uiSuccess by the
 * name given to netPost.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.QueryMultiSetBean;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.waveview.WaveHelper;
import com.tordalia.app.ui.view.waveview.WaveView;
import com.tordalia.app.ui.widget.CustomProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.HoloCircularProgressBar;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectionActivity extends BaseActivtiy {
    /**
     * Message codes: the first three go to mHandler and RATINGBAR_UPDATE goes to ratingBarHandler.
     */
    private static final int DETECTION_UPDATE = 1;
    private static final int DETECTION_OVER = 2;
    private static final int DETECTION_TROUBLE = 3;
    private static final int RATINGBAR_UPDATE = 4;
    /**
     * Milliseconds the detection thread sleeps between ticks, which gives roughly 60 progress
     * updates per second.
     */
    private static final int TIME_OFFSET = 17;

    private CustomProgressBar detectionProgressbar;
    private TextView detectionMessage;
    private ListView troubleList;
    private Thread detectionThread;
    /**
     * Keeps the detection loop running. detection sets it, and finishView and onDestroy clear it.
     */
    private boolean mActive;
    /**
     * Percent from 0 to 100. mHandler writes it on the UI thread, and the detection thread reads
     * it to decide when to stop.
     */
    private int progress;
    /**
     * Number of stars to light, set by setStar from the score. 0 means none.
     */
    private int countStarts;
    private TextView scroe;
    private LinearLayout ll_star;
    private RelativeLayout redetection;
    /**
     * Rows parsed from the raw trouble resource on the detection thread. DETECTION_TROUBLE reads
     * them, and endView and finishView null them.
     */
    private JSONArray eachArray;
    private String objId;
    ImageView[] vStars;
    Animation anim_in;
    private int mItemHeight;
    private int mItemFast;
    private DetectionAdapter mAdapter;
    private TextView power_count;
    private TextView chasis_count;
    private TextView signal_count;
    private TextView others_count;
    private ScrollView vehicleexam;
    private HoloCircularProgressBar mHoloCircularProgressBar;
    private TextView body_count;

    /**
     * One row of the scrolling list: an icon chosen from the code's first letter, plus the code
     * and its description.
     */
    private class Trouble {
        int mTrouble_image;
        String mTrouble_code;
        String mTrouble_desc;

        public Trouble(int trouble_image, String trouble_code, String trouble_desc) {
            mTrouble_image = trouble_image;
            mTrouble_code = trouble_code;
            mTrouble_desc = trouble_desc;
        }
    }

    /**
     * Count of stars lit so far. ratingBarRunnable raises it by one per step, and endView and
     * onclickRe reset it to 0.
     */
    private int ratingBarProgress = 0;
    private Button shareBtn;
    /**
     * Score text shown in scroe. It comes from the "scoreValue" extra and is later replaced by the
     * server reply. It may be null, empty, "--" or HomePageActivity.NODATA.
     */
    private String mScore = "--";
    /**
     * Length of one check run in milliseconds. It scales both the progress and the list scrolling,
     * and it is passed to the wave animation.
     */
    private int allTime = 15000;
    /**
     * Service phone from the queryMultiSet reply, passed on to the detail screen.
     */
    private String mMobile = "";
    private WaveView circle_progressview;
    private WaveHelper circle_progressviewHelper;
    private TextView shelp_copyright_text;

    /**
     * Body of the detection thread. It parses the list first and only then posts
     * DETECTION_TROUBLE, so the UI fills the adapter from a ready eachArray and the clock starts
     * after parsing.
     */
    private Runnable detectionRunnable = new Runnable() {
        @Override
        public void run() {
            scanTroublelist();
            mHandler.sendEmptyMessage(DETECTION_TROUBLE);
            // The loop ends when progress reaches 100, which only the UI thread writes, or when
            // mActive is cleared because the check was stopped or the screen destroyed.
            while (mActive && progress < 100) {
            	try {
            	    Thread.sleep(TIME_OFFSET);
            	} catch (InterruptedException e) {
            	    e.printStackTrace();
            	}
                if (mActive) {
                    mHandler.sendEmptyMessage(DETECTION_UPDATE);
                    if (progress >= 100) {
                        mHandler.sendEmptyMessage(DETECTION_OVER);
                    }
                }
            }
        }
    };

    /**
     * Created while the activity is built, so its messages run on the UI thread. Every view change
     * in the check goes through it.
     */
    private Handler mHandler = new Handler() {
        // Time the list was filled, taken as the start of the run. Each DETECTION_UPDATE measures
        // elapsed time from here.
        private long startTime = 0;

        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case DETECTION_UPDATE:
            	// an update queued before the check was stopped changes nothing
            	if (!mActive) {
            		break;
            	}
            	// progress and list position follow the elapsed share of allTime
            	long postTime = System.currentTimeMillis()-startTime;
            	// 100L keeps the product in long arithmetic. For example, with allTime 15000 and
            	// 10800 ms elapsed, 100*10800/15000 = 72.
            	int progress_temp = (int) (100L*postTime/allTime);
            	if(progress_temp!=progress) {
        			progress = (int) (100L*postTime/allTime);
        			detectionProgressbar.setProgress(progress);
        			// Ranges: 0–71 power, 72–76 chassis, 77–83 body and 84–99 signal. At 100 the
        			// text is left as it is until endView replaces it.
        			if (0 <= progress && progress < 72) {
        				detectionMessage.setText("正在检查动力系统,请稍候...");
        			}
        			if (72 <= progress && progress < 77) {
        				detectionMessage.setText("正在检查底盘系统,请稍候...");
        			}
        			if (77 <= progress && progress < 84) {
        				detectionMessage.setText("正在检查车身系统,请稍候...");
        			}
        			if (84 <= progress && progress < 100) {
        				detectionMessage.setText("正在检查信号系统,请稍候...");
        			}
            	}
    			// The list scrolls in step with time. For example, 500 rows at 7500 of 15000 ms
    			// selects row 250.
    			int pos = (int) (troubleList.getCount()*postTime/allTime);
    			// Once elapsed time passes allTime the ratio would go past the end, so the index
    			// is held at the last row.
    			pos = Math.min(pos, troubleList.getCount()-1);
                troubleList.setSelection(pos);
                break;

            case DETECTION_OVER:
            	// endView resets ratingBarProgress to 0 and clears the stars before ratingBar
            	// starts lighting them again.
            	endView();
            	ratingBar();
                break;

            case DETECTION_TROUBLE:
            	startTime = System.currentTimeMillis();
                for (int i = 0; i < eachArray.length(); i++) {
                    try {
                        JSONObject eachTrouble = eachArray.getJSONObject(i);
                        String trouble_Code = eachTrouble.getString("c").trim();
                        String trouble_Desc = eachTrouble.getString("d").trim();
                        int iamgeDrawable = R.drawable.trans;
                        // The first letter of the code picks the icon: P power, C chassis, B body,
                        // U signal. Any other letter keeps the transparent drawable.
                        String initial = trouble_Code.substring(0, 1);
                        if ("P".equals(initial)) {
                            iamgeDrawable = R.drawable.cxz_condition_index_icon_power;
                        } else if ("C".equals(initial)) {
                            iamgeDrawable = R.drawable.cxz_condition_index_icon_car_chasis;
                        } else if ("B".equals(initial)) {
                            iamgeDrawable = R.drawable.cxz_condition_index_icon_car_body;
                        } else if ("U".equals(initial)) {
                            iamgeDrawable = R.drawable.cxz_condition_index_icon_signal;
                        }
                        Trouble trouble = new Trouble(iamgeDrawable, trouble_Code,
                                trouble_Desc);
                        mAdapter.add(trouble);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
            	break;
            }
        };
    };
    /**
     * Lights the stars one at a time. For example, with countStarts 4, star updates are posted at
     * about 0.8, 1.6, 2.4 and 3.2 s, and then the thread ends.
     */
    private Runnable ratingBarRunnable = new Runnable() {
        @Override
        public void run() {
            while (ratingBarProgress < countStarts) {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ratingBarProgress++;
                ratingBarHandler.sendEmptyMessage(RATINGBAR_UPDATE);
            }
        }
    };

    private Handler ratingBarHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case RATINGBAR_UPDATE:
                // ratingBarProgress counts from 1, and the check keeps the index inside the five
                // star views.
                if (ratingBarProgress >= 1 && ratingBarProgress - 1 < vStars.length) {
                    vStars[ratingBarProgress - 1].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                    vStars[ratingBarProgress - 1].startAnimation(anim_in);
                }
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detection);
        // 标题
        setTitles(R.string.car_conditon);

        // examTime is read as seconds. "20" gives 20000 ms, and anything that fails to parse falls
        // back to 15 seconds.
        try {
            allTime = Integer.parseInt(MyApplication.getInitPref().examTime) * 1000;
        } catch (Exception e) {
            allTime = 15000;
        }
        circle_progressview = (WaveView) findViewById(R.id.circle_progressview);

        // 故障历史
        setRightBtn(R.string.fault_his_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// detectionRunnable runs on its own thread and is never posted to mHandler, so
            	// removeCallbacks does not stop it. finishView setting progress to 100 and clearing
            	// mActive is what ends its loop.
            	mHandler.removeCallbacks(detectionRunnable);
             	ratingBarHandler.removeCallbacks(ratingBarRunnable);
             	finishView();
                // An empty objId means no default car was found at startup, so there is no history
                // to open.
                if(TextUtils.isEmpty(objId)){
                    Toast.makeText(DetectionActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
                }else{
                    // Request code 0. onActivityResult ends the check whatever code comes back.
                    startActivityForResult(new Intent(DetectionActivity.this, FaultHistoryListActivity.class), 0);
                }
            }
        });
        shelp_copyright_text = (TextView)findViewById(R.id.shelp_copyright_text);
        detectionMessage = (TextView) findViewById(R.id.detectionmessage);
        detectionProgressbar = (CustomProgressBar) findViewById(R.id.detectionprogressbar);


        scroe = (TextView) findViewById(R.id.scroe);
        ll_star = (LinearLayout) findViewById(R.id.ll_star);
        anim_in = AnimationUtils.loadAnimation(this, R.drawable.zoom_in);
        vStars = new ImageView[] { (ImageView) findViewById(R.id.ratingBar1), (ImageView) findViewById(R.id.ratingBar2), (ImageView) findViewById(R.id.ratingBar3),
                (ImageView) findViewById(R.id.ratingBar4), (ImageView) findViewById(R.id.ratingBar5) };
        redetection = (RelativeLayout) findViewById(R.id.redetection);

        detectionProgressbar.setMax(100);
        troubleList = (ListView) findViewById(R.id.trouble);
        troubleList.setEnabled(false);// 去除listView焦点
        mAdapter = new DetectionAdapter(this);
        troubleList.setAdapter(mAdapter);
        vehicleexam = (ScrollView) findViewById(R.id.vehicleexam);
        power_count = (TextView) findViewById(R.id.power_count);
        chasis_count = (TextView) findViewById(R.id.chasis_count);
        body_count = (TextView) findViewById(R.id.body_count);
        signal_count = (TextView) findViewById(R.id.signal_count);
        others_count = (TextView) findViewById(R.id.others_count);
        shareBtn = (Button) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String title = "#南京奔驰管家-晒车况指数#";
            	File file = AndroidUtils.DrawCacheView(DetectionActivity.this);
            	int scoreValue = parseScore(mScore);
            	String content = "我的车况指数达到了"+scoreValue+"，牛不，快来下载奔驰管家/驰行天下app好好给爱车做个体检吧！戳链接下载：" + InitPrefenrence.getDownAppUrl(getBaseContext()); 
              AndroidUtils.ShareSDK(DetectionActivity.this, title, file, title + content);
            }
        });

        // Without a default car none of the check, the animations or the requests start, and the
        // screen keeps its layout defaults.
        if(MyApplication.getDefaultCar() == null){
        	objId = "";
        }else{
        	objId = MyApplication.getDefaultCar().objId;
            beginView();
            // The extra may be missing. In that case mScore becomes null, and the checks below
            // show "--".
            mScore = getIntent().getStringExtra("scoreValue");
            if (mScore != null && !mScore.equals("")) {
            	scroe.setText(mScore);
            } else {
            	scroe.setText("--");
            }
            setStar(mScore);
            // A null, empty or "--" score fills the wave from 0, as on a re-run. The wave helper
            // also runs for allTime.
            circle_progressviewHelper = new WaveHelper(circle_progressview,Math.max(parseScore(mScore), 0),allTime);
            circle_progressviewHelper.start();
            detection();
            // The three requests are independent, and their replies can arrive in any order
            // through uiSuccess.
            getVehicleExamEvent();
            getLastVehicleExam();
            queryMultiSet();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Coming back from the history screen leaves the check finished rather than resuming it,
    	// so the result view is shown.
    	mHandler.removeCallbacks(detectionRunnable);
    	ratingBarHandler.removeCallbacks(ratingBarRunnable);
    	finishView();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detectionThread is non-null only after detection ran, so a screen without a car skips
        // the loop shutdown.
        if (detectionThread != null) {
            mHandler.removeCallbacks(detectionRunnable);
            mActive = false;
            detectionThread = null;
        }
        if(circle_progressviewHelper!=null){
        	circle_progressviewHelper.cancel();
        }
    }

    /**
     * Each call starts a new thread. mActive is set before start so the loop condition holds on
     * its first pass.
     */
    public void detection() {
        detectionThread = new Thread(detectionRunnable);
        mActive = true;
        detectionThread.start();
    }

    private Thread ratingBarThread;

    /**
     * ratingBarProgress must already be 0 from endView or onclickRe, or fewer stars are lit.
     */
    public void ratingBar() {
            ratingBarThread = new Thread(ratingBarRunnable);
            ratingBarThread.start();
    }
    ArrayList<VehicleExamBean.VehicleExam> powerList;
    ArrayList<VehicleExamBean.VehicleExam> chassisList;
    ArrayList<VehicleExamBean.VehicleExam> bodyList;
    ArrayList<VehicleExamBean.VehicleExam> hisTroubleCodeList;
    ArrayList<VehicleExamBean.VehicleExam> genericNetworkList;
    ArrayList<VehicleExamBean.VehicleExam> otherList;
    /**
     * The lists received from this request are kept for the per-system click handlers below.
     */
    private void getVehicleExamEvent(){
    	if (!TextUtils.isEmpty(objId)) {
    		String params = PackagePostData.getVehicleExamEvent(objId);
    		netPost("getVehicleExamEvent", params, VehicleExamBean.class);
    	}
    }

    /**
     * The car is looked up again instead of reusing the objId field.
     */
    private void getLastVehicleExam() {
        CarInfo curCarInfo = MyApplication.getDefaultCar();
        String objId;
        if (curCarInfo == null)
            objId = "";
        else
            objId = curCarInfo.objId;
        if (!TextUtils.isEmpty(objId)) {
            String params = PackagePostData.getLastVehicleExamV1(objId);
            netPost("getLastVehicleExamV1", params, GetLastVehicleExamV1Bean.class);
        }
    }

    /**
     * A null or empty list hides the badge, and any other list shows its size.
     */
    public void setCount(TextView textView,ArrayList list) {
        if (getSize(list) > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(list.size() + "");
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Share needs a positive integer score. "0", "--", null and any non-numeric text parse to 0 or
     * -1, which disables it.
     */
    public void setScoreText() {
        int scoreValue = parseScore(mScore);
        if (scoreValue <= 0) {
            shareBtn.setEnabled(false);
        } else {
            shareBtn.setEnabled(true);
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
    	if ("getVehicleExamEvent".equals(msg.threadName)) {
    		VehicleExamBean vehicleExamBean = (VehicleExamBean) msg.responsebean;
    		// Only result 0 updates the lists and counts. Any other result leaves the earlier
    		// lists and badges as they were.
    		if (vehicleExamBean.result == 0) {
    			powerList = vehicleExamBean.detail.power;
    			setCount(power_count, powerList);
    			
    			chassisList = vehicleExamBean.detail.chassis;
    			setCount(chasis_count, chassisList);
    			
    			bodyList = vehicleExamBean.detail.body;
    			setCount(body_count, bodyList);
    			genericNetworkList = vehicleExamBean.detail.genericNetwork;
    			setCount(signal_count, genericNetworkList);
    			otherList = vehicleExamBean.detail.other;
                // paramValue is blanked for every "other" item before it is counted or handed to
                // the detail screen.
                if(otherList!=null){
                    for (VehicleExamBean.VehicleExam vehicleExam : otherList) {
                        vehicleExam.paramValue = "";
                    }
                }
    			setCount(others_count, otherList);
    		}
        } else if ("getLastVehicleExamV1".equals(msg.threadName)) {
            GetLastVehicleExamV1Bean getLastVehicleExamBean = (GetLastVehicleExamV1Bean) msg.responsebean;
            // Only examResultType "1" carries a usable score. Any other type stores the no-data
            // marker.
            if ("1".equals(getLastVehicleExamBean.detail.examResultType)) {
                mScore = getLastVehicleExamBean.detail.examScore;
            } else {
                mScore = HomePageActivity.NODATA;
            }
            // Appending "" turns a null score into the text "null", which parseScore rejects, so
            // setStar leaves countStarts unchanged.
            setStar(mScore+"");
            setScoreText();
    		} else if ("queryMultiSet".equals(msg.threadName)) {
    			QueryMultiSetBean queryMultiSetBean = (QueryMultiSetBean) msg.responsebean;
    			// Stored for startIntent, which passes it to the detail screen as "mobile".
    			mMobile = queryMultiSetBean.detail.servicePhone;
    			shelp_copyright_text.setText("此指数是提供给车主参考的汽车状况综合指数,便于车主及时检查或保养车辆，结果仅供参考，如有疑问请详询4S店"+queryMultiSetBean.detail.servicePhone+"或其他专业检测机构。");
    		}
    }

    /**
     * Runs on the detection thread. On any failure eachArray keeps its old value, which is null
     * after a finished run.
     */
    private void scanTroublelist() {
        try {
            InputStream is = getResources().openRawResource(R.raw.trouble);
            // available() is used as the full resource length, so the whole file is read into one
            // buffer in a single read.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            String troubles = EncodingUtils.getString(buffer, "UTF-8");
            eachArray = new JSONObject(troubles).getJSONArray("ROW");
            mItemHeight = AndroidUtils.dip2px(getBaseContext(), 46);
            mItemFast = eachArray.length() / 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 for null or non-integer text. For example, "85" gives 85 and "--" gives -1.
     * Callers treat negative values as no score.
     */
    public int parseScore(String scores) {
        int s = -1;
        try {
            s = Integer.parseInt(scores);
        } catch (NumberFormatException e) {
            s = -1;
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Restarts the check with the current mScore and countStarts. It clears the progress and star
     * count first so both threads start again from zero.
     */
    public void onclickRe(View view) {
        detectionProgressbar.setProgress(0);
        progress = 0;
        ratingBarProgress = 0;
        // A score that is not numeric (e.g. "--") fills the wave from 0. Stars are not recomputed
        // for a new run.
        circle_progressviewHelper = new WaveHelper(circle_progressview,Math.max(parseScore(mScore), 0),allTime);
        circle_progressviewHelper.start();
        // beginView must come before detection so the list is visible when DETECTION_TROUBLE fills
        // it.
        beginView();
        detection();
    }

    public void onClickPower(View view) {
        startIntent(powerList, "暂无动力系统故障", "动力系统当前故障");
    }

    public void onClickChasis(View view) {
        startIntent(chassisList, "暂无底盘系统故障", "底盘系统当前故障");
    }

    public void onClickBody(View view) {
        startIntent(bodyList, "暂无车身系统故障", "车身系统当前故障");
    }

    public void onClickSignal(View view) {
        startIntent(genericNetworkList, "暂无信号系统故障", "信号系统当前故障");
    }

    public void onClickOthers(View view) {
        startIntent(otherList, "暂无其他事项故障", "其他事项");
    }

    /**
     * A null or empty list shows the toast. Otherwise the list goes through MyApplication's
     * transfer store, since the intent carries only the title and phone.
     */
    public void startIntent(ArrayList list, String toastTitle, String title) {
        Intent intent = new Intent();
        if (getSize(list) == 0) {
            Toast.makeText(this, toastTitle, Toast.LENGTH_SHORT).show();
        } else {
            intent.putExtra("title", title);
            intent.putExtra("mobile", mMobile);
            // Stored under the fixed key "list", so each launch replaces the previous list.
            MyApplication.putToTransfer("list", list);
            intent.setClass(this, VehicleExamDetailActivity.class);
            startActivity(intent);
        }
    }

    public int getSize(ArrayList list) {
        int size;
        if (list == null) {
            size = 0;
        } else {
            size = list.size();
        }
        return size;
    }

    /** 此类用于listView的显示 */
    public class DetectionAdapter extends ArrayAdapter<Object> {
        /**
         * Resource id 0 is passed because getView inflates its own row layout. Every item is
         * expected to be a Trouble.
         */
        public DetectionAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            ViewHolder holder;
            // New rows get a ViewHolder stored as the tag, and recycled rows reuse it instead of
            // searching for the child views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.detection_row_item, parent, false);
                holder = new ViewHolder();
                holder.attach(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Trouble trouble = (Trouble) item;
            holder.iv_icon.setBackgroundResource(trouble.mTrouble_image);
            holder.tv_code.setText(trouble.mTrouble_code);
            holder.tv_desc.setText(trouble.mTrouble_desc);
            return convertView;
        }
    }

    /**
     * Holds the three child views of one row so getView can fill them directly.
     */
    static class ViewHolder {
        public ImageView iv_icon;
        public TextView tv_code;
        public TextView tv_desc;

        public void attach(View v) {
            iv_icon = (ImageView) v.findViewById(R.id.trouble_icon);
            tv_code = (TextView) v.findViewById(R.id.trouble_code);
            tv_desc = (TextView) v.findViewById(R.id.trouble_desc);
        }
    }

    @Override
    public void onBackPressed() {
        // MainTabActivity is not started here. The intent only carries examScore back as result
        // data before finish.
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.putExtra("examScore", mScore);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Switches to the scanning view and disables re-check until endView or finishView turns it
     * back on.
     */
    public void beginView() {
        vehicleexam.setVisibility(View.GONE);
        troubleList.setVisibility(View.VISIBLE);
        ll_star.setVisibility(View.GONE);
        detectionProgressbar.setVisibility(View.VISIBLE);
        // 重检
        redetection.setEnabled(false);
        if (mScore != null && !mScore.equals("")) {
        	scroe.setText(mScore);
        } else {
        	scroe.setText("--");
        }
    }

    /**
     * Result view at natural completion. It resets progress and the stars to 0 so ratingBar can
     * light them again.
     */
    public void endView() {
    	detectionMessage.setText("车况检测完成");
        detectionProgressbar.setVisibility(View.GONE);
        troubleList.setVisibility(View.GONE);
        vehicleexam.setVisibility(View.VISIBLE);
        ll_star.setVisibility(View.VISIBLE);
        // 故障历史
        redetection.setEnabled(true);
        mActionBar.getRightButton().setEnabled(true);
        scroe.setText(mScore);
        detectionProgressbar.setProgress(0);
        progress = 0;
        ratingBarProgress = 0;

        mHandler.removeCallbacks(detectionRunnable);
        eachArray = null;
        mAdapter.clear();
        // Resets all five stars, the same count as the vStars array built in onCreate.
        for (int i = 0; i < 5; i++) {
            vStars[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
        }
    }

    /**
     * Result view when the check is cut short, from the history button or on return from it. It
     * also stops the detection loop.
     */
    public void finishView() {
    	detectionMessage.setText("车况检测完成");
        detectionProgressbar.setVisibility(View.GONE);
        troubleList.setVisibility(View.GONE);
        vehicleexam.setVisibility(View.VISIBLE);
        ll_star.setVisibility(View.VISIBLE);
        // 故障历史
        redetection.setEnabled(true);
        mActionBar.getRightButton().setEnabled(true);

        scroe.setText(mScore);
        detectionProgressbar.setProgress(0);
        // Setting progress to 100, unlike endView's 0, and clearing mActive end the detection loop
        // without posting DETECTION_OVER, so no stars are animated.
        progress = 100;
        mActive = false;
        eachArray = null;
        mAdapter.clear();
    }

    private void setStar(String score) {
        // "--" and any other non-integer are skipped. A score above 100 leaves countStarts
        // unchanged.
        int value = parseScore(score);
        if (value >= 0) {
            // Bands: 90–100 gives 5 stars, 75–89 gives 4, 60–74 gives 3 and 0–59 gives 2. For
            // example, 82 gives 4 stars.
            if (value >= 90 && value <= 100) {
                countStarts = 5;
            } else if (value >= 75 && value < 90) {
                countStarts = 4;
            } else if (value >= 60 && value < 75) {
                countStarts = 3;
            } else if (value < 60) {
                countStarts = 2;
            }
        }
    }
    private void queryMultiSet() {
      String id = MyApplication.getDefaultCar().authId;
    	String params = PackagePostData.queryMultiSet(id);
        netPost("queryMultiSet", params, QueryMultiSetBean.class);
    }

}
