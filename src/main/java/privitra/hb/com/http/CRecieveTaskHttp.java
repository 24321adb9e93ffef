/*
 * Accepts one task from the hall for the stored user. On success it removes the task from the list
 * and opens its detail screen. recieveTask calls HttpCMethods.recieveTask with the stored user id
 * and the task id. The reply reaches the handler as message 1, on the looper of the thread that
 * built this object.
 */
package privitra.hb.com.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.TaskAdatper;
import privitra.hb.com.avtivity.CHallInfoActivity;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.share.ShareCUserInfo;

public class CRecieveTaskHttp {
    private Activity activity;
    private String taskId;
    private String num;
    private TaskAdatper taskAdatper;
    private int  position;
    /**
     * position must still be the task's index in taskAdatper's list when the reply arrives,
     * because that index is removed then. num is only passed on to the detail screen.
     */
    public CRecieveTaskHttp(Activity activity,String taskId,TaskAdatper taskAdatper,int position,String num){
        this.activity = activity;
        this.taskId = taskId;
        this.taskAdatper =taskAdatper;
        this.position = position;
        this.num = num;
    }
    public void recieveTask(){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            //成功后回调的方法
            @Override
            public void onNext(String result) {
                Message message = handler.obtainMessage(1);
                message.obj = result;
                handler.sendMessageDelayed(message,0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(activity);
        HttpCMethods.recieveTask(httpOnNextListener,shareCUserInfo.getId(),taskId);
    }

    final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://接受任务
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if(jsonObject.getInt("status")==200){
                            ToastUtil.showShort(activity,jsonObject.getString("message"));
                            // The item is removed before notifyDataSetChanged so that the list and
                            // the adapter stay in step. The started CHallInfoActivity receives id
                            // and num in its extras bundle.
                            taskAdatper.getList().remove(position);
                            taskAdatper.notifyDataSetChanged();
                            Intent intent = new Intent(activity, CHallInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id",taskId);
                            bundle.putString("num",num);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }else if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp =new LoginHttp(activity);
                            loginHttp.login();
                        }else{
                            ToastUtil.showShort(activity,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged and no toast appears. If the message
                        // key is missing on status 200, the exception comes before the removal, so
                        // the task stays in the list.
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        };

    };
}
