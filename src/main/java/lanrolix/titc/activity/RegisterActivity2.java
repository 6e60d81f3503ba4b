/*
 * Registers a phone number through NetThread calls, with mHandler dispatching by message code. The
 * codes are 10001 for the code-request reply, 10002 for the code check, and 10005 and 10006 for
 * the resend countdown. Tapping the code button checks for an 11-character phone, stores it in
 * TApp.phone, and sends it with area_code and device details; it then disables the button and
 * starts timeThread. Tapping register checks for a 4-character code and verifies it against
 * TApp.phone; on success the phone is saved to preferences and MainActivity replaces this screen.
 * onCreate also labels the title, buttons and hints with mixed Tibetan and Han text, giving each
 * part its own style.
 */
package lanrolix.titc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONObject;

import lanrolix.titc.szsf.DeviceUtils;
import lanrolix.titc.szsf.FileUtils;
import lanrolix.titc.szsf.JsonHelper;
import lanrolix.titc.szsf.MyToast;
import lanrolix.titc.szsf.NetThread;
import lanrolix.titc.szsf.NetUtils;
import lanrolix.titc.szsf.TApp;
import lanrolix.titc.szsf.ZangTextView;

public class RegisterActivity2 extends Activity {


    /**
     * Starts this screen from the given context. A context that is not an activity would need
     * FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    public static void createInstance(Context context) 
    {	 Intent intent = new Intent();
    	 intent.setClass(context, RegisterActivity2.class);
    	 context.startActivity(intent);
    }
	
    
    /**
     * Runs on the main thread. obj carries the reply text for 10001 and 10002, and the remaining
     * seconds for 10005. Codes not listed are ignored.
     */
    protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				getVerCodeRes(msg.obj.toString());
				break;
			case 10002:
				checkVerCodeRes(msg.obj.toString());
				break;
			case 10005:
				 
