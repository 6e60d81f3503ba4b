/*
 * Shows twelve pages of month texts for the current year in a ViewPager; each page has a speaker
 * button that plays an audio file. The month XML is taken from the shared preferences cache, keyed
 * by its file name, or fetched over HTTP. It is then parsed into TibetData entries, and the pages
 * are built only when at least twelve entries come back. Swipes, the reset button and the
 * previous/next buttons all move mCurMonth, the 0-based month on screen, and refresh the
 * 'year-month' header. Previous/next go through a handler that keeps the month within 0–11. Audio
 * plays from a local file when one exists; otherwise it is downloaded first and played in the
 * download callback.
 */
package lanrolix.titc.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import lanrolix.titc.common.Constants;
import lanrolix.titc.common.DateUtil;
import lanrolix.titc.common.DownloadManager;
import lanrolix.titc.common.HttpUtil;
import lanrolix.titc.common.ToastTextHelper;
import lanrolix.titc.entity.TibetData;

public class MonthTextActivity extends BaseActivity implements View.OnClickListener  {
    /**
     * Holds the twelve page views, built once in initView and handed to the adapter; index i is
     * the page for month index i.
     */
    private List<View> mViews;    
    private Calendar mCal;
    /**
     * Month index (0–11) of the page on screen. Swipes, the reset button and the handler set it,
     * and the header is built from it.
     */
    private int mCurMonth;
    /**
     * Month index at creation, used as the first page shown and as the reset target.
     */
    private int mCurrentMonth;

    private ViewPager mMonthTextPager = null;
    private List<String> mMonthText;
    private Button mResetMonth;
    private Button mPreMonth;
    private Button mNextMonth;
    private TextView mGregorianTopDate;
    private MyPagerAdapter mPagerAdapter = null;
    /**
     * Static, so the font is loaded from assets once and reused by later instances.
     */
    private static Typeface g_tibet_font = null;

