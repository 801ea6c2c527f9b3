/*
 * Chooses which device family to open. The IP116 tile goes straight to that module's main screen.
 * The IP116 Plus tile goes to the other module's main screen only when the push service is alive
 * and a login is recorded; otherwise it opens that module's login screen. The activity is
 * registered on the app's event bus from onCreate to onDestroy, and while registered it passes
 * IP116 alarm pushes to PushMsgService.showBuild.
 */
package com.demo.s5touch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.activity.LoginActivity;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

public class IP116TypeActivity extends BaseActivity {

    /**
     * Set in onResume and never cleared, so alarms are ignored only until the screen first
     * resumes.
     */
    private boolean appStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ip116type);
        // Paired with the unregister in onDestroy; without it, this activity would keep receiving
        // events after it is destroyed.
        EventBusFactory.getInstance().register(this);

        RelativeLayout ip116Rlt = (RelativeLayout) findViewById(R.id.ip116_rlt);
        ip116Rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IP116TypeActivity.this, com.meltazo.ip116.activity.MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        RelativeLayout ip116PlusRlt = (RelativeLayout) findViewById(R.id.ip116plus_rlt);
        ip116PlusRlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = SystemUtility.isLogin;
                // Both the running push service and the login flag are required to skip login, and
                // from=login is passed to that main screen.
                if (PushMsgService.isAlive && isLogin) {
                    Intent intent = new Intent(IP116TypeActivity.this, com.selnevik.activity.MainActivity.class);
                    intent.putExtra("from", "login");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(IP116TypeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        Button ip116Back = (Button) findViewById(R.id.ip116back);
        ip116Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        appStart = true;
        super.onResume();
    }


    /**
     * Drops alarms that arrive before the first onResume and those whose device id is not an IP116
     * device. The rest go to PushMsgService.showBuild with this activity as context.
     */
    public void onEventMainThread(OnAlarmPushMsgEvent event) {
        if (!appStart) return;
        String time = event.getTime();
        String name = event.getName();
        String deviceId = event.getDeviceId();
        boolean isIp116 = SystemUtility.isIP116Device(deviceId);
        if (isIp116) {
            PushMsgService.showBuild(deviceId, time, name, IP116TypeActivity.this);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event delivery started in onCreate.
        EventBusFactory.getInstance().unregister(this);
    }
}
