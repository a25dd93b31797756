/*
 * Listens for an update broadcast and, when its isUpdate extra is the string "true", opens
 * AutoUpdateActivity with the broadcast's md5 extra passed along.
 */
package belrenia.com.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import belrenia.com.activity.AutoUpdateActivity;

public class UpdateReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String isUpdate = intent.getExtras().getString("isUpdate");
		String md5 = intent.getExtras().getString("md5");
		Log.i("UpdateReceiver", "接收到:"+isUpdate+",md5:"+md5);
		if(isUpdate.equals("true"))
		{
			Intent updateIntent = new Intent(context,AutoUpdateActivity.class);
			updateIntent.putExtra("md5", md5);
			// A receiver's context is not an activity, so this new-task flag is needed to start
			// one from here.
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(updateIntent);
		}
	}

}
