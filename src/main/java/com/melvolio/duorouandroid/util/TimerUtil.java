/*
 * Runs a 60-second resend countdown on a TextView. start disables and restyles the view, then a
 * daemon Timer ticks once a second. Each tick is posted to a Handler on the thread that built this
 * object, which updates the text and, at the end, restores the retry text, re-enables the view and
 * stops the timer.
 */
package com.melvolio.duorouandroid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {

	private Timer timer;
		private SecondTimerTask secondTimerTask;
		private int second;
		private TextView tv;
		private Context context;
		private boolean isHasBackground;
		public TimerUtil(Context context, TextView tvSecondOrRetry,boolean isHasBackground) {
			this.context = context;
			this.tv = tvSecondOrRetry;
			this.isHasBackground = isHasBackground;
		}
		
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The first tick comes at delay 0, so second drops from 60 to 59 at once and the
				// text counts down to 1 s. The 60th tick, about 59 s after start, finds second at
				// 1 and switches to retry.
				if(second > 1){//倒计时中，显示剩余秒数
					tv.setText(--second+" s");
				}else{
					tv.setText(R.string.retry);
					if(isHasBackground){
						tv.setBackgroundResource(R.drawable.sure_button_no_circular_bead_selector);
					}else{
						tv.setTextColor(context.getResources().getColor(R.color.lianjielan));
					}
					tv.setEnabled(true);
					cancelTimer();
				}
			}
		};
		
		public void start(){
			tv.setText(R.string._59s);
			if(isHasBackground){
				tv.setBackgroundColor(context.getResources().getColor(R.color.zhuse));
			}else{
				tv.setTextColor(context.getResources().getColor(R.color.hui));
			}
			tv.setEnabled(false);
			second = 60;
			timer = new Timer(true);
			secondTimerTask = new SecondTimerTask();
			timer.schedule(secondTimerTask, 0, 1000);
		}
		
		public void cancelTimer(){
			// The null check lets both the handler and outside callers cancel without error.
			if(timer == null){//倒计时已结束
				return;
			}
			timer.cancel();
			timer = null;
			secondTimerTask.cancel();
			secondTimerTask = null;
		}
		
		class SecondTimerTask extends TimerTask{
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

}
