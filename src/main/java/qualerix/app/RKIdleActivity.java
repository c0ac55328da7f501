/*
 * An activity that closes itself when a broadcast with the idle-finish action arrives. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it only listens while the
 * activity exists.
 */
package qualerix.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class RKIdleActivity extends Activity {
	
	private ExitIdleEventReceiver mReceiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mReceiver = new ExitIdleEventReceiver();
		IntentFilter filter = new IntentFilter("com.qualerix.service.idle.FINISH_IDLE_ACTIVITY");
		// The null permission lets any sender deliver the broadcast, and the null handler runs
		// onReceive on the main thread.
		registerReceiver(mReceiver, filter, null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	public class ExitIdleEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			RKIdleActivity.this.finish();
		}
	}

}
