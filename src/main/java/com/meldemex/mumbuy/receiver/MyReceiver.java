/*
 * Handles JPush broadcasts, and only two kinds lead to any action. A custom message adds to stored
 * counters through Tool and posts a MessageEvent on EventBus. Opening a notification parses its
 * JSON extras and starts the activity chosen by messageType. Registration, notification-received,
 * rich-push and connection-change broadcasts are read but do nothing further.
 */
package com.meldemex.mumbuy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.meldemex.mumbuy.ArticleDetailActivity;
import com.meldemex.mumbuy.ChildrenMoreActivity;
import com.meldemex.mumbuy.MainActivity;
import com.meldemex.mumbuy.NewsActivity;
import com.meldemex.mumbuy.SpecialActivity;
import com.meldemex.mumbuy.WebCommodityDetailActivity;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.event.MessageEvent;
import com.meldemex.mumbuy.tool.Tool;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
   
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch takes its values from these extras, and the action string alone picks the
        // branch.
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                        
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        	// The default 5 matches no case in the switch below. So when extras lack a numeric
        	// messageType, only the news counter grows.
        	int messageType = 5; 
        	try {				
				messageType = Integer.parseInt(new JSONObject(extras).getString("messageType"));
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    	
	    	// Only type 0 gets extra handling here. For example, messageType "0" adds one to the
	    	// Speak count and posts ShuoShuoAdd, then still goes on to the news update below like
	    	// any other message.
	    	switch (messageType) {
			case 0:
				Tool.getInstance().setIntShareValue(Constants.Speak,Tool.getInstance().getIntShareValue(Constants.Speak)+1);
		    	Tool.getInstance().setCommit();
		    	EventBus.getDefault().post(new MessageEvent(MessageEvent.ShuoShuoAdd));
				break;
			}
        	
        	// Runs for every custom message whatever its type: it adds one to the News count,
        	// calls setCommit, then posts NewsAdd.
        	Tool.getInstance().setIntShareValue(Constants.News,Tool.getInstance().getIntShareValue(Constants.News)+1);
        	Tool.getInstance().setCommit();
        	EventBus.getDefault().post(new MessageEvent(MessageEvent.NewsAdd));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                        
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	String extras = bundle.getString(JPushInterface.EXTRA_EXTRA); 
        	String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        	JSONObject obj_data = null;
        	// Starts at 5, so when extras cannot be parsed the SpecialActivity case opens with a
        	// null id and HeadImg.
        	int messageType = 5;  
        	String id = null;
        	String HeadImg = null;
			// Fields are read in order, and the first failure stops the rest but keeps what was
			// already read. For {"messageType":"2","id":"17"}, the missing HeadImg throws, but
			// type 2 and id 17 are already set, so the article page still opens.
			try {
				obj_data = new JSONObject(new String(extras));
				messageType = Integer.parseInt(obj_data.getString("messageType"));
				id = obj_data.getString("id");
				HeadImg = obj_data.getString("HeadImg");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        	// Values outside 0 to 5 match no case, and no activity starts.
        	switch (messageType) {
			case 0:
				Intent mIntent = new Intent(context,ChildrenMoreActivity.class);
				mIntent.putExtra("title", title);
				mIntent.putExtra("type", "2"); 
				// NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
				// removes any activities above an existing instance of the target in its task.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(mIntent); 
				break;
			case 1:  
				Intent contentjump_Intent = new Intent(context,MainActivity.class); 
				contentjump_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(contentjump_Intent);
				break;
			case 2:
				Intent articleIntent=new Intent(context,ArticleDetailActivity.class);
				articleIntent.putExtra("id", id);
				articleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(articleIntent);
				break;
			case 3:
				Intent commodityIntent=new Intent(context,WebCommodityDetailActivity.class);
				// IsFavorite "0" and type "1" are fixed; only the id comes from the push.
				commodityIntent.putExtra("IsFavorite","0");
				commodityIntent.putExtra("id", id);
				commodityIntent.putExtra("type","1");
				commodityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(commodityIntent);
				break;
			case 4:
				Intent mNewsIntent = new Intent(context,NewsActivity.class);
				mNewsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(mNewsIntent);
				break;
			case 5: 
				Intent mSpecialIntent = new Intent(context,SpecialActivity.class);
				mSpecialIntent.putExtra("id", id);
				mSpecialIntent.putExtra("title", title);
				mSpecialIntent.putExtra("HeadImg", HeadImg);
				mSpecialIntent.putExtra("type", "0");
				mSpecialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(mSpecialIntent);
				break;
			}
        	
        } else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // rich push callbacks are not handled
                        
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }
    }
    
    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "key:…, value:…" line per extra. The notification id is read as an int and
        // the connection flag as a boolean, since Bundle.getString gives null for values not
        // stored as strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
