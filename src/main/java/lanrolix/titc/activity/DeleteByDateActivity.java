/*
 * Lets the user pick a start and an end date in two date dialogs, then asks for confirmation and
 * deletes the calendar entries in that range through CalendarDbHelper.deleteByDate. Each pick
 * stores the year, the 0-based month and the day in fields and writes a 'year-month-day' label.
 * The end picker and the submit button check whether those labels are empty before they read the
 * fields. So the start date has to come first, and a new start placed after the end clears the end
 * label. Back, from either the button or the system key, just finishes the activity.
 */
package lanrolix.titc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import lanrolix.titc.common.CalendarDbHelper;
import lanrolix.titc.common.ToastTextHelper;
import lanrolix.titc.common.TypeFace;
import lanrolix.titc.dialog.MyDatePickerDialog;
import lanrolix.titc.entity.DateBean;

/**
 * 按照日期时间段，删除日历活动类
 */
public class DeleteByDateActivity extends Activity implements View.OnClickListener {
  private Button back;
  private Button deleteSubmit;
  private TextView start_dates;
  private TextView end_dates;
  private MyDatePickerDialog start;
  private MyDatePickerDialog end;
  /**
   * Picked dates are kept as DatePicker gives them, so the month is 0-based and +1 is added only
   * for a label or for deleteByDate. The fields stay 0 until a date is picked and keep their old
   * values when a label is cleared.
   */
  private int startYear;
  private int startMonth;
  private int startDay;
  private int endYear;
  private int endMonth;
  private int endDay;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
    setContentView(R.layout.delete_data);
    back = (Button) findViewById(R.id.btn_back_from_delete);
    deleteSubmit = (Button) findViewById(R.id.delete_submit);
    start_dates=(TextView) findViewById(R.id.start_dates);
    end_dates=(TextView) findViewById(R.id.end_dates);
    back.setOnClickListener(this);
    deleteSubmit.setOnClickListener(this);
    start_dates.setOnClickListener(this);
    end_dates.setOnClickListener(this);
    TypeFace.setTibetFontForTextWidgets(this,(View[])null);
  }

  @Override
  public void onClick(View v) {
      /* 取得当前年月 */
      final Calendar calendar = Calendar.getInstance();
    // A new Calendar is taken on each click, so 'today' in the end-date checks means the moment
    // the picker was opened. Both pickers open on that date.
    switch (v.getId()) {
      case R.id.btn_back_from_delete:
        backNavigate();
        break;
        // 设置开始日期
      case R.id.start_dates:
         // A fresh dialog is built on every click, and the start date is stored with no check
         // against today or against the end.
         start = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear,
                  int dayOfMonth) {
            /*保存开始时间信息*/
            startYear=year;
            // monthOfYear is 0-based: picking March gives 2, which is stored as 2 and shown as 3.
            startMonth=monthOfYear;
            startDay=dayOfMonth;
            // an end date now before the start is picked again
            if (!"".equals(end_dates.getText().toString().trim()) && (year*10000+monthOfYear*100+dayOfMonth) > (endYear*10000+endMonth*100+endDay))
              end_dates.setText("");
           // The label has no zero padding: year Y, month index 2, day 5 shows 'Y-3-5'.
           start_dates.setText(new StringBuilder().append(year).append("-")
                    .append((monthOfYear + 1)).append("-").append(dayOfMonth).toString());
            Log.d("TCalendar", "------------year-------------------"+year +"--monthOfYear--"+monthOfYear+"-dayOfMonth---"+dayOfMonth);
          }
        },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        start.show();
        break;
        //结束日期
      case R.id.end_dates:
          /*首先判断开始日期是否为空*/
          if ("".equals(start_dates.getText().toString().trim())) {
              // The end checks read startYear, startMonth and startDay, so an end pick is refused
              // with a toast until a start label exists.
              ToastTextHelper
                      .showToastTextInTibet(this,getResources().getString(R.string.start_time));
          }else{
            end = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker view, int year, int monthOfYear,
                      int dayOfMonth) {
                // The checks run in order. First the end must not be before the start, compared by
                // year, then month, then day, each with its own message. Then it must be before
                // today, so today itself fails the last branch. Only a pick that passes every
                // check is stored and shown. Example: start at month index 2, day 5; picking month
                // index 1 in the same year shows the end_month message and nothing changes.
                if(year<startYear){
                  ToastTextHelper.showToastTextInTibet(DeleteByDateActivity.this,getResources().getString(R.string.end_year));
                }else if((year==startYear)&&(startMonth>monthOfYear)) {
                  ToastTextHelper.showToastTextInTibet(DeleteByDateActivity.this,getResources().getString(R.string.end_month));
                }else if(year==startYear&&startMonth==monthOfYear&&startDay>dayOfMonth){
                  ToastTextHelper.showToastTextInTibet(DeleteByDateActivity.this,getResources().getString(R.string.end_day));
                }else if(calendar.get(Calendar.YEAR)<year) {
                  ToastTextHelper.showToastTextInTibet(DeleteByDateActivity.this,getResources().getString(R.string.future));
                }else if((calendar.get(Calendar.YEAR)==year)&&(calendar.get(Calendar.MONTH)<monthOfYear) ) {
                  ToastTextHelper.showToastTextInTibet(DeleteByDateActivity.this,getResources().getString(R.string.future));
                }else if((calendar.get(Calendar.YEAR)==year)&&(calendar.get(Calendar.MONTH)==monthOfYear)&&(calendar.get(Calendar.DAY_OF_MONTH)<=dayOfMonth) ){
                  ToastTextHelper.showToastTextInTibet(DeleteByDateActivity.this,getResources().getString(R.string.future));
                }else{
                  /*保存结束时间信息*/
                  endYear=year;
                  endMonth=monthOfYear;
                  endDay=dayOfMonth;
                  end_dates.setText(new StringBuilder().append(year).append("-")
                          .append((monthOfYear + 1)).append("-").append(dayOfMonth).toString());
                }
              }
            },
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            end.show();
          }
           
        break;
      case R.id.delete_submit:
          /*首先判断时间段是否为空*/
          if ("".equals(start_dates.getText().toString().trim())) {
              // The labels, not the fields, decide whether a range is set, because the fields keep
              // stale values after the end label is cleared.
              ToastTextHelper
                      .showToastTextInTibet(this,getResources().getString(R.string.start_date));
          }else if("".equals(end_dates.getText().toString().trim())) {
            ToastTextHelper
            .showToastTextInTibet(this,getResources().getString(R.string.end_date));
          }else{
            // Deletion runs only after the user confirms in this AlertDialog.
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.sure)).setMessage(getResources().getString(R.string.is_sure))
            .setPositiveButton(getResources().getString(R.string.sure),  new DialogInterface.OnClickListener() {
                 @Override
                public void onClick(DialogInterface dialog,int which)
                    {
                        // Months become 1-based here, matching the labels. A null result shows the
                        // not-found message. For any other result, each entry's Gregorian year,
                        // month and day are logged and then the success message is shown.
                        List<DateBean> dateBeans=CalendarDbHelper.deleteByDate(startYear,startMonth+1,startDay,endYear,endMonth+1,endDay);
                        Log.d("TCalendar", "-------dateBeans-------="+dateBeans);
                        if(dateBeans!=null) {
                          for(DateBean dateBean:dateBeans) {
                            Log.d("TCalendar", "-------dateBean.year-------="+dateBean.getCOL_GRE_YEAR()+"------month=="+dateBean.getCOL_GRE_MONTH()+"-----day===="+dateBean.getCOL_GRE_MDAY());
                          }
                          ToastTextHelper.showToastTextInTibet(DeleteByDateActivity.this, getResources().getString(R.string.delete_success));
                        }else {
                          ToastTextHelper.showToastTextInTibet(DeleteByDateActivity.this, getResources().getString(R.string.not_find));
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {                
                    // Cancel needs no code, since an AlertDialog closes when one of its buttons is
                    // pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
          }
        break;
      default:
        break;
    }
  }

  /**
   * 
   * @Title: backNavigate
   * @Description:返回上一个Activity
   * @return void
   */
  private void backNavigate() {
    finish();
  }
  
  /**
   * The system back key takes the same path as the back button.
   */
  @Override
  public void onBackPressed() {
    backNavigate();
  }
  
}
