/*
 * Controls a light that has two modes. On the first pager page, a colour-temperature slider and a
 * brightness slider send two channel levels as a "dide-wy" command. Six scene buttons on the same
 * page, and a colour plate on the second page, send "dide-rgb" commands. onCreate binds the views
 * in init and then paints the equipment's stored status through initequiment. Each command goes
 * out through ac.deviceControl.changeColor, and the device's echo comes back in onSuccess, which
 * repaints labels, sliders and background and saves the status string through SaveColorUtil.
 * Status strings are split on "_": one part names a scene, two parts are channel levels in command
 * order, and three parts are blue, red and green.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.DpLightPagerAdapter;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.SaveColorUtil;
import net.tordavan.app.hyw.widget.DpColorPickPlate;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * Listens in three roles: page-change callbacks (empty), clicks from the six scene buttons, and
 * colour picks from the plate on the second page.
 */
public class DpDideActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, DpColorPickPlate.OnPickColorListener {

    private static String TAG = DpDideActivity.class.getSimpleName();
    private DpTopbarView topbar;
    private DpLightPagerAdapter adapter;
    private List<View> viewList = new ArrayList<View>();
    private DpEquipment res;
    private ViewPager pager;
    private Bundle bundle = new Bundle();
    private TextView model, color_value, light_value;
    private SeekBar color_bar, light_bar;
    private ImageView jike, yangyi, caoye, qingxin, fugu, youshen, jike_check, yangyi_check, caoye_check, qingxin_check, fugu_check,
            youshen_check;
    private boolean youshen_show, qingxin_show, fugu_show, caoye_show, yangyi_show, jike_show;
    private LinearLayout linearLayout;
    private String style = "smartlight";
    /**
     * Brightness as a fraction from 0 to 1. It starts at 0.5 and is replaced only when a two-level
     * status or echo is read. The colour slider multiplies both channel levels by it.
     */
    private double light_progress = 0.5;
    private TextView dide_tv;
    private boolean isOpen;
    /**
     * Colour-slider position. 0..2040 ramps the first channel up with the second at full,
     * 2040..4080 ramps the second down with the first at full, and anything above 4080 (4662 is
     * used) means the two channels are off.
     */
    private int color_progress;
    private DpColorPickPlate plate;
    /**
     * Last channel levels computed by a slider. write is the first field and yellow the second
     * field of each "dide-wy" command.
     */
    int yellow, write;
    int red, green, blue;
    /**
     * Copies of write and yellow scaled by the brightness slider. They are set only by the
     * brightness listener.
     */
    int yellow_bright, write_bright;
	/**
	 * Last echoed status string, handed to SaveColorUtil together with the equipment number.
	 */
	String colorCmd;
	/**
	 * Current background colour. The colour slider's onProgressChanged repaints the layout with
	 * this value, so it must be set before that listener fires if the new colour is to show.
	 */
	int color;
	private SaveColorUtil colorUtil;
	/**
	 * Set when brightness is dragged to 0. The next two-level echo that reaches the normalisation
	 * step then reads the write and yellow fields instead of the echoed numbers, and clears the
	 * flag.
	 */
	private boolean color_copy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_smartlight_activity);
        init();
        initequiment();
    }

    /**
     * Paints the stored status once at start-up. It needs init to have bound every view and set
     * res first.
     */
    private void initequiment() {
        // Assumes the equipment has at least one status entry and that its valve string is not
        // null.
        String status_valve = res.getStatuses().get(0).getStatus_valve();
        Log.i(TAG, "初始状态==" + status_valve);
        String[] status = status_valve.split("_");

        // Part counts other than one, two or three leave the screen as init left it.
        switch (status.length) {
            case 1:
	            // A scene is active, so the white-channel slider is parked above 4080 (off) and
	            // brightness is shown as 0.
	            color_bar.setProgress(4662);
	            color_progress = 4662;
	            light_bar.setProgress(0);
	            jike_check.setVisibility(View.GONE);
	            yangyi_check.setVisibility(View.GONE);
	            caoye_check.setVisibility(View.GONE);
	            qingxin_check.setVisibility(View.GONE);
	            fugu_check.setVisibility(View.GONE);
	            youshen_check.setVisibility(View.GONE);
                // A name not listed here leaves every check mark hidden and keeps the label init
                // set.
                switch (status_valve) {
                    case "flowing":
                        dide_tv.setText(getString(R.string.flowing_model));
                        showcheck(youshen_check);
                        break;
                    case "aidsleep":
                        dide_tv.setText(getString(R.string.rgb_yellow));
                        showcheck(jike_check);
                        break;
                    case "roman":
                        dide_tv.setText(getString(R.string.rgb_purple));
                        showcheck(yangyi_check);
                        break;
                    case "wakeup":
                        dide_tv.setText(getString(R.string.rgb_green));
                        showcheck(fugu_check);
                        break;
                    case "festival":
                        dide_tv.setText(getString(R.string.rgb_red));
                        showcheck(caoye_check);
                        break;
                }
                break;
            case 2:
            	// two channel levels: the larger one gives the brightness, the ratio the colour temperature
            	double y1 = Integer.valueOf(status[0]);
            	double w1 = Integer.valueOf(status[1]);
            	// Both levels zero are shown as off with a black background.
            	if (y1 == 0.0 && w1 == 0.0 )
            	{
            		color_progress = 4662;
            		color_bar.setProgress(color_progress);
            		color_value.setText(getString(R.string.close));
            		linearLayout.setBackgroundColor(Color.BLACK);
            	}
            	else
            	{
            		// First level is the larger, so it sets brightness. For "255_0": temp = 1,
            		// brightness 100%, temp1 = 0, color_progress = 2040 + 255*8 = 4080, shown as
            		// 7040K.
            		if (y1 >= w1){
        	            
        	            double temp = y1/255;	            
        	            int light = (int)(temp*100);  
        	            light_bar.setProgress(light);
        	            light_progress = temp;
        	            // Dividing the smaller level by the brightness scales it back to full
        	            // range. This inverts the colour slider's upper ramp, so non-negative
        	            // levels land in 2040..4080.
        	            double temp1 = w1/temp;
        	       
        	            color_progress = (int)(2040 + (255 - temp1)*8);
        	            if (color_progress > 4080)
        	            {
        	            	color_bar.setProgress(color_progress);
                    		color_value.setText(getString(R.string.close));
            	            linearLayout.setBackgroundColor(Color.BLACK);
        	            }else{
        	            	// The label is the slider position plus 2960 kelvin, so 4080 reads
        	            	// 7040K.
        	            	color_value.setText(color_progress + 2960 + "K");
            	            color_bar.setProgress(color_progress);
            	            // Four bands pick the background colour. A position of exactly 2040
            	            // (equal levels) matches none of them, so the background keeps its
            	            // previous colour.
            	            if (color_progress > 2040 && color_progress <= 2550) {
            	                color = (Color.rgb(248, 248, 196));
            	                linearLayout.setBackgroundColor(color);
            	            } else if (color_progress > 2550 && color_progress <= 3060) {
            	                color = (Color.rgb(253, 253, 222));
            	                linearLayout.setBackgroundColor(color);
            	            } else if (color_progress > 3060 && color_progress <= 3570) {
            	                color = (Color.rgb(255, 255, 255));
            	                linearLayout.setBackgroundColor(color);
            	            } else if (color_progress > 3570 && color_progress <= 4080) {
            	                color = (Color.rgb(255, 255, 255));
            	                linearLayout.setBackgroundColor(color);
            	            }
        	            }
        	            


            		}else {
        	            
        	            // Second level is the larger and sets brightness. For "0_255": temp = 1,
        	            // brightness 100%.
        	            double temp = w1/255;	            
        	            int light = (int)(temp*100);      	        		
        	            
        	            light_bar.setProgress(light);        	            
        	            
        	            light_progress = temp;
        	            // Inverts the lower ramp: the first level is scaled to full range and
        	            // multiplied by 8. "0_255" gives position 0, shown as 2960K. For "64_128",
        	            // temp ≈ 0.502, so 64/0.502*8 = 1020, in the 510..1020 band.
        	            double temp1 = y1/temp*8;
        	            color_progress = (int)(temp1);
        	            color_value.setText(color_progress + 2960 + "K");
        	            color_bar.setProgress(color_progress);
        	            if (color_progress <= 510) {
        	                color = (Color.rgb(230, 194, 30));
        	                linearLayout.setBackgroundColor(color);
        	            } else if (color_progress > 510 && color_progress <= 1020) {
        	                color = (Color.rgb(241, 239, 133));
        	                linearLayout.setBackgroundColor(color);
        	            } else if (color_progress > 1020 && color_progress <= 1530) {
        	                color = (Color.rgb(241, 239, 133));
        	                linearLayout.setBackgroundColor(color);
        	            } else if (color_progress > 1530 && color_progress <= 2040) {
        	                color = (Color.rgb(245, 244, 168));
        	                linearLayout.setBackgroundColor(color);
        	            }

            		}

            		

            		
            	}             
                break;
            case 3:
            	// Three-part statuses are ordered blue, red, green, the same order onPickColor
            	// sends.
            	String b = status[0];
            	String r = status[1];
            	String g = status[2];
                color = Color.rgb(Integer.valueOf(r), Integer.valueOf(g), Integer.valueOf(b));
            	linearLayout.setBackgroundColor(color);
	            // RGB mode is active, so the white-channel slider is parked as off and brightness
	            // shows 0.
	            color_bar.setProgress(4662);
	            color_progress = 4662;
	            light_bar.setProgress(0);
                break;
        }

    }

    /**
     * Must run before initequiment because it binds every view that method touches. The
     * "equipment" extra must hold a DpEquipment, since its title and status are read right away.
     */
    private void init() {
    	color = Color.BLACK;
    	colorUtil = SaveColorUtil.getInstance(this);
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");

        topbar = (DpTopbarView) findViewById(R.id.topbar);

        linearLayout = (LinearLayout) findViewById(R.id.smartlight_ll);

        model = (TextView) findViewById(R.id.smartlight_model);
        pager = (ViewPager) findViewById(R.id.smartlight_pager);
        dide_tv = (TextView) findViewById(R.id.dide_tv);

        // The right-hand text opens the edit screen with request code 1000, which onActivityResult
        // handles.
        topbar.setTitle(res.getTitle()).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(R.string.edit_equipment, editClickListener);
        registerSocketBroadCast();

        // initPager has to fill viewList before the adapter is built from it.
        initPager();
        adapter = new DpLightPagerAdapter(viewList);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // Default label. It stays unless a scene or RGB status later replaces it.
        dide_tv.setText(getString(R.string.The_current_color));
    }

    /**
     * Inflates the two pages in order, so viewList holds the slider and button page first and the
     * colour-plate page second.
     */
    private void initPager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View pagerview1 = inflater.inflate(R.layout.smartlight_viewpager1, null);
        View pagerview2 = inflater.inflate(R.layout.smartlight_viewpager2, null);
        viewList.add(pagerview1);
        viewList.add(pagerview2);
        initview(pagerview1, pagerview2);
        Log.i(TAG, "LIST的大小======" + viewList.size());
    }

    /**
     * Binds the widgets of both pages and wires their listeners. Each command the listeners send
     * goes through ac.deviceControl, keyed by res's equipment number.
     */
    private void initview(View pagerview1, View pagerview2) {
        color_value = (TextView) pagerview1.findViewById(R.id.pager1_color);
        light_value = (TextView) pagerview1.findViewById(R.id.pager1_light);
        color_bar = (SeekBar) pagerview1.findViewById(R.id.pager1_color_bar);
        light_bar = (SeekBar) pagerview1.findViewById(R.id.pager1_light_bar);
        jike = (ImageView) pagerview1.findViewById(R.id.pager1_jike);
        jike_check = (ImageView) pagerview1.findViewById(R.id.jike_check);
        yangyi = (ImageView) pagerview1.findViewById(R.id.pager1_yangyi);
        yangyi_check = (ImageView) pagerview1.findViewById(R.id.yangyi_check);
        caoye = (ImageView) pagerview1.findViewById(R.id.pager1_caoye);
        caoye_check = (ImageView) pagerview1.findViewById(R.id.caoye_check);
        qingxin = (ImageView) pagerview1.findViewById(R.id.pager1_qingxin);
        qingxin_check = (ImageView) pagerview1.findViewById(R.id.qingxin_check);
        fugu = (ImageView) pagerview1.findViewById(R.id.pager1_fugu);
        fugu_check = (ImageView) pagerview1.findViewById(R.id.fugu_check);
        youshen = (ImageView) pagerview1.findViewById(R.id.pager1_youshen);
        youshen_check = (ImageView) pagerview1.findViewById(R.id.youshen_check);
        jike.setOnClickListener(this);
        yangyi.setOnClickListener(this);
        caoye.setOnClickListener(this);
        qingxin.setOnClickListener(this);
        fugu.setOnClickListener(this);
        youshen.setOnClickListener(this);

        color_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dide_tv.setText(getString(R.string.The_current_color));
                if (progress > 4080) {
                    color_value.setText(getString(R.string.close));
                } else {
                    linearLayout.setBackgroundColor(color);
                    color_value.setText(progress + 2960 + "K");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dide_tv.setText(getString(R.string.The_current_color));
                Log.i(TAG, "color_progress==" + seekBar.getProgress());
                Log.i(TAG, "light_progress==" + light_progress);
                // Past 4080 the slider means off, so "0_0" is sent and color_copy is cleared.
                if (seekBar.getProgress() > 4080) {
                    color_progress = seekBar.getProgress();
                    write = 0;
                    yellow = 0;
                    color_copy = false;
                    color_value.setText(getString(R.string.close));
                    Log.i("lb","save color=" + colorCmd);
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", write + "_" + yellow);
                    showControlTip(getString(R.string.control_error));
                } else {
                    color_progress = seekBar.getProgress();
                    // With the brightness slider at 0, a colour change uses half level (0.5) so
                    // that it still lights the lamp.
                    if (light_bar.getProgress() == 0) {
                    	color_progress = seekBar.getProgress();
                        if (seekBar.getProgress() <= 2040) {
                        	
                            // Lower ramp at half level. Position 1024 gives w = 1024*0.5/8 = 64
                            // and y = 127.5, so "64_127" is sent.
                            double w = seekBar.getProgress() * 0.5 /8;
                            double y = 127.5;  
                            write = (int)w;
                            yellow = (int)y;
                            Log.i(TAG,"write_color==" + write + " ,y====" +  y +",w===" + w);
                            ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", write + "_" + yellow);
                            showControlTip(getString(R.string.control_error));
                        } else {
                            // Upper ramp at half level. Position 3060 gives y = (255 - 127.5)*0.5
                            // = 63.75 and w = 127.5, so "127_63" is sent.
                            double y = (255 - ((double)seekBar.getProgress() - 2040) / 8) * 0.5;
                            double w = 127.5;
                            yellow = (int)y;           
                            write = (int)w;
                            
                            Log.i(TAG,"yellow_color==" + write+ " ,y====" +  y +",w===" + w);
                            ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", write+ "_" + yellow);
                            showControlTip(getString(R.string.control_error));
                        }
                    } else {
                        if (seekBar.getProgress() <= 2040) {
                            // This scales by the light_progress field from the last status or
                            // echo, not by the brightness slider's position. Position 2040 at 0.5
                            // gives "127_127".
                            double w =  (double)seekBar.getProgress() * light_progress/8;
                            double y =  255 * light_progress;  
                            write = (int)w;
                            yellow = (int)y;                           
                            Log.i(TAG,"write_color==" + write + " ,y====" +  y +",w===" + w);
                            ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", write + "_" + yellow);
                            showControlTip(getString(R.string.control_error));
                        } else {
                            // At position 4080 the second level falls to 0 while the first stays
                            // at 255 times the brightness.
                            double y = (255 - ((double)seekBar.getProgress() - 2040) / 8) * light_progress;
                            double w = 255 * light_progress;
                            yellow = (int)y;
                            write = (int)w;
                            Log.i(TAG,"yellow_color==" + write+ " ,y====" +  y +",w===" + w);
                            ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", write + "_" + yellow);
                            showControlTip(getString(R.string.control_error));
                        }
                    }
                }
            }
        });
        light_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dide_tv.setText(getString(R.string.The_current_color));
                light_value.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	dide_tv.setText(getString(R.string.The_current_color));
                Log.i(TAG, "light_progress==" + seekBar.getProgress());
                Log.i(TAG, "write==" + write);
                Log.i(TAG, "yellow==" + yellow);
                // Scales the previous levels into write_bright and yellow_bright. The command
                // below is instead recomputed from both slider positions.
                double write_light =  write * ((double)seekBar.getProgress()/100);
                double yellow_light =  yellow * ((double)seekBar.getProgress()/100);
                write_bright = (int)write_light;
                yellow_bright = (int)yellow_light;                
                Log.i(TAG, "write_light==" + write_bright);
                Log.i(TAG, "yellow_light==" + yellow_bright);

                // Raising brightness while the channels are off moves the colour slider to 4080,
                // which drives only the first channel. At 60%, w = 153 and y = 0, so "153_0" is
                // sent.
                if (color_progress > 4080) {
                    color_progress = 4080;
                    color_bar.setProgress(color_progress);
                    double y = (255 - ((double)color_bar.getProgress() - 2040) / 8) * (seekBar.getProgress()/100.0);
                    double w = 255 * (seekBar.getProgress()/100.0);
                    yellow = (int)y;
                    write = (int)w;
                    Log.i(TAG,"yellow_color==" + write+ " ,y====" +  y +",w===" + w);
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", write + "_" + yellow);
                    showControlTip(getString(R.string.control_error));
                } else {
                    // This test is strict, unlike the colour listener's <=. At exactly 2040 both
                    // formulas give 255 times the brightness for each level, so the result is the
                    // same.
                    if (color_progress < 2040) {
                        double w =  (double)color_bar.getProgress() * (seekBar.getProgress()/100.0)/8;
                        double y = 255 * (seekBar.getProgress()/100.0);     
                        write = (int)w;
                        yellow = (int)y;
                        Log.i(TAG,"write_color==" + write + " ,y====" +  y +",w===" + w);
                        ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", write + "_" + yellow);
                    } else {
                        double y = (255 - ((double)color_bar.getProgress() - 2040) / 8) * (seekBar.getProgress()/100.0);
                        double w = 255 * (seekBar.getProgress()/100.0);
                        yellow = (int)y;
                        write = (int)w;
                        Log.i(TAG,"yellow_color==" + write+ " ,y====" +  y +",w===" + w);
                        ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", write + "_" + yellow);
                    }
                    // A brightness of 0 sends "0_0". The flag then waits for a later echo with a
                    // non-zero level.
                    if (seekBar.getProgress() == 0) { 
                    	color_copy = true;
                    }
                    showControlTip(getString(R.string.control_error));	                                    
                }

            }
        });
        // The colour plate lives on the second page and reports picks to onPickColor.
        plate = (DpColorPickPlate) pagerview2.findViewById(R.id.pickPlate);
        plate.setOnPickColorListener(this);
    }

    /**
     * Page changes need no handling, so these three callbacks do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Passes the current equipment to the edit screen. The edited copy returns under request code
     * 1000.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bundle.putString("type", "equipment");
            bundle.putSerializable("equipment", res);
            DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000);
        }
    };

    @Override
    public void onClick(View v) {
    	dide_tv.setText(getString(R.string.The_current_color));
        switch (v.getId()) {
            case R.id.pager1_jike:
            	jike_check.setVisibility(View.VISIBLE);
            	// Sends "aidsleep_3". onSuccess recognises the echoed name "aidsleep".
            	ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "aidsleep_3");
                showControlTip(getString(R.string.control_error));
                showcheck(jike_check);
                youshen_show = false;
                fugu_show = false;
                qingxin_show = false;
                caoye_show = false;
                yangyi_show = false;
                dide_tv.setText(getString(R.string.rgb_yellow));
                // Scenes show a black background because they carry no fixed RGB value.
                linearLayout.setBackgroundColor(Color.BLACK);
                // Parking the slider above 4080 triggers onProgressChanged, which shows the off
                // text for the white channels.
                color_bar.setProgress(4662);
                color_progress = 4662;
                break;
            case R.id.pager1_yangyi:
            	yangyi_check.setVisibility(View.VISIBLE);
            	ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "roman_3");
                showControlTip(getString(R.string.control_error));
                showcheck(yangyi_check);
                youshen_show = false;
                fugu_show = false;
                qingxin_show = false;
                caoye_show = false;
                jike_show = false;
                dide_tv.setText(getString(R.string.rgb_purple));
                linearLayout.setBackgroundColor(Color.BLACK);
                color_bar.setProgress(4662);
                color_progress = 4662;
                break;
            case R.id.pager1_fugu:
            	fugu_check.setVisibility(View.VISIBLE);
            	ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "wakeup_3");
                showControlTip(getString(R.string.control_error));
                showcheck(fugu_check);
                youshen_show = false;
                qingxin_show = false;
                caoye_show = false;
                yangyi_show = false;
                jike_show = false;
                dide_tv.setText(getString(R.string.rgb_green));
                linearLayout.setBackgroundColor(Color.BLACK);
                color_bar.setProgress(4662);
                color_progress = 4662;
                break;
            case R.id.pager1_caoye:
            	caoye_check.setVisibility(View.VISIBLE);
            	ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "festival_3");
                showControlTip(getString(R.string.control_error));
                showcheck(caoye_check);
                youshen_show = false;
                fugu_show = false;
                qingxin_show = false;
                yangyi_show = false;
                jike_show = false;
                dide_tv.setText(getString(R.string.rgb_red));
                linearLayout.setBackgroundColor(Color.BLACK);
                color_bar.setProgress(4662);
                color_progress = 4662;
                break;
            case R.id.pager1_qingxin:
            	qingxin_check.setVisibility(View.VISIBLE);
                // This button sends a fixed three-part colour rather than a scene name. onSuccess
                // gives that exact echo the rgb_blue label.
                linearLayout.setBackgroundColor(Color.parseColor("#800032"));
                red = Color.red(Color.parseColor("#800032"));
                blue = Color.blue(Color.parseColor("#800032"));
                green = Color.green(Color.parseColor("#800032"));
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "128_0_50");
                showControlTip(getString(R.string.control_error));
                showcheck(qingxin_check);
                youshen_show = false;
                fugu_show = false;
                caoye_show = false;
                yangyi_show = false;
                jike_show = false;
                color_bar.setProgress(4662);
                color_progress = 4662;
                break;
            case R.id.pager1_youshen:
            	youshen_check.setVisibility(View.VISIBLE);
            	ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "flowing_3");
                showControlTip(getString(R.string.control_error));
                showcheck(youshen_check);
                fugu_show = false;
                qingxin_show = false;
                caoye_show = false;
                yangyi_show = false;
                jike_show = false;
                dide_tv.setText(getString(R.string.flowing_model));
                linearLayout.setBackgroundColor(Color.BLACK);
                color_bar.setProgress(4662);
                color_progress = 4662;
                break;
        }
    }

    @Override
    public void onPickColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;       
        color = Color.rgb(red, green, blue);
        linearLayout.setBackgroundColor(color);
        ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", blue + "_" + red + "_" + green);
    }

    /**
     * Hides all six check marks, then shows the given view. Passing one of the six therefore
     * leaves exactly one visible.
     */
    public void showcheck(View view) {
        jike_check.setVisibility(View.GONE);
        yangyi_check.setVisibility(View.GONE);
        caoye_check.setVisibility(View.GONE);
        qingxin_check.setVisibility(View.GONE);
        fugu_check.setVisibility(View.GONE);
        youshen_check.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            res = (DpEquipment) data.getSerializableExtra("equipment");
            topbar.setTitle(res.getTitle());
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            String no = data.getStringExtra("equipment_no");
            String cmd = data.getStringExtra("colorValue");
            showControlTip(getString(R.string.control_error));
            ac.deviceControl.changeColor(no, "dide-rgb", cmd);
        }
    }

    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "dide")) {
            hideControlTipDlg();
            Log.i("lb", "色值==" + ac.resultUtil.getLast());
            // The echo is split like the stored status: one part is a scene name, two are levels,
            // three are blue, red, green.
            String[] last_result = ac.resultUtil.getLast().split("_");
			int length = last_result.length;
			switch (length) {
				// Scene echo: sets the label, saves the name and parks the colour slider as off.
				// Check marks are not changed here.
				case 1:
					Log.i("lb","length == 1");
		            switch (ac.resultUtil.getLast()) {
		                case "flowing":
		                    dide_tv.setText(getString(R.string.flowing_model));
		                    break;
		                case "aidsleep":
		                    dide_tv.setText(getString(R.string.rgb_yellow));
		                    break;
		                case "roman":
		                    dide_tv.setText(getString(R.string.rgb_purple));
		                    break;
		                case "wakeup":
		                    dide_tv.setText(getString(R.string.rgb_green));
		                    break;
		                case "festival":
		                    dide_tv.setText(getString(R.string.rgb_red));
		                    break;
		            }
		            colorCmd = ac.resultUtil.getLast();
		            linearLayout.setBackgroundColor(Color.BLACK);
		            color_bar.setProgress(4662);
		            color_progress = 4662;
		            colorUtil.setColor(colorCmd,res.getEquipment_no());
					break;
				case 2:
					Log.i("lb","length == 2");

		            jike_check.setVisibility(View.GONE);
		            yangyi_check.setVisibility(View.GONE);
		            caoye_check.setVisibility(View.GONE);
		            qingxin_check.setVisibility(View.GONE);
		            fugu_check.setVisibility(View.GONE);
		            youshen_check.setVisibility(View.GONE);
		            dide_tv.setText(getString(R.string.The_current_color));
		            
		            // Fields follow command order, so the first is the write level and the second
		            // the yellow level.
		            int write_result = Integer.valueOf(last_result[0]);
		            int yellow_result = Integer.valueOf(last_result[1]);
		            int max ;
		            if (write_result >= yellow_result)
		            {
		            	max = write_result;
		            }else{
		            	max = yellow_result;
		            }
		            // The larger level over 255 gives brightness. For "64_127": 127/255 ≈ 0.498,
		            // shown as 49%.
		            light_progress = (double)max /255;
		            Log.i(TAG, "读取亮度light_progress==" + light_progress);
		            int progress = (int)(light_progress * 100);       
		            

		            light_value.setText(progress + "%");
		            // Zero brightness shows off and leaves color_copy set.
		            if (progress == 0){
		            	Log.i("lb","progress == 0");
		            	color_bar.setProgress(color_progress);
		            	linearLayout.setBackgroundColor(Color.BLACK);
		            	color_value.setText(getString(R.string.close));
		            	light_bar.setProgress(progress);
		            }else {
		            	light_bar.setProgress(progress);
	            		// Dividing by the brightness scales the larger level back to about 255 and
	            		// the smaller one in proportion.
	            		double w = (double)write_result /light_progress;
	            		double y = (double)yellow_result /light_progress;
	            		// If a scene or off state had the colour slider above 4080, the white
	            		// channels stay shown as off whatever the levels.
	            		if (color_progress > 4080)
			            {
	            			Log.i("lb","color_progress > 4080");
	            			linearLayout.setBackgroundColor(Color.BLACK);
	            			color_value.setText(getString(R.string.close));
			            	color_bar.setProgress(4662);
			            }else {
			            	Log.i("lb","color_progress < 4080");

							int temp1 ;
							int temp ;

							// After a brightness-zero drag, the stored write and yellow fields are
							// used in place of the echoed levels, and the flag is cleared.
							if (! color_copy){
								Log.i(TAG,"没复制");
								temp = (int) w;
								temp1 = (int) y;
							}
							else{
								temp = (int) (write / light_progress);
								temp1 = (int) (yellow / light_progress);
								color_copy = false;
							}
							
							Log.i("lb","W=" + temp + ",Y=" + temp1);

		            		// Second level is the larger, so the first maps back onto the lower
		            		// ramp. For "64_127": 64/0.498 → 128, times 8 is 1024, shown as 3984K
		            		// in the 1020..1530 band.
		            		if (temp1 > temp){

		            			double color_temp = temp * 8;
		            			int write_color = (int)color_temp;

		                		Log.i(TAG, "获得K值" + write_color);
		            			color_bar.setProgress(write_color);
		            			color_value.setText(write_color + 2960 + "K");
			            		// Each band sets the background and saves the echoed string. The
			            		// colour is saved only when one of these bands matches.
			            		if (write_color <= 510)
			            		{
					            	color = (Color.rgb(230, 194, 30));
					                linearLayout.setBackgroundColor(color);
						            colorCmd = write_result + "_" + yellow_result;
						            colorUtil.setColor(colorCmd,res.getEquipment_no());
			            		}
			            		else if (write_color> 510 && write_color<= 1020){
					            	color = (Color.rgb(241, 239, 133));
					                linearLayout.setBackgroundColor(color);				                
						            colorCmd = write_result + "_" + yellow_result;
						            colorUtil.setColor(colorCmd,res.getEquipment_no());
			            		}
			            		else if (write_color > 1020 && write_color<= 1530){
					            	color = (Color.rgb(241, 239, 133));
					                linearLayout.setBackgroundColor(color);
						            colorCmd = write_result + "_" + yellow_result;
						            colorUtil.setColor(colorCmd,res.getEquipment_no());
			            		}
			            		else if (write_color> 1530 && write_color<= 2040){
					            	color = (Color.rgb(245, 244, 168));
					                linearLayout.setBackgroundColor(color);
						            colorCmd = write_result + "_" + yellow_result;
						            colorUtil.setColor(colorCmd,res.getEquipment_no());
			            		}

		            		}else {
		            			// Both normalised levels zero are shown as off.
		            			if (temp == 0 && temp1 == 0)
		            			{
		            				linearLayout.setBackgroundColor(Color.BLACK);
					            	color_value.setText(getString(R.string.close));
		            			}
		            			else {
		            				// Inverts the upper ramp. For "127_63": 63/0.498 → 126, and
		            				// (255 - 126)*8 + 2040 = 3072, shown as 6032K in the
		            				// 3060..3570 band.
		            				double temp3 = (255 - temp1) * 8 + 2040;
		                			int yellow_color = (int)temp3;
		                			color_bar.setProgress(yellow_color);
		                			color_value.setText(yellow_color + 2960 + "K");

		            							Log.i(TAG, "获得K值" + yellow_color);

								            		if (yellow_color > 2040 && yellow_color<= 2550)
								            		{
										            	color = (Color.rgb(248, 248, 196));
										                linearLayout.setBackgroundColor(color);
											            colorCmd = write_result + "_" + yellow_result;
											            colorUtil.setColor(colorCmd,res.getEquipment_no());
								            		}
								            		else if (yellow_color > 2550 && yellow_color<= 3060){
										            	color = (Color.rgb(253, 253, 222));
										                linearLayout.setBackgroundColor(color);				                
											            colorCmd = write_result + "_" + yellow_result;
											            colorUtil.setColor(colorCmd,res.getEquipment_no());
								            		}
								            		else if (yellow_color > 3060 && yellow_color<= 3570){
										            	color = (Color.rgb(255, 255, 255));
										                linearLayout.setBackgroundColor(color);
											            colorCmd = write_result + "_" + yellow_result;
											            colorUtil.setColor(colorCmd,res.getEquipment_no());
								            		}
								            		else if (yellow_color > 3570 && yellow_color<= 4080){
										            	color = (Color.rgb(255, 255, 255));
										                linearLayout.setBackgroundColor(color);
											            colorCmd = write_result + "_" + yellow_result;
											            colorUtil.setColor(colorCmd,res.getEquipment_no());
								            		}
								            		else if (yellow_color> 4080){
										            	isOpen = false;
										            	linearLayout.setBackgroundColor(Color.BLACK);
										            	color_value.setText(getString(R.string.close));
								            		}

		            			}
		            		}
				            
			            }	

		            }
					break;
				// RGB echo marks the light as on. Only the exact fixed colour sent by the qingxin
				// button gets the rgb_blue label.
				case 3:
						isOpen = true;
				        Log.i("lb","length == 3");
				            if ("128_0_50".equals(ac.resultUtil.getLast()))
						    {
		                        dide_tv.setText(getString(R.string.rgb_blue));
		                    }
						    else
						    {
		                        dide_tv.setText(getString(R.string.The_current_color));    	
		                    }
				            
				            // Parts are read as blue, red, green, matching the command order from
				            // onPickColor.
				            blue = Integer.valueOf(last_result[0]);
				            red = Integer.valueOf(last_result[1]);
				            green = Integer.valueOf(last_result[2]);
				            color = Color.rgb(red,green,blue);
				            linearLayout.setBackgroundColor(color);
				            // The white-channel sliders are parked as off while an RGB colour is
				            // active.
				            color_bar.setProgress(4662);
				            color_progress = 4662;
				            light_bar.setProgress(0);
				            // Rebuilds the string in the same blue_red_green order before saving
				            // it for this equipment.
				            colorCmd = blue + "_" + red + "_" + green ;
				    		Log.i("kkk","RGB===" + color);
				    		Log.i("kkk","RGB===" + colorCmd);
				    		
				            colorUtil.setColor(colorCmd,res.getEquipment_no());
					break;
			}				
			

        }
		// These logs run for every result, including ones the check rejected.
		Log.i("kkk","获得的颜色===" + color);
		Log.i("lb","获得的颜色字符===" + colorCmd);
    }
}