				ZangTextView countdownText = (ZangTextView) findViewById(R.id.btnGetVerCode);
				// Shows the remaining seconds in parentheses after the label, while the button
				// stays disabled.
				countdownText.setText("དཔང་ཡིག་ཨང་གྲངས།("+msg.obj.toString()+")");
				break;
			case 10006: {
				 // Rebuilds the styled label from onCreate, because the countdown replaced it with
				 // plain text. Re-enabling the button allows another request.
				 SpannableString getVerCodeText = new SpannableString("དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས།获取验证码"); 
				 getVerCodeText.setSpan(new TextAppearanceSpan(RegisterActivity2.this, R.style.style_zang), 0,  getVerCodeText.length()-6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				 getVerCodeText.setSpan(new TextAppearanceSpan(RegisterActivity2.this, R.style.style_han), getVerCodeText.length()-5 ,  getVerCodeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 TextView btnGetVerCode =(TextView)findViewById(R.id.btnGetVerCode);
				 btnGetVerCode.setText(getVerCodeText, TextView.BufferType.SPANNABLE);
				findViewById(R.id.btnGetVerCode).setEnabled(true);
				
				break;
			}
			}

		};
	};

	/**
	 * Area code sent with the code request. It starts as the value at index 0 of flags and changes
	 * with the wheel.
	 */
	String area_code = "86";
    /**
     * Index-aligned with CountryAdapter's names, so the wheel index picks the code.
     */
    private int[] flags = {86,91,1,975,977,44};
	/**
	 * Expects a flat object with resCode; resValue is read but not used. On "1", it saves the
	 * phone stored in TApp.phone when the code was requested, not the current field, and then
	 * MainActivity replaces this screen. The progress bar is hidden only on the failure paths.
	 */
	public void checkVerCodeRes(String mRes) {
		try {
			JSONObject jsonObject = new JSONObject(mRes);
			String resCode = JsonHelper.getString(jsonObject, "resCode");
			JsonHelper.getString(jsonObject, "resValue");
			if (resCode.equals("1")) {
				FileUtils.addPreferences(this, "extra.phone", TApp.phone);

				Intent intent = new Intent(RegisterActivity2.this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				String res = "དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས་འདི་མི་འདུག";
				MyToast.show(RegisterActivity2.this, res);
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MyToast.show(RegisterActivity2.this, "དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས་འདི་མི་འདུག");
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
		}

	}

	/**
	 * Unlike checkVerCodeRes, this reply holds JSON text under "value", which is parsed a second
	 * time to reach resCode. status and resValue are read and discarded. Any exception shows the
	 * same not-sent message as a resCode other than "1".
	 */
	public void getVerCodeRes(String mRes) {
		try {
			JSONObject jsonObject = new JSONObject(mRes);
			JsonHelper.getInt(jsonObject, "status", -1);
			String values = JsonHelper.getString(jsonObject, "value");

			JSONObject jsonObject1 = new JSONObject(values);
			String resCode = JsonHelper.getString(jsonObject1, "resCode");
			JsonHelper.getString(jsonObject1, "resValue");

			if (resCode.equals("1")) {
				String res = "དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས་བསྐུར་ཟིན།";
				MyToast.show(RegisterActivity2.this, res);
			} else {
				String res = "དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས་བསྐུར་ཐུབ་མ་སོང་།";
				MyToast.show(RegisterActivity2.this, res);
			}
		} catch (Exception e) {
			MyToast.show(RegisterActivity2.this, "དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས་བསྐུར་ཐུབ་མ་སོང་།");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register);
		
		findViewById(R.id.btnGetVerCode).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ((EditText) findViewById(R.id.edit_phone)).getText().toString();
				// Only the length is checked: any 11-character input passes, whatever area code is
				// selected.
				if ( phone == null || phone.length() != 11) {
					MyToast.show(RegisterActivity2.this, "ཨང་གྲངས་ནོར་འདུག");
				} else {

					// Saved before the request so that the later check and the saved preference
					// use this number, even if the field is edited afterwards.
					TApp.phone = phone;
					// 得到验证码
					NetThread.getVerCode(phone, area_code, DeviceUtils.getResolution(RegisterActivity2.this), DeviceUtils
							.getSerial(), NetUtils.getNetWorkTypeStr(RegisterActivity2.this), DeviceUtils.getOSMessage(), "" + DeviceUtils.getPackageVersion(RegisterActivity2.this),  DeviceUtils.getPhoneModel(), "",
							"", getProvidersName((TelephonyManager) RegisterActivity2.this.getSystemService(Context.TELEPHONY_SERVICE)), "android", 10001, mHandler);
					
					 // Stays disabled until timeThread posts 10006 about 60 seconds later,
					 // whatever the server replies.
					 findViewById(R.id.btnGetVerCode).setEnabled(false);
					timeThread();
					
				}

			}
		});

		findViewById(R.id.btnReg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String ver_code = ((EditText) findViewById(R.id.edit_verCode)).getText().toString();
				// The code must be exactly four characters; its content is not checked.
				if ( ver_code == null || ver_code.length() != 4) {
					MyToast.show(RegisterActivity2.this, "དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས་འདི་མི་འདུག");
				} else {
					// 检测验证码
					NetThread.checkVerCode(TApp.phone, ver_code, 10002, mHandler);
					
				
					// The spinner stays visible until checkVerCodeRes hides it on failure, or
					// until the screen finishes on success.
					findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
				}
			}
		});
		
		  
        // 设置围
        WheelView country = (WheelView) findViewById(R.id.country);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(this));
        
        // 设置改变动作
        final OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// Example: index 4 gives "977".
            	area_code = flags[newValue] + "";
            }
        };
        country.addChangingListener(listener);

		TextView title = (TextView) findViewById(R.id.gregorian_top_date);
        SpannableString registerText = new SpannableString("ཐོ་འགོད།注册"); 
        // Styles are split by offsets from the end of the text. The Han span covers the last two
        // characters, and the Tibetan span stops one character earlier, so the character between
        // them gets neither style. Each label below follows the same pattern, with the count set
        // to the length of its Han suffix (five, four, three, three).
        registerText.setSpan(new TextAppearanceSpan(this, R.style.style_zang), 0,  registerText.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        registerText.setSpan(new TextAppearanceSpan(this, R.style.style_han), registerText.length()-2 ,  registerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        title.setText(registerText, TextView.BufferType.SPANNABLE);
        
        TextView btnReg =(TextView)findViewById(R.id.btnReg);
        // The register button reuses the same spannable as the title.
        btnReg.setText(registerText, TextView.BufferType.SPANNABLE);
       
        SpannableString getVerCodeText = new SpannableString("དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས།获取验证码");
        getVerCodeText.setSpan(new TextAppearanceSpan(RegisterActivity2.this, R.style.style_zang), 0, getVerCodeText.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        getVerCodeText.setSpan(new TextAppearanceSpan(RegisterActivity2.this, R.style.style_han), getVerCodeText.length() - 5, getVerCodeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView btnGetVerCode =(TextView)findViewById(R.id.btnGetVerCode);
        btnGetVerCode.setText(getVerCodeText, TextView.BufferType.SPANNABLE);
        
		SpannableString areaCodeText = new SpannableString("རྒྱལ་སྤྱིའི་ཨང་རྟགས།国际区号");
		areaCodeText.setSpan(new TextAppearanceSpan(RegisterActivity2.this, R.style.style_zang), 0, areaCodeText.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		areaCodeText.setSpan(new TextAppearanceSpan(RegisterActivity2.this, R.style.style_han), areaCodeText.length() - 4, areaCodeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView areaCodeLabel = (TextView) findViewById(R.id.tv_acode);
		areaCodeLabel.setText(areaCodeText, TextView.BufferType.SPANNABLE);
        
        
		SpannableString phoneHint = new SpannableString("ཁ་པར་ཨང་གྲངས།手机号");
		phoneHint.setSpan(new TextAppearanceSpan(RegisterActivity2.this, R.style.style_zang), 0,  phoneHint.length()-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		phoneHint.setSpan(new TextAppearanceSpan(RegisterActivity2.this, R.style.style_han),  phoneHint.length()-3 ,  phoneHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		 
		EditText phoneEdit = (EditText) findViewById(R.id.edit_phone);
		phoneEdit.setHint(phoneHint);
		
		SpannableString verCodeHint = new SpannableString("དཔང་ཡིག་ཨང་གྲངས།验证码");
		verCodeHint.setSpan(new TextAppearanceSpan(RegisterActivity2.this, R.style.style_zang), 0,  verCodeHint.length()-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		verCodeHint.setSpan(new TextAppearanceSpan(RegisterActivity2.this, R.style.style_han),  verCodeHint.length()-3 ,  verCodeHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		 
		EditText verCodeEdit = (EditText) findViewById(R.id.edit_verCode);
		verCodeEdit.setHint(verCodeHint);

	}

    
	/**
	 * Looks up the telephony service itself, without using the parameter, and maps known
	 * subscriber-ID prefixes to a provider label. A null ID gives a fixed fallback label. A prefix
	 * with no match leaves the result null, and the +"" below turns that into the text "null".
	 */
	public String getProvidersName(TelephonyManager telephonyManager)
	{
		String ProvidersName = null;
		TelephonyManager iPhoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 返回唯一的用户ID;就是这张卡的编号神马的
		String IMSI = iPhoneManager.getSubscriberId();
		if (IMSI == null) {
			ProvidersName = "unkwon";
		}

		else if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "中国移动";
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "中国联通";
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "中国电信";
		}
		
		try {
			// Encoded as UTF-8 so that the non-ASCII labels fit in a query string. Every Java
			// platform must support UTF-8, so the catch is not reached.
			ProvidersName = URLEncoder.encode(ProvidersName+"", "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		return ProvidersName;
	}

	/**
	 * Posts 59 down to 0 as 10005, one value per second, and then a single 10006 that restores the
	 * button. The loop tests time > 0 before decrementing, so 0 is the last countdown value.
	 */
	private void timeThread(){
		new Thread(){
			public void run() {
				super.run();
				int time = 60;
				while(time>0){
					time--;
					try {
						mHandler.obtainMessage(10005, time).sendToTarget();
						sleep(1000);
					} catch (Exception e) {
						
					}
				}
				mHandler.obtainMessage(10006).sendToTarget();
				
			};
		}.start();
	}

	
    /**
     * Same names and layout as RegistActivity's wheel adapter, one name per row in country_name.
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
}
