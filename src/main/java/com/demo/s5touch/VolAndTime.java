/*
 * An Android screen where the user sets a siren volume (Mute, Low or High) and a ringing time (1
 * to 9 minutes) on two wheels. onCreate fills both wheels from values stored per device, and the
 * wheel listeners keep the labels show1 and show2 in step with them. Those two labels are the
 * state that the Done handler, getmessage and MessageHandler read back. Done saves both values and
 * opens the SMS composer addressed to the stored host number, with a body chosen by the stored
 * language code. The screen registers for alarm push events in onCreate and unregisters in
 * onDestroy, and it acts on them only after onResume.
 */
package com.demo.s5touch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;
import java.util.Timer;

public class VolAndTime extends BaseActivity {
    boolean timeChanged = false;
    /**
     * True while a wheel is being dragged, so the changing listener skips its label updates;
     * onScrollingFinished then does one final refresh.
     */
    private boolean timeScrolled = false;
    ImageView imageView, imageView1;
    TextView textView, textView2, show1, show2;
    WheelView Vol, Min;
    Button cancel, done;
    DBhelp bhelp;
    Resources resources;
    /**
     * Raw list of SMS bodies built by getmessage; MessageHandler sends its entries in order, using
     * index as the position.
     */
    ArrayList array;
    Timer timer;
    RelativeLayout BG14;
    ListView listView, listView1;
    SimpleAdapter adapter, adapter1;
    MessageHandler handler;
    String timetext, voltext;
    String ReciverMessage;
    SharedPreferences sp;
    String phonenumber;
    int listpos;
    /**
     * Position in array of the next body MessageHandler sends; the handler advances it only while
     * it is below 2.
     */
    int index = 0;
    /**
     * False until the first onResume; nothing in this class sets it back to false, and it gates
     * handling of alarm push events.
     */
    private boolean appStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.volandtime);
        resources = getResources();
        // Registration lets the event bus deliver to onEventMainThread; onDestroy undoes it.
        EventBusFactory.getInstance().register(this);
        // resources must be set before this call, because inits reads string resources. inits must
        // also run before LoadLayout, which sets layout params on the views that inits finds.
        inits();
        LoadLayout();
        bhelp = new DBhelp(this);
        // Both settings are stored per device, keyed by the saved name.
        // VOL(String) maps any label it does not recognise, such as one saved under another
        // locale, to 0 (Mute).
        String Siren = bhelp.STATUE(Constants.VOLUNM, Strings(filename()));
        // The ringing time is saved as the bare digit string taken from the label, for example
        // "7".
        String ringtime = bhelp.STATUE(Constants.RINGTIME, Strings(filename()));
        if (Siren != null && !Siren.equals("")) {
            // The saved label becomes an index, and VOL(int) turns that index back into the label
            // for the current locale; for example a saved High label gives 2, then the High
            // string.
            show1.setText(VOL(VOL(Siren)));
            Vol.setCurrentItem(VOL(Siren));
        } else {
            show1.setText(resources.getString(R.string.Low));
            Vol.setCurrentItem(2);
        }
        if (ringtime != null && !ringtime.equals("")) {
            show2.setText(ringtime + "  " + resources.getString(R.string.Minutes));
            // The wheel holds the values 1 to 9 at items 0 to 8, so a saved "7" selects item 6.
            Min.setCurrentItem(Integer.parseInt(ringtime) - 1);
        } else {
            show2.setText("5" + "  " + resources.getString(R.string.Minutes));
            // The default of 5 minutes is item 4 on the 1-based minute wheel.
            Min.setCurrentItem(4);
        }
        Listen();
        Looper loop = Looper.myLooper();
        // The handler is bound to the looper of the thread running onCreate, so handleMessage runs
        // there and can touch the views.
        handler = new MessageHandler(loop);
    }

    public String filename() {
        // Every database lookup in this class is keyed by the name stored
        // here.
        sp = getSharedPreferences("filename", MODE_PRIVATE);
        // Gives "" when no name has been saved yet.
        return sp.getString("name", "");
    }

    public void inits() {
        BG14 = (RelativeLayout) findViewById(R.id.bg14);
        imageView = (ImageView) findViewById(R.id.view);
        textView = (TextView) findViewById(R.id.tv1);
        textView2 = (TextView) findViewById(R.id.tv2);
        show1 = (TextView) findViewById(R.id.textview);
        show2 = (TextView) findViewById(R.id.textview1);
        cancel = (Button) findViewById(R.id.cancel);
        done = (Button) findViewById(R.id.done);

        Min = (WheelView) findViewById(R.id.min);
        Vol = (WheelView) findViewById(R.id.vol);

        // The items are 1 through 9, so every reader turns getCurrentItem() into minutes by adding
        // 1.
        Min.setAdapter(new NumericWheelAdapter(1, 9));
        Min.setLabel(resources.getString(R.string.Minutes));

        // The order of this array fixes the volume codes: 0 Mute, 1 Low, 2 High. This matches both
        // VOL methods and the "0 Mute, 1 Low, 2 High" wording in the SMS text.
        String Ore[] = new String[]{resources.getString(R.string.Mute), resources.getString(R.string.Low), resources.getString(R.string.High)};
        Vol.setAdapter(new ArrayWheelAdapter<String>(Ore));

        Min.setVisibleItems(5);
        Vol.setVisibleItems(5);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // This fires once for each item passed, so while a drag is in progress the labels
                // are left alone.
                if (!timeScrolled) {
                    timeChanged = true;
                    show1.setText(VOL(Vol.getCurrentItem()));
                    show2.setText((Min.getCurrentItem() + 1) + "" + "  " + resources.getString(R.string.Minutes));
                    timeChanged = false;
                }
            }
        };

        Vol.addChangingListener(listener);
        Min.addChangingListener(listener);

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                // Both labels are refreshed whichever wheel stopped, since a single listener
                // serves both wheels.
                show1.setText(VOL(Vol.getCurrentItem()));
                show2.setText((Min.getCurrentItem() + 1) + "" + "  " + resources.getString(R.string.Minutes));
                timeChanged = false;
            }
        };

        Min.addScrollingListener(scrollListener);
        Vol.addScrollingListener(scrollListener);
    }


    public void Listen() {
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Cancel leaves without saving, so the stored values stay as they were.
                Intent intent = new Intent(VolAndTime.this,
                        SYSTEMActivity.class);
                startActivity(intent);
                finish();

            }
        });
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String volunm = show1.getText().toString().replaceAll("", "");
                // Strips everything but digits, so a label of "7  Minutes" gives "7".
                String time = show2.getText().toString().replaceAll("[^0-9]", "");

                // Fills array with separate volume and time bodies for codes 46 and 47 only; the
                // single combined body sent below is built separately.
                getmessage();
                phonenumber = bhelp.STATUE("host_number", Strings(filename()));
                String language = bhelp.STATUE("language", Strings(filename()));
                String messageBody = null;

                // The stored language code picks the template. For any other code messageBody
                // stays null, so the composer gets a null sms_body.
                if (language.equals("1")) {
                    // Example: Low for 5 minutes gives "Siren volume(0 Mute, 1 Low, 2 High):
                    // \r\n1\r\nSiren ringing time(1-9min): \r\n5".
                    messageBody = "Siren volume(0 Mute, 1 Low, 2 High): "
                            + "\r\n" + VOL(volunm) + "\r\n" + "Siren ringing time(1-9min): "
                            + "\r\n" + time;
                    System.out.println("vol===000" + VOL(volunm));
                } else if (language.equals("46")) {
                    messageBody = MESSAGE.CAlarmVolSMS_sw + VOL(volunm) + MESSAGE.CAlarmRingingTimeSMS_sw + time;
                } else if (language.equals("47")) {
                    messageBody = MESSAGE.CAlarmVolSMS_no + VOL(volunm) + MESSAGE.CAlarmRingingTimeSMS_no + time;
                } else if (language.equals("49")) {
                    messageBody = "Alarmlautstärke(0 stumm, 1leise, 2 laut):"
                            + "\r\n" + VOL(volunm) + "\r\n" + "Alarmdauer(1-9min)："
                            + "\r\n" + time;
                } else if (language.equals("45")) {
                    messageBody = "Sirenevolumen(0 Lydløs, 1 Lav, 2 Høj)："
                            + "\r\n" + VOL(volunm) + "\r\n" + "Sirenevarighed(1-9 min)："
                            + "\r\n" + time;
                }
                // Volume is saved as its label text, not its number, and time as digits. These are
                // the forms onCreate reads back.
                bhelp.UPDATE(Constants.RINGTIME, time, Strings(filename()));
                bhelp.UPDATE(Constants.VOLUNM, volunm, Strings(filename()));
                // ACTION_SENDTO with an smsto: URI only opens a composer, so the user still has to
                // press send.
                Uri uri = Uri.parse("smsto:" + phonenumber);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", messageBody);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like Cancel. The method returns false for every key without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(VolAndTime.this, SYSTEMActivity.class));
            finish();
        }
        return false;
    }

    public void LoadLayout() {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        int screenWidth = displaysMetrics.widthPixels;
        int screenHeight = displaysMetrics.heightPixels;

        // Sizes are fractions of the screen, and adding 0.5 before the int cast rounds to nearest;
        // at 1080 px wide, 1080 × 0.29792 = 321.75, plus 0.5 gives 322.
        int btnW = (int) (screenWidth * 0.29792F + 0.5f);
        int btnH = (int) (screenHeight * 0.0675F + 0.5f);
        RelativeLayout.LayoutParams btnParam1 = new RelativeLayout.LayoutParams(btnW, btnH);
        btnParam1.leftMargin = 30;
        btnParam1.topMargin = (int) (screenHeight * 0.0125F + 0.5f);

        cancel.setLayoutParams(btnParam1);

        RelativeLayout.LayoutParams btnParam2 = new RelativeLayout.LayoutParams(btnW, btnH);
        btnParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
        btnParam2.rightMargin = 30;
        btnParam2.topMargin = (int) (screenHeight * 0.0125F + 0.5f);

        done.setLayoutParams(btnParam2);

        int textW = (int) (screenWidth * 0.34375F + 0.5f);
        int textH = (int) (screenHeight * 0.06375F + 0.5f);

        RelativeLayout.LayoutParams textParam1 = new RelativeLayout.LayoutParams(textW, textH);
        textParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
        // At 1080 px, 1080 × 0.11 = 118.8, plus 0.5 truncates to 119, and adding 5 gives 124.
        textParam1.leftMargin = (int) ((screenWidth * 0.11F) + 0.5f) + 5;
        textView.setLayoutParams(textParam1);

        RelativeLayout.LayoutParams textParam2 = new RelativeLayout.LayoutParams(textW, textH);
        textParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
        // The right column reuses the left margin, so the two labels sit symmetrically.
        textParam2.rightMargin = textParam1.leftMargin;

        textView2.setLayoutParams(textParam2);

        RelativeLayout.LayoutParams textParam3 = new RelativeLayout.LayoutParams(textW, (int) (screenHeight * 0.09375F + 0.5f));
        textParam3.leftMargin = (int) ((screenWidth * 0.11F) + 0.5f) + 5;

        show1.setLayoutParams(textParam3);

        RelativeLayout.LayoutParams textParam5 = new RelativeLayout.LayoutParams(textW, (int) (screenHeight * 0.09375F + 0.5f));
        textParam5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
        textParam5.rightMargin = textParam3.leftMargin;

        show2.setLayoutParams(textParam5);

        // The banner is 18.75% of the screen height; at 1920 px that is 360.
        LinearLayout.LayoutParams imageParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (screenHeight * 0.1875F + 0.5f));
        BG14.setLayoutParams(imageParam1);
        System.out.println("imageview设置OK");
    }

    /**
     * Maps 0, 1 and 2 to the labels for the current locale; any other value returns null.
     */
    public String VOL(int Siren) {
        String siren = null;
        if (Siren == 0) {
            siren = resources.getString(R.string.Mute);
        }
        if (Siren == 1) {
            siren = resources.getString(R.string.Low);
        }
        if (Siren == 2) {
            siren = resources.getString(R.string.High);
        }
        return siren;
    }

    /**
     * Compares against the current locale's strings, so the result depends on the locale active at
     * call time.
     */
    public int VOL(String Siren) {
        int siren = 0;
        if (Siren.equals(resources.getString(R.string.Mute))) {
            siren = 0;
        }
        if (Siren.equals(resources.getString(R.string.Low))) {
            siren = 1;
        }
        if (Siren.equals(resources.getString(R.string.High))) {
            siren = 2;
        }
        return siren;
    }

    /**
     * For codes 46 and 47, adds the volume body, then the time body, with volume as its number 0
     * to 2. For any other code array is left empty.
     */
    public void getmessage() {
        array = new ArrayList();
        int vol = VOL(show1.getText().toString().replaceAll("", ""));
        String ring = show2.getText().toString().replaceAll("[^0-9]", "");
        String language = bhelp.STATUE("language", Strings(filename()));
        if (language.equals("46")) {
            array.add(MESSAGE.CAlarmVolSMS_sw + vol);
            array.add(MESSAGE.CAlarmRingingTimeSMS_sw + ring);
        }
        if (language.equals("47")) {
            array.add(MESSAGE.CAlarmVolSMS_no + vol);
            array.add(MESSAGE.CAlarmRingingTimeSMS_no + ring);
        }
    }

    /**
     * Shows ReciverMessage in a custom layout. OK waits one second on a new thread, then starts
     * SYSTEMActivity and finishes this screen from that thread.
     */
    public void Dialog() {

        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_1,
                (ViewGroup) findViewById(R.id.dialog_1));
        AlertDialog dialog = new AlertDialog.Builder(this).setView(layout)
                .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread() {
                            public void run() {
                                try {
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(VolAndTime.this,
                                        SYSTEMActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }.start();
                    }
                })
                .show();

        TextView diaview = (TextView) layout.findViewById(R.id.diaview);
        diaview.setText(ReciverMessage);
    }

    /**
     * This returns the name as stored: DBhelp takes it as a parameter, so quotes stay as they are.
     */
    public String Strings(String strings) {
        return strings;
    }

    /**
     * Every message reloads the host number. While index is below 2, a message with what 7 opens a
     * composer for array[index], and index advances on each such message whatever its what. A
     * message with what 10 shows the result dialog.
     */
    class MessageHandler extends Handler {

        public MessageHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            phonenumber = bhelp.STATUE("host_number", Strings(filename()));
            if (index < 2) {

                if (index == 1) {
                    // Before the second body goes out, the timer is stopped and both current
                    // values are saved, in the same forms the Done button uses.
                    timer.cancel();
                    String volunm = show1.getText().toString().replaceAll("", "");
                    String time = show2.getText().toString().replaceAll("[^0-9]", "");
                    bhelp.UPDATE(Constants.RINGTIME, time, Strings(filename()));
                    bhelp.UPDATE(Constants.VOLUNM, volunm, Strings(filename()));
                }

                if (msg.what == 7) {

                    Uri uri = Uri.parse("smsto:" + phonenumber);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    // array must already hold at least index + 1 entries, which getmessage
                    // supplies only for codes 46 and 47.
                    intent.putExtra("sms_body", (String) array.get(index));
                    startActivity(intent);
                }
                index++;
            }
            if (msg.what == 10) {
                Dialog();
            }
        }

    }

    @Override
    public void onResume() {
        appStart = true;
        super.onResume();
    }

    public void onEventMainThread(OnAlarmPushMsgEvent event) {
        // Events arriving before the first onResume are dropped.
        if (appStart) {
            String time = event.getTime();
            String message = event.getName();
            String deviceId = event.getDeviceId();
            // Only device IDs that isIP116Device accepts produce a notification.
            if (SystemUtility.isIP116Device(deviceId)) {
                PushMsgService.showBuild(deviceId, time, message, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to this destroyed activity.
        EventBusFactory.getInstance().unregister(this);
    }

}