    /**
     * Parsed entries in XML order; entry i gives page i its text and its speaker's audio file
     * name.
     */
    List<TibetData> monthTibetDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_text);
        mCal =  Calendar.getInstance();
        mCurrentMonth = mCal.get(Calendar.MONTH);

        initProgressBar();
        initHttpMonthDatas();
    }    

    /**
     * Uses the cached XML for the current year when there is one, otherwise fetches it over HTTP
     * and parses the response. The file name and the URL path both hold the year, as in
     * '/month-data/{year}/{year}-month-datas.xml', and the file name is also the preference key.
     */
    public void initHttpMonthDatas() {

        final String monthFileName = DateUtil.getYear() + "-month-datas.xml";
        String monthChildUrl = "/month-data/"+DateUtil.getYear()+"/"+monthFileName;

        String xml = MainActivity.s_shared_preference.getString(monthFileName, "");
        // An empty string, the default, means nothing is cached.
        if (!("".equals(xml))) {
            initMonthDatasFromXml(xml);
        } else {
            // The loading dialog appears only on the network path, and both the success and the
            // error listener dismiss it.
            loadingDialog.show();
            new HttpUtil(getApplicationContext()).doUtf8StringRequest(
                    "http://calendar-data.example:9501" + monthChildUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            // The response is cached once it gives the month pages, so a later launch
                            // parses it without going to the network and a bad one is fetched again.
                            if (response != null) {
                                initMonthDatasFromXml(response);
                                // mMonthTextPager is assigned only in initViewPager, which runs
                                // only after twelve entries were parsed, so a non-null pager means
                                // the parse worked.
                                if (mMonthTextPager != null)
                                    MainActivity.s_shared_preference.edit().putString(monthFileName, response).commit();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Nothing is cached on error, so the next launch goes to the network
                            // again.
                            loadingDialog.dismiss();
                            ToastTextHelper.showToastTextInTibet(MonthTextActivity.this, "加载数据出错");
                        }
                    });
        }
    }


    /**
     * Parses the XML into monthTibetDatas and builds the pages when there are enough entries.
     */
    public void initMonthDatasFromXml(String xml) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            InputStream is = new ByteArrayInputStream(xml.getBytes());
            xmlPullParser.setInput(is, "utf-8");

            monthTibetDatas = getDatas(xmlPullParser);
            // Views are built only when all twelve entries were parsed, as initView reads entries 0
            // to 11.
            if (monthTibetDatas.size() >= 12) {
                initView();
                initViewPager();
            } else {
                ToastTextHelper.showToastTextInTibet(this, "加载数据出错");
            }
            System.out.println(monthTibetDatas);
        } catch (XmlPullParserException e) {
            // A parser setup failure is only printed: no pages are built and no toast is shown.
            e.printStackTrace();
        }

    }

    /**
     * Walks the pull-parser events. A <data> start tag begins a new entry, the text right after an
     * <ogg> or <text> start tag fills that field, and a </data> end tag appends the entry. For
     * example, <data><ogg>a.ogg</ogg><text>T</text></data> yields one entry with ogg 'a.ogg' and
     * text 'T'. A parse or I/O error is printed, and the entries read so far are returned.
     */
    public ArrayList<TibetData> getDatas(XmlPullParser xmlPullParser) {
        ArrayList<TibetData> datas = new ArrayList<TibetData>();

        try {
            int eventType = xmlPullParser.getEventType();
            TibetData tibetData = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        datas = new ArrayList<TibetData>();
                        break;
                    case XmlPullParser.START_TAG:
                        // 查找节点名称
                        String nodeName = xmlPullParser.getName();

                        if ("data".equals(nodeName))
                            tibetData = new TibetData();
                        else if ("ogg".equals(nodeName)) {
                            // next() steps onto the element's text event, so getText returns its
                            // content.
                            xmlPullParser.next();
                            tibetData.setOgg(xmlPullParser.getText());
                        } else if ("text".equals(nodeName)) {
                            xmlPullParser.next();
                            tibetData.setText(xmlPullParser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xmlPullParser.getName().equals("data")) {
                            datas.add(tibetData);
                            tibetData = null;
                        }
                        break;
                }

                // 继续下一个改变
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Builds one page per month from entries 0–11 and wires up the header and the month buttons.
     * It is called only after twelve entries are parsed.
     */
    private void initView(){
        if (g_tibet_font == null) 
            g_tibet_font = Typeface.createFromAsset(MainActivity.s_shared_asset_manager, Constants.TIBET_FONT_ASSET_NAME);

        mViews = new ArrayList<View>();
        //获取当前月份
        mCurMonth = mCurrentMonth;

        //实例化控件
        mGregorianTopDate = (TextView)this.findViewById(R.id.gregorian_top_date);
        mResetMonth = (Button)this.findViewById(R.id.btn_reset_to_current_month);
        mPreMonth = (Button)this.findViewById(R.id.btn_pre_month);
        mNextMonth = (Button)this.findViewById(R.id.btn_next_month);

        // The buttons get listeners only here, so before the data loads they do nothing, and the
        // handler never reaches a null pager or adapter.
        mResetMonth.setOnClickListener(this);
        mPreMonth.setOnClickListener(this);
        mNextMonth.setOnClickListener(this);

        // The header reads 'year-month' with a 1-based month: month index 2 shows '{year}-3'.
        mGregorianTopDate.setText(new StringBuilder().append(mCal.get(Calendar.YEAR)).append("-").append(mCurrentMonth + 1).toString());
        mResetMonth.setTypeface(g_tibet_font);
        
        for(int i = 0;i<12;i++){
            View v = this.getLayoutInflater().inflate(R.layout.month_text_item, null);
            //实例化控件
            Button speaker = (Button)v.findViewById(R.id.speaker);
            speaker.setOnClickListener(this);
            // The tag carries the entry's audio file name, which onClick reads back when the
            // speaker is pressed.
            speaker.setTag(monthTibetDatas.get(i).getOgg());
            TextView  monthTextView = (TextView)v.findViewById(R.id.month_text);
            monthTextView.setTypeface(g_tibet_font);
            //设置显示文本
            monthTextView.setText(monthTibetDatas.get(i).getText());
            //添加View到MonthText
            mViews.add(v);
        }
    }

    /**
     * Attaches the prebuilt pages, opens on the current month, and keeps mCurMonth and the header
     * in step with swipes.
     */
    private void initViewPager(){
        mMonthTextPager = (ViewPager) this.findViewById(R.id.month_text_pager);
        mMonthTextPager.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key event unconsumed.
                return false;
            }
        });
        //初始化adapter
        mPagerAdapter = new MyPagerAdapter(this, mViews);
        //设置适配器让ViewPager能够显示
        mMonthTextPager.setAdapter(mPagerAdapter);
        //并且设置当前显示的月份
        mMonthTextPager.setCurrentItem(mCurrentMonth);
        //设置监听
        mMonthTextPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageSelected(int position) {
                // A swipe records the new month, then posts a message so the handler redraws the
                // header.
                mCurMonth = position;
                myHandler.sendEmptyMessage(Constants.MONTH_TEXT_UPDATE_TEXT);
            }

        });
    }

    /**
     * Serves a fixed list of prebuilt views. instantiateItem adds the view for a position and
     * returns that same view as its key, so isViewFromObject compares by identity. destroyItem
     * removes the view from the pager, while the list keeps it for reuse.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public Activity mContext;
        public List<View> mListViews;    

        public MyPagerAdapter(Activity mContext, List<View> mListViews) {
            this.mContext = mContext;
            this.mListViews = mListViews;
        }    

        @Override
        public void destroyItem(View container, int position, Object object) {    
            ((ViewPager) container).removeView(mListViews.get(position));     
        }    

        @Override
        public void finishUpdate(View container) {    

        }    

        @Override
        public int getCount() {            
            return  mListViews.size();    
        }    

        @Override
        public Object instantiateItem(View container, int position) {    
            ((ViewPager) container).addView(mListViews.get(position), 0);    
            return mListViews.get(position);    
        }    

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {    
            return arg0==arg1;    
        }    

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {    

        }    

        @Override
        public Parcelable saveState() {    
            // Returns null, so the pager is given no adapter state to restore.
            return null;    
        }    

        @Override
        public void startUpdate(View container) {    

        }    
    }

    /********************************************************************** 响应点击事件开始**********************************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_to_current_month:
                // Reset works directly, without the handler: it sets the page, the header and
                // mCurMonth to the month at creation.
                mMonthTextPager.setCurrentItem(mCurrentMonth);
                mPagerAdapter.notifyDataSetChanged();
                mGregorianTopDate.setText(new StringBuilder().append(mCal.get(Calendar.YEAR)).append("-").append(mCurrentMonth + 1).toString());
                mCurMonth = mCurrentMonth;
                break;
            case R.id.btn_pre_month:
                // Previous and next go through the handler, which keeps the month within 0–11.
                myHandler.sendEmptyMessage(Constants.MONTH_TEXT_PRE);
                break;
            //点击显示下一个月
            case R.id.btn_next_month:
                myHandler.sendEmptyMessage(Constants.MONTH_TEXT_NEXT);
                break;
            case R.id.speaker:

                final String oggFileName = (String) v.getTag();
                // isPlainFileName limits the tag to a single file name, both on disk and in the
                // URL; a rejected name ends the click without any message.
                if (!isPlainFileName(oggFileName)) {
                    break;
                }
                // A downloaded file plays at once. Otherwise it is fetched from the year's folder
                // with the progress bar attached, and the callback plays it only when status is 1.
                if (DownloadManager.isFileExists(oggFileName)) {
                    myMediaPlayer.play(oggFileName);
                } else {
                    String childUrl = "/month-data/"+DateUtil.getYear()+"/"+oggFileName;
                    downloadManager.setProgressBar(progressBar);
                    downloadManager.download(
                            "http://calendar-data.example:9501" + childUrl,
                            oggFileName,
                            new DownloadManager.DownloadCallBack() {
                                @Override
                                public void callBack(String fileName, int status) {
                                    if (status == 1) 
                                        myMediaPlayer.play(fileName);
                                }
                            });
                }
                break;                    
        }
    }
    /**
     * True only for a non-null, non-empty name that is not '.' or '..' and has no forward or back
     * slash: 'a.ogg' passes, while 'x/a.ogg' and '..' fail.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0
                && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }
/********************************************************************** 响应点击事件结束**********************************************************************/
    /********************************************************************** 自定义消息处理类开始**********************************************************************/
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Static, and it holds the activity only through a WeakReference, so queued messages don't
     * keep the activity alive; a message that arrives after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<MonthTextActivity> mActivity; 

        MyHandler(MonthTextActivity activity)  { 
            mActivity = new WeakReference<MonthTextActivity>(activity);        
        }

        @Override
        public void handleMessage(Message msg) {     
            MonthTextActivity ma = mActivity.get();        
            if (ma != null)  {  
                // PRE and NEXT move mCurMonth by one only within 0–11, where Calendar.DECEMBER is
                // 11. At index 0, previous does nothing, and at 11, next does nothing. Each move
                // also sets the page and the header.
                switch (msg.what) {


                    //当点击了“前一月”按钮
                    case Constants.MONTH_TEXT_PRE:
                        //如果当前月份不为第一月的话
                        if(ma.mCurMonth>0){
                            //设置当前月份为上一月
                            ma.mCurMonth--;
                            //将MonthTextPager显示到对应月份
                            ma.mMonthTextPager.setCurrentItem(ma.mCurMonth);
                            ma.mPagerAdapter.notifyDataSetChanged();
                            //更新显示公历年份月份
                            ma.mGregorianTopDate.setText(new StringBuilder().append(ma.mCal.get(Calendar.YEAR)).append("-").append(ma.mCurMonth + 1).toString());
                        } 
                        break;
                    //当点击了“下一月”按钮
                    case Constants.MONTH_TEXT_NEXT:
                        if(ma.mCurMonth<Calendar.DECEMBER) {
                            ma.mCurMonth++;
                            ma.mMonthTextPager.setCurrentItem(ma.mCurMonth);
                            ma.mPagerAdapter.notifyDataSetChanged();
                            ma.mGregorianTopDate.setText(new StringBuilder().append(ma.mCal.get(Calendar.YEAR)).append("-").append(ma.mCurMonth + 1).toString());
                        }
                        break;
                    //当滑动MonthTextPager显示相应月份的文本时
                    case Constants.MONTH_TEXT_UPDATE_TEXT:
                        ma.mGregorianTopDate.setText(new StringBuilder().append(ma.mCal.get(Calendar.YEAR)).append("-").append(ma.mCurMonth + 1).toString());
                        break;
                    // Redraws the page and the header for the stored mCurMonth without changing
                    // it.
                    case Constants.MONTH_TEXT_UPDATE_CONTENT:
                        ma.mMonthTextPager.setCurrentItem(ma.mCurMonth);
                        ma.mPagerAdapter.notifyDataSetChanged();
                        //更新显示公历年份月份
                        ma.mGregorianTopDate.setText(new StringBuilder().append(ma.mCal.get(Calendar.YEAR)).append("-").append(ma.mCurMonth + 1).toString());
                        break;
                    default:
                        break;
                }
            }
        }
    }
/********************************************************************** 自定义消息处理类结束***********************************************************************/    
}
