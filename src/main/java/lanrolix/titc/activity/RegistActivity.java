/*
 * Registers a user by phone number in two server round trips: first a request for a verification
 * code, then a check of that code, which returns a user id. The wheel picker sets area_code, and
 * getVercodeAction sends it with the phone number. A reply records the phone in curPhone, and
 * regAction refuses to check a code unless the phone field still matches it. A background thread
 * posts countdown values to mHandler, which relabels the code button and later re-enables it. On a
 * successful check, the user id is saved to shared preferences and MainActivity replaces this
 * screen.
 */
package lanrolix.titc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import lanrolix.titc.common.Constants;
import lanrolix.titc.common.HttpUtil;
import lanrolix.titc.common.ToastTextHelper;
import lanrolix.titc.common.TypeFace;

public class RegistActivity extends Activity {
    /**
     * Dialing area code sent with the code request. It starts as the value at index 0 of flags and
     * is replaced whenever the wheel moves.
     */
    String area_code = "86";
    EditText reg_phone_edit; // 手机号码输入框
    EditText reg_vercode_edit; // 验证码输入框
    TextView reg_vercode_text;
    Button reg_vercode_btn; //获取验证码按钮
    Button reg_btn;     //注册按钮
    /**
     * Phone number that the last code request was answered for. regAction proceeds only while the
     * phone field equals it, so editing the number after requesting a code blocks registration
     * until a new code is requested.
     */
    String curPhone;
    /**
     * Shared by both requests: each new request replaces it, and every listener null-checks it
     * before dismissing.
     */
    ProgressDialog progressDialog;  // 网络的途中进度显示
    /**
     * Area codes in the same order as CountryAdapter's names, so wheel index i maps to flags[i].
     * Both arrays must keep the same length and order.
     */
    private int[] flags = {86,91,1,975,977,44};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist);
        initView();
        // Built after initView so that both fields have already been looked up; building it
        // earlier would put nulls in the exception list.
        View[] except_list={reg_phone_edit,reg_vercode_edit};
        TypeFace.setTibetFont(this);
        TypeFace.setTibetFontForTextWidgets(this,except_list);
    }
    /**
     * Looks up the input widgets and wires the country wheel. reg_btn is not looked up here;
     * regAction takes it from the clicked view.
     */
    public void initView(){
        reg_phone_edit = (EditText) findViewById(R.id.reg_phone_edit);
        reg_vercode_edit = (EditText) findViewById(R.id.reg_vercode_edit);
        reg_vercode_btn = (Button) findViewById(R.id.reg_vercode_btn);

        WheelView country = (WheelView) findViewById(R.id.country);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(this));
        final OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Example: moving the wheel to index 2 sets area_code to "1". Concatenating with
                // "" turns the int into text for the URL.
                area_code = flags[newValue]+"";
            }
        };
        country.addChangingListener(listener);
    }

    /**
     * Supplies one wheel row per name, inflating country_layout and putting the name into its
     * country_name view.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] =new String[] {"中国",
                "印度","美国","不丹","尼泊尔","英国"};

        /**
         * Constructor
         * @param context the current context
         */
        protected CountryAdapter(Context context) {
            super(context, R.layout.country_layout, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public int getItemsCount() {
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }
    /**
     * Runs on the thread that created the activity, so the countdown thread updates the button
     * through it. Only messages with what == 0 are handled.
     */
    protected Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            int what = msg.what;
            try {
                if(what==0){
                    // obj is the boxed int posted by getTime, and toString plus parseInt turn it
                    // back into a number. A value of zero or below ends the countdown and restores
                    // the button.
                    int time = Integer.parseInt(msg.obj.toString());
                    if(time <= 0){
                        reg_vercode_btn.setEnabled(true);
                        reg_vercode_btn.setText("获取验证码");
                    }else{
                        reg_vercode_btn.setText(time+" s");
                    }
                }
            } catch (Exception e) {

            }
        };
    };
    /**
     * Counts down on a background thread, posting one value per second. Because the decrement
     * comes before each post, it sends 59, 58, ... 0, -1. It runs for about a minute however the
     * request ends.
     */
    private void getTime(){
        new Thread(){
            public void run() {
                super.run();
                int time = 60;
                while(time>=0){
                    time--;
                    try {
                        mHandler.obtainMessage(0, time).sendToTarget();
                        sleep(1000);
                    } catch (Exception e) {

                    }
                }
            };
        }.start();
    }

    // 获取验证码
    public void getVercodeAction(View view){
        Log.d(getClass().getName(), "获取验证码");
        if("".equals(area_code)){
            ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_check_areacode_text));
        }else{
            final String reg_phone_edit_text = reg_phone_edit.getText().toString().trim(); // 手机号码
            // Disabled before sending so that repeated taps cannot start more requests or
            // countdowns. The countdown or the error listener re-enables it.
            reg_vercode_btn.setEnabled(false);
            reg_vercode_btn.setText(R.string.reg_sending);
            // The phone number is URL-encoded. area_code always comes from the digits in flags, so
            // it is appended unencoded.
            String url = Constants.REGISTER_API_BASE_URL + "/api.aspx?method=getVerCode&src=android&phone_number="
                    +Uri.encode(reg_phone_edit_text)+"&area_code="+area_code;
            progressDialog = ProgressDialog.show(this, "", "");
            // The countdown starts as soon as the request is queued, before any reply arrives.
            getTime();
            HttpUtil httpUtil = new HttpUtil(this);
            httpUtil.doUtf8StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // Recorded before the reply is parsed, so any reply reaching this listener
                    // counts, even one reporting failure.
                    curPhone = reg_phone_edit_text;
                    try {
                        JSONObject baseJson= new JSONObject(response);
                        // Expects an object with "value" holding "resCode". A missing key throws
                        // JSONException and shows the failure toast. Only resCode "1" counts as
                        // sent.
                        JSONObject val = baseJson.getJSONObject("value");
                        String resCode = val.getString("resCode");
                        if ("1".equals(resCode)){
                            ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_vercocde_sended));
                        }else {
                            ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_get_fail_text));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_get_fail_text));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_get_fail_text));
                    // Only the network-error path re-enables the button at once. After a reply,
                    // the button stays disabled until the countdown reaches zero.
                    reg_vercode_btn.setEnabled(true);
                    reg_vercode_btn.setText(R.string.reg_get_text);
                }
            });
        }
    }
    // 注册
    public void regAction(View view){
        // The clicked view is the register button itself, cached so that the listeners can reset
        // its label.
        reg_btn = (Button) view;
        final String reg_phone_edit_text = reg_phone_edit.getText().toString().trim();
        // Also fails before any code has been requested: curPhone is then null, and equals(null)
        // returns false.
        if(!reg_phone_edit_text.equals(curPhone)){
            ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_dis_phone));
        }else {
            String reg_vercode_edit_text = reg_vercode_edit.getText().toString().trim(); // 验证码
            if ("".equals(reg_vercode_edit_text)) {
                ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_check_vercode));
            } else {
                // Uses curPhone, which equals the field at this point, and URL-encodes both
                // values.
                String url = Constants.REGISTER_API_BASE_URL + "/api.aspx?method=checkVerCode&phone_number=" + Uri.encode(curPhone) + "&ver_code=" + Uri.encode(reg_vercode_edit_text);
                progressDialog = ProgressDialog.show(this, "", "");
                reg_btn.setText(R.string.reg_registing);
                HttpUtil httpUtil = new HttpUtil(this);
                httpUtil.doUtf8StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        reg_btn.setText(R.string.reg_text);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        try {
                            JSONObject baseJson = new JSONObject(response);
                            JSONObject val = baseJson.getJSONObject("value");
                            String resCode = val.getString("resCode");
                            // resCode "1" means the code matched, and resValue then holds the
                            // numeric user id.
                            if ("1".equals(resCode)) {
                                ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_success_text));
                                int userId = val.getInt("resValue");
                                SharedPreferences s_shared_preference = getSharedPreferences(Constants.APP_PREFERENCE_NAME, MODE_PRIVATE);
                                // Stored under the key "uesrId"; anything reading the id must use
                                // that exact key. commit writes synchronously, so the value is
                                // saved before MainActivity starts.
                                s_shared_preference.edit().putInt("uesrId", userId).commit();
                                Intent intent = new Intent(RegistActivity.this, MainActivity.class);
                                startActivity(intent);
                                // finish removes registration from the back stack, so pressing
                                // Back on the main screen does not return here.
                                finish();
                            } else {
                                ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_vercode_wrong));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If resValue is missing or not numeric on success, the exception
                            // comes after the success toast, so both toasts appear and the screen
                            // stays open.
                            ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_vercode_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reg_btn.setText(R.string.reg_text);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        ToastTextHelper.showToastTextInTibet(getApplicationContext(), getString(R.string.reg_vercode_wrong));
                    }
                });
            }
        }
    }
}
