/*
 * Hosts a two-panel screen. The main panel, layout_left, is stretched to the screen width, and a
 * side menu, layout_right, sits just past its right edge; sliding the main panel's leftMargin from
 * 0 to -MAX_WIDTH pulls the menu into view. Drags come in three ways: touch gestures on the
 * panels, mylaout's scroll listener, and numbered messages that linear_scroll posts to the
 * handler. Every path edits the same two RelativeLayout params, and AsynMove animates the panels
 * to fully open or fully closed. The menu's content is redrawn from the UserInfoModel singleton
 * whenever AppController calls baseActivityDataChanged.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.meltavex.component.LinearLayoutComponent;
import com.meltavex.component.LinearLayoutScrollComponent;
import com.meltavex.listener.AppListener;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面布局
 */
public class BaseActivity extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener, AdapterView.OnItemClickListener,AppListener
{
	/**
	 * Hands out the same handler that InitView passes to linear_scroll, so other code can post the
	 * arg1 1/2/3 scroll messages that it decodes.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Every lookup here uses findViewById, so the layout holding these ids must already be
	 * attached when onCreate runs. initView must come before initEvent, because initEvent
	 * dereferences the menu fields that initView fills.
	 */
	void InitView(){
		linear_scroll = (LinearLayoutScrollComponent)findViewById(R.id.linear_scroll);
		// linear_scroll reports its own drags through this handler rather than through touch
		// listeners; see the arg1 cases in handleMessage.
		linear_scroll.setScroll_sets_handler(handler);
		layout_left = (LinearLayout)findViewById(R.id.layout_left);
		layout_right = (ScrollView)findViewById(R.id.layout_right);
		iv_set = (ImageView)findViewById(R.id.iv_set);
		mylaout = (LinearLayoutComponent)findViewById(R.id.mylaout);
		// mylaout forwards its raw drag distances to doScrolling and signals release through
		// doLoosen, bypassing the gesture detector.
		mylaout.setOnScrollListener(new LinearLayoutComponent.OnScrollListener() {
			
			@Override
			public void doScroll(float distanceX) {
		        doScrolling( distanceX);
			}
			
			@Override
			public void doLoosen() {
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) layout_left.getLayoutParams();
				// Snaps by comparing against half the screen width. With window_width 1080 the
				// threshold is -540: a margin of -600 animates open (-SPEED), and -300 animates
				// closed. Because the margin is clamped at -MAX_WIDTH, the open branch can only be
				// reached when MAX_WIDTH exceeds window_width/2.
				if(layoutParams.leftMargin<-window_width/2)
				{
					//当left的左边界位置小于屏幕宽度的负一半,让leftlayout消失
					new AsynMove().execute(-SPEED);
				}
				else
				{
					//让leftlayout显示
					new AsynMove().execute(SPEED);
				}
			}
		});
		// All three views share this activity's onTouch, which records which view was touched so
		// onSingleTapUp can tell a tap on iv_set apart from a tap on the main panel.
		layout_right.setOnTouchListener(this);
		layout_left.setOnTouchListener(this);
		iv_set.setOnTouchListener(this);
		// The detector reports back to this activity's onDown/onScroll/onSingleTapUp. Long press
		// is disabled so that a finger held still before dragging still produces onScroll calls
		// instead of ending the gesture.
		mGestureDetector=new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		// Only registers a pre-draw listener here; window_width and MAX_WIDTH stay 0 until the
		// first layout pass has run.
		getMAX_WIDTH();
		initView();
		initEvent();
	}
    
    
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);		
		InitView();
		// Width in pixels of the edge strip. While linear_scroll is flagged visible, onScroll
		// accepts a drag only if it starts inside this strip.
		left_min_interval = getResources().getDimensionPixelSize(R.dimen.base_menu_Interval_length);

		
		// Registering and then notifying right away runs baseActivityDataChanged once, so the menu
		// shows the current login state without waiting for some other event.
		AppController.singleton().addViewDataChangedListener(this);
		AppController.singleton().notifyBaseActivityDataChanged();
    }

    @Override
    protected void onDestroy() {
		// Unregisters before teardown, so AppController does not call back into the views of a
		// destroyed activity.
		AppController.singleton().removeViewDataChangedListener(this);
		super.onDestroy();
    }
	 
	/**
	 * Same panel move as doScrolling, except that the distance is the step since the previous
	 * message and is not added to mScrollX. Example: leftMargin -100 and distance 20 give -120,
	 * and the menu moves to window_width - 120.
	 */
	void doScrolling2(int distanceX)
	{
		isScrolling=true;
		mScrollX = distanceX;
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) layout_left.getLayoutParams();
		RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) layout_right.getLayoutParams();
		// A positive distance (finger moving left) moves the main panel left, which opens the
		// menu.
		layoutParams.leftMargin = (int) (layoutParams.leftMargin - mScrollX);
		// Keeps the menu's left edge glued to the main panel's right edge; this works because
		// layout_left's width was set to window_width.
		rightLayoutParams.leftMargin = window_width + layoutParams.leftMargin;
		// Clamps at both ends and clears isScrolling, so an ACTION_UP after a drag that already
		// reached an end does not start a redundant snap animation.
		if (layoutParams.leftMargin >= 0) {
			isScrolling = false;
			layoutParams.leftMargin = 0;
			rightLayoutParams.leftMargin = window_width;
	    } else if (layoutParams.leftMargin <= -MAX_WIDTH) {
	    	isScrolling = false;
	    	layoutParams.leftMargin = -MAX_WIDTH;
			rightLayoutParams.leftMargin = window_width - MAX_WIDTH;
	    }
		
		// linear_scroll's flag changes only at the two ends; in between it keeps its last value,
		// and onScroll relies on that.
		if(layoutParams.leftMargin == 0)
			linear_scroll.setVisible(false);
		else if(layoutParams.leftMargin == -MAX_WIDTH)
			linear_scroll.setVisible(true);
		layout_left.setLayoutParams(layoutParams);
		layout_right.setLayoutParams(rightLayoutParams);
		
	}
	/**
	 * mScrollX is reset to 0 only in onDown, so within one gesture each call subtracts the running
	 * total. Three successive distances of 10 move the panel by 10, then 20, then 30, which is 60
	 * px in all.
	 */
	void doScrolling(float distanceX)
	{
		isScrolling=true;
		mScrollX = mScrollX + distanceX;
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) layout_left.getLayoutParams();
		RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) layout_right.getLayoutParams();
		layoutParams.leftMargin = (int) (layoutParams.leftMargin - mScrollX);
		rightLayoutParams.leftMargin = window_width + layoutParams.leftMargin;
		if (layoutParams.leftMargin >= 0) {
			isScrolling = false;
			layoutParams.leftMargin = 0;
			rightLayoutParams.leftMargin = window_width;
	    } else if (layoutParams.leftMargin <= -MAX_WIDTH) {
	    	isScrolling = false;
	    	layoutParams.leftMargin = -MAX_WIDTH;
			rightLayoutParams.leftMargin = window_width - MAX_WIDTH;
	    }
		
		if(layoutParams.leftMargin == 0)
			linear_scroll.setVisible(false);
		else if(layoutParams.leftMargin == -MAX_WIDTH)
			linear_scroll.setVisible(true);
		layout_left.setLayoutParams(layoutParams);
		layout_right.setLayoutParams(rightLayoutParams);
	}
     
    // 在首次绘制前取得屏幕宽度和右侧菜单宽度，并设置左右布局的初始位置
    void getMAX_WIDTH(){
    	// Layout sizes are 0 in onCreate, so measuring is deferred to the first pre-draw callback
    	// of layout_left's tree.
    	ViewTreeObserver viewTreeObserver = layout_left.getViewTreeObserver();
    	viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		 
    	@Override
    	public boolean onPreDraw() {
		// The listener is never removed and fires before every frame, so this flag limits the
		// measuring and resizing to the first pass. Returning true lets that draw go ahead.
		if (!hasMeasured) {
	    window_width = getWindowManager().getDefaultDisplay().getWidth();
	    // The menu's measured width is how far the main panel can slide; every clamp and
	    // AsynMove's step count depend on it.
	    MAX_WIDTH = layout_right.getWidth();
	    RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) layout_left.getLayoutParams();
	    RelativeLayout.LayoutParams lpright=(RelativeLayout.LayoutParams) layout_right.getLayoutParams();
	    ViewGroup.LayoutParams mylaoutlp = mylaout.getLayoutParams();
	    // Sizing the main panel to the screen and placing the menu at leftMargin window_width
	    // starts the screen fully closed.
	    lp.width=window_width;
	    layout_left.setLayoutParams(lp);
	    lpright.leftMargin = window_width;
	    layout_right.setLayoutParams(lpright);
	    // mylaout is given the menu's width.
	    mylaoutlp.width=MAX_WIDTH;
	    mylaout.setLayoutParams(mylaoutlp);
	    hasMeasured = true;
	    }
	    return true;
    	}
    });
    }
    
    
    /**
     * Milliseconds that AsynMove sleeps between steps.
     */
    private static final int sleep_time = 5;
    /**
     * Pixels moved per animation step. A positive value is passed to close the menu and a negative
     * one to open it.
     */
    private static final int SPEED = 30;
    /**
     * Running total of onScroll distances since the last onDown; doScrolling2 overwrites it with a
     * single step.
     */
    private float mScrollX;
  
    private GestureDetector mGestureDetector;
    private LinearLayout layout_left;
    private ScrollView layout_right;
    private ImageView iv_set;
    /**
     * Set once by the pre-draw listener; until then MAX_WIDTH and window_width are 0.
     */
    private boolean hasMeasured = false;
    private LinearLayoutComponent mylaout;
    private int MAX_WIDTH = 0; 
    private int window_width;
    /**
     * True while a drag is between the two clamped ends; onTouch snaps on ACTION_UP only when it
     * is set.
     */
    private boolean isScrolling = false;
    private String TAG = "IndexActivity";
    /**
     * Last view that received a touch; onSingleTapUp uses it to decide what a tap means.
     */
    private View view = null;
	private String[] title = { "" };
	private LinearLayoutScrollComponent linear_scroll;
	private int left_min_interval = 0;
	/**
	 * x position last reported by linear_scroll (arg2), used to turn absolute positions into
	 * per-message steps.
	 */
	private int current_scroll_x = 0;
    private Handler handler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {  
        	// linear_scroll encodes the event in arg1 and a position in arg2: 1 records the start
        	// x, 2 moves by the change since the last x, 3 marks release.
        	switch(msg.arg1)
        	{
        	case 1://record scroll_x
        		current_scroll_x = msg.arg2;
        		break;
        	case 2://scroll
        	{
        		// Example: previous x 200 and new x 150 give 50, so the main panel moves 50 px
        		// left (opening the menu).
        		int distance = current_scroll_x - msg.arg2;
        		doScrolling2(distance);
        		current_scroll_x = msg.arg2;
        	}
        		break;
        	case 3://scroll done
        		// Release uses the same half-screen threshold as doLoosen and onTouch.
        		RelativeLayout.LayoutParams lp1=(RelativeLayout.LayoutParams) layout_left.getLayoutParams();
        		if(lp1.leftMargin<-window_width/2)
        		{
        			//当left的左边界位置小于屏幕宽度的负一半,让leftlayout消失
        			new AsynMove().execute(-SPEED);
        		}
        		else
        		{
        			//让leftlayout显示
        			new AsynMove().execute(SPEED);
        		}

    			// lp1 still holds the margin from before the animation, because AsynMove applies
    			// its steps later on the UI thread. These checks therefore only fire if the panel
    			// was already at an end.
    			if(lp1.leftMargin == 0)
    			{
    				linear_scroll.setVisible(false);
    			}
    			
    			if(lp1.leftMargin == -MAX_WIDTH)
    			{
    				linear_scroll.setVisible(true);
    			}
        		// Reset so that the next drag must start with an arg1 == 1 message before its
        		// steps are measured.
        		current_scroll_x = 0;
    			break;
        	default:
        	break;
        	}
            
        }  
    };
    /**
     * Animates the panels toward fully closed (positive step) or fully open (negative step). The
     * background thread only counts and sleeps; the layout changes happen in onProgressUpdate on
     * the UI thread.
     */
    class AsynMove extends AsyncTask<Integer, Integer, Void>
    {
    	@Override
    	protected Void doInBackground(Integer... params)
    	{
    		int times;
    		// Step count is ceil(MAX_WIDTH / |step|). With MAX_WIDTH 500 and step 30: 500 % 30 =
    		// 20, so 16 + 1 = 17 steps, or 510 px, enough to cover the full travel from any start.
    		// The clamps stop the overshoot. Callers pass ±SPEED; a zero step would make the
    		// modulo throw ArithmeticException.
    		if (MAX_WIDTH % Math.abs(params[0]) == 0)
    			times = MAX_WIDTH / Math.abs(params[0]);
    		else
    			times = MAX_WIDTH / Math.abs(params[0]) + 1;
    		// Since |step| is positive, times is 0 only when MAX_WIDTH is 0, that is, before
    		// measuring or when the menu has no width.
    		if (times == 0)
    			
    			linear_scroll.setVisible(false);
    		
    		for (int i = 0; i < times; i++)
    		{
    			publishProgress(params[0]);
    			try
    			{
    				// An interrupt is only printed; the loop continues and all steps are still
    				// published.
    				Thread.sleep(sleep_time);
    			}
    			catch (InterruptedException e)
    			{
    				e.printStackTrace();
    			}
    		}
    		return null;
    	}
    	@Override
    	protected void onProgressUpdate(Integer... values)
    	{
    		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) layout_left.getLayoutParams();
    		RelativeLayout.LayoutParams lpright = (RelativeLayout.LayoutParams) layout_right.getLayoutParams();
    		if (values[0] > 0)
    		{
    			// Closing clamps each panel at its closed position (0 and window_width), so the
    			// extra steps from rounding up leave it there.
    			lp1.leftMargin = Math.min(lp1.leftMargin + values[0], 0);
    			lpright.leftMargin = Math.min(lpright.leftMargin + values[0], window_width);
    			
    			if(lp1.leftMargin == 0)
    			{
    				linear_scroll.setVisible(false);
    			}
    		}
    		else
    		{
    			// Opening clamps at -MAX_WIDTH and window_width - MAX_WIDTH, the positions the
    			// drag methods also use. The panels stay in step only if they started in step.
    			lp1.leftMargin = Math.max(lp1.leftMargin + values[0], -MAX_WIDTH);
    			lpright.leftMargin = Math.max(lpright.leftMargin + values[0], window_width - MAX_WIDTH);
    			
    			if(lp1.leftMargin == -MAX_WIDTH)
    			{
    				linear_scroll.setVisible(true);
    			}
    		}
    		layout_right.setLayoutParams(lpright);
    		layout_left.setLayoutParams(lp1);
    	}
    }
    //重写onkeydown方法，使得当leftmargin小于0时，点击返回键关闭菜单
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Only the first back press is handled (auto-repeats are ignored). If the menu is open
    	// even partly, it animates closed and returns false without calling super, so the activity
    	// is not finished.
    	boolean b=false;
    	if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
    	{
    		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) layout_left.getLayoutParams();
    		if(lp.leftMargin<0)
    		{
    			new AsynMove().execute(SPEED);
    			return b;
    		}
    	}
    	b=super.onKeyDown(keyCode, event);
    	return b;
    }
    
    
  
    /**
     * Records the touched view. On ACTION_UP it snaps a drag that stopped between the ends, then
     * falls through so that every event, including the UP, still reaches the gesture detector,
     * whose result is returned.
     */
    @Override  
	public boolean onTouch(View v, MotionEvent event) {
            // 布局的触屏事件处理  
    	view = v;
        switch (event.getAction()) {  
        case MotionEvent.ACTION_UP:
        	if(isScrolling)
        	{
        		 RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) layout_left.getLayoutParams();
        		
        		if(lp.leftMargin<-window_width/2)
        		{
        			//当left的左边界位置小于屏幕宽度的负一半,让leftlayout消失
        			new AsynMove().execute(-SPEED);
        		}
        		else
        		{
        			//让leftlayout显示
        			new AsynMove().execute(SPEED);
        		}
        	}
        default:  
        }  
        	return mGestureDetector.onTouchEvent(event);
	}  
      
    //继承自GestureDetector.OnGestureListener的方法  
    @Override  
    /** 
     * 点击屏幕 
     */  
	public boolean onDown(MotionEvent e) {  
                 
        // Starts each gesture with a zero accumulated distance and no drag in progress. Returning
        // true makes the detector keep receiving the rest of the stream.
        mScrollX = 0;  
        isScrolling = false; 
        return true;
    }

	@Override  
	public void onShowPress(MotionEvent e) {  
	       
	}  
	@Override  
	public boolean onSingleTapUp(MotionEvent e) {  
		// A tap on iv_set toggles: if the menu is closed it clears the right-button flag, lets
		// AppController refresh the icon, and opens; otherwise it closes. A tap on the main panel
		// only closes an open menu.
		if(view!=null&&view==iv_set)
		{
		     RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) layout_left.getLayoutParams();
		     if(lp.leftMargin>=0)
		     {
		    	   // With the flag false, rightButCallBack below shows the right_but drawable.
		    	   UserInfoModel.singleton().setRightBut(false);
		    	   AppController.singleton().rightButCallBack();
			       
	        	 new AsynMove().execute(-SPEED);
		     }
	        else
	        {
	        	new AsynMove().execute(SPEED);
	        }
		}
		else
		{
			if(view!=null&&view==layout_left)
			{
			   RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) layout_left.getLayoutParams();
			   if(lp.leftMargin<0)
			   {
			      new AsynMove().execute(SPEED);
			   }
			}
		}
   	   	  
	        return true;  
	}

	@Override  
	/** 
	 * 按住屏幕拖动 
	 */  
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
		// Free dragging is allowed while linear_scroll is not flagged visible. Once it is, only a
		// drag that begins within left_min_interval screen pixels of the left edge moves the
		// panels. getRawX is in screen coordinates, so this holds whatever view got the touch.
		if(!linear_scroll.isVisible())
			doScrolling(distanceX);
		else
		{
			if(e1.getRawX() < left_min_interval)
				doScrolling(distanceX);
		}
	    return false;
	}  
	@Override  
	/** 
	 * 长按屏幕 
	 */  
	public void onLongPress(MotionEvent e) {  
	  
	}  
	@Override  
	/** 
	 * 快速滑动屏幕 
	 */  
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
	    // Flings are ignored; how a quick swipe ends is decided by the ACTION_UP snap in onTouch.
	    return false;  
	} 
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				// Toasts only when the menu is fully open, checking the exact -MAX_WIDTH position.
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) layout_left.getLayoutParams();
				if (lp2.leftMargin == -MAX_WIDTH) {
					Toast.makeText(this, title[position], Toast.LENGTH_LONG)
							.show();
				}
	}
	/**
	 * Thin wrapper around setContentView.
	 */
	public void setBaseContentView(int resId) {
		setContentView(resId);
	}
	
	private ImageView headImage;
	private TextView nickName;
	private Button login;
	private Button register;
	private TextView moneyTotal;
	private Button registration;		// 签到按钮
	private TextView registrationTimes;	// 连续签到次数
	private TextView getmoneyTotal;		//今日已经获得金币
	private TextView loginCanSee;
	
	private TextView downloadTextView;
	private TextView saveTextView;
	private TextView notificationTextView;
	private TextView packTextView;

	
	private LinearLayout download;
	private LinearLayout save;
	private LinearLayout notification;
	private LinearLayout pack;
	private LinearLayout set;
	private LinearLayout about;
	private LinearLayout feedback;
	private LinearLayout exit;
	
	
	private ImageView dianIv;
	private ImageView downIv;
	private ImageView souchangIv;
	private ImageView fulixiangIv;
	/**
	 * init子View
	 * 
	 */
	private void initView() {

		// All lookups run inside layout_right, so these ids must belong to the menu's layout.
		headImage = (ImageView)layout_right.findViewById(R.id.base_layout_head_image);
		nickName = (TextView)layout_right.findViewById(R.id.base_layout_nickname);
		login = (Button)layout_right.findViewById(R.id.base_layout_login);
		register = (Button)layout_right.findViewById(R.id.base_layout_register);
		moneyTotal = (TextView)layout_right.findViewById(R.id.base_layout_money_total);
		registration = (Button)layout_right.findViewById(R.id.base_layout_btn_registration);	
		registrationTimes = (TextView)layout_right.findViewById(R.id.base_layout_registration_times);	
		getmoneyTotal = (TextView)layout_right.findViewById(R.id.base_layout_get_money_total);
		loginCanSee = (TextView)layout_right.findViewById(R.id.base_layout_login_can_see);
		download = (LinearLayout)layout_right.findViewById(R.id.base_layout_download_item);
		downloadTextView = (TextView)layout_right.findViewById(R.id.base_layout_download_textview);
		save = (LinearLayout)layout_right.findViewById(R.id.base_layout_save_item);
		saveTextView = (TextView)layout_right.findViewById(R.id.base_layout_save_text_view);
		notification = (LinearLayout)layout_right.findViewById(R.id.base_layout_notification_item);
		notificationTextView = (TextView)layout_right.findViewById(R.id.base_layout_notification_textview);
		pack = (LinearLayout)layout_right.findViewById(R.id.base_layout_pack_item);
		packTextView = (TextView)layout_right.findViewById(R.id.base_layout_pack_text_view);
		set = (LinearLayout)layout_right.findViewById(R.id.base_layout_set_item);	
		about = (LinearLayout)layout_right.findViewById(R.id.base_layout_about_item);
		feedback = (LinearLayout)layout_right.findViewById(R.id.base_layout_feedback);
		exit = (LinearLayout)layout_right.findViewById(R.id.base_layout_exit_item);
		// Hidden from the start; baseActivityDataChanged shows it only for a logged-in user.
		exit.setVisibility(View.GONE);
	}

	/**
	 * 初始化点击事件
	 * 
	 */
	private void initEvent() {
		// 点击登录按钮，跳转到登录界面
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});

		// 点击注册按钮，跳转到注册界面   RegisterActivity
		register.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});

		// 点击签到按钮
		registration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts "key=" plus the user key to the sign-in endpoint and handles the JSON
				// reply in the callback.
				new HttpRequest(
						ServerInterfaceUtils.IndexRegistration,
						"key="+UserInfoModel.singleton().getUserKey(),
						new CallJsonListener() {
							@Override
							public void onCallback(String result) {
								LogUtils.logDefaultManager().showLog("base activity result:", result);
								try {
									JSONObject json = new JSONObject(result);
									String status = json.getString("status");
									// The value is unused, but a missing "msg" throws
									// JSONException and ends in the failure toast.
									json.getString("msg");
									// "0" is left without action, "1" is success, and any other
									// status shows the failure toast.
									if(status.equals("0")) {
										// status 为 0 时不做处理
									} else if(status.equals("1")) {
										
										JSONObject rs = json.getJSONObject("rs");
										// The coin count from "rs" is passed on as text to
										// CoinFeiFei and also added to the stored balance below.
										String coin =  rs.getString("coin");
										Intent feifeiCoin_intent = new Intent(BaseActivity.this, CoinFeiFei.class);
										feifeiCoin_intent.putExtra("coin", coin);
										BaseActivity.this.startActivity(feifeiCoin_intent);
										
										UserInfoModel.singleton().setRegisteration(true);		// 签到true
										
										String getMoneyTotal = UserInfoModel.singleton().getGetMoneyTotal();
										LogUtils.logDefaultManager().showLog("BaseActivity","getMoneyTotal:"+getMoneyTotal);
										
										LogUtils.logDefaultManager().showLog("baseactivity",getMoneyTotal+"=getMoneyTotal");
										
										String tempTwo = getMoneyTotal;
										LogUtils.logDefaultManager().showLog("baseactivity",tempTwo+"=tempTwo");

										// 账户现在的钱数 需要改变
										String moneyTotal = UserInfoModel.singleton().getMoney();		// 原先账户钱数
										// The stored balance carries the 3-character prefix that
										// setMoney writes below. Example: "金币:120" with coin "5"
										// becomes "金币:125". Long.valueOf throws
										// NumberFormatException on non-digit text, and the
										// JSONException catch does not catch that.
										String tempMoneyTotal = moneyTotal.substring(3,moneyTotal.length());
										Long tempMoneyTotalOne = Long.valueOf(tempMoneyTotal);
										Long tempMoneyTotalTwo = Long.valueOf(coin);
										Long total = tempMoneyTotalOne+tempMoneyTotalTwo;
										UserInfoModel.singleton().setMoney("金币:"+total);
										
										// 主界面的UI 刷新
										AppController.singleton().notifyBaseActivityDataChanged();
									} else {
										// Any status other than "0" or "1" lands here.
										Toast.makeText(BaseActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// JSON parse or missing-key failures are printed and reported
									// with the same toast as an unknown status.
									e.printStackTrace();
									Toast.makeText(BaseActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
								}
							}
						}, "post",BaseActivity.this).execute();
			}
		});

		// 下载管理
		download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the download badge flag and refreshes the menu before opening the screen,
				// so the dot is gone when the user returns.
				UserInfoModel.singleton().setXiazaiflog(false);
				AppController.singleton().notifyBaseActivityDataChanged();
				Intent downmanage_intent = new Intent(BaseActivity.this, DownManageActivity.class);
				BaseActivity.this.startActivity(downmanage_intent);
			}
		});

		// 收藏
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The badge flag is cleared even when the user is not logged in and is sent to
				// login instead.
				UserInfoModel.singleton().setSouchangflog(false);
				AppController.singleton().notifyBaseActivityDataChanged();
				if(UserInfoModel.singleton().isLogin()) {
					Intent collect_intent = new Intent(BaseActivity.this, CollectActivity.class);
					BaseActivity.this.startActivity(collect_intent);
				}
				else {
					Toast.makeText(BaseActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent login_intent = new Intent(BaseActivity.this, LoginActivity.class);
					BaseActivity.this.startActivity(login_intent);
				}
				
			}
		});

		// 提醒管理
		notification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent remind_intent = new Intent(BaseActivity.this, RemindManageActivity.class);
				BaseActivity.this.startActivity(remind_intent);
			}
		});

		// 福利
		pack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the save item, the welfare badge is cleared only for a logged-in user.
				if(UserInfoModel.singleton().isLogin()) 
				{
					UserInfoModel.singleton().setFulixiangflog(false);
					AppController.singleton().notifyBaseActivityDataChanged();
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, WelfareActivity.class);
					startActivity(intent);			
				} 
				else 
				{
					Toast.makeText(BaseActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent login_intent = new Intent(BaseActivity.this, LoginActivity.class);
					BaseActivity.this.startActivity(login_intent);
				}
			}
		});

		// 设置
		set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent set_intent = new Intent(BaseActivity.this, SetActivity.class);
				BaseActivity.this.startActivity(set_intent);
			}
		});

		// 关于我们
		about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		// 意见反馈
		feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		// 构造 退出 登录的点击方法
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blanks the stored key, name and password in the "login" preferences; commit
				// writes them synchronously before the in-memory login flag is cleared.
				SharedPreferences spf = getSharedPreferences("login",MODE_PRIVATE);
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("user_key", "");
				editor.putString("user_name", "");
				editor.putString("password", "");
				editor.commit();
				
				UserInfoModel.singleton().setLogin(false);
				// The refresh switches the menu to its logged-out layout and hides this exit item
				// again.
				AppController.singleton().notifyBaseActivityDataChanged();
			}
		});
	}
	/**
	 * Loads the image into the view through the Universal Image Loader singleton; the logged-out
	 * path passes an empty url.
	 */
	private void showImage(String url,ImageView imageView){
		ImageLoader imageLoader =  ImageLoader.getInstance();
		imageLoader.displayImage(url, imageView);
	}

	/**
	 * Rebuilds the whole menu from UserInfoModel on each call. It looks up the four dot icons
	 * again, sets each one visible according to its flag, reloads the remind and download counts
	 * from DbUtil, then chooses the logged-out or logged-in layout.
	 */
	@Override
	public void baseActivityDataChanged() {

		
		dianIv	= (ImageView) layout_right.findViewById(R.id.dianIv);
		downIv	=  (ImageView) layout_right.findViewById(R.id.xiazaidianIv);
		souchangIv = (ImageView) layout_right.findViewById(R.id.souchangsdianIv);
		fulixiangIv = (ImageView) layout_right.findViewById(R.id.fulixiangdianIv);
		
		if(UserInfoModel.singleton().isCheck()) {
			dianIv.setVisibility(View.VISIBLE);
		} else {
			dianIv.setVisibility(View.GONE);
		}
		
		if(UserInfoModel.singleton().isXiazaiflog()) {
			downIv.setVisibility(View.VISIBLE);
		} else {
			downIv.setVisibility(View.GONE);
		}
		
		if(UserInfoModel.singleton().isSouchangflog()) {
			souchangIv.setVisibility(View.VISIBLE);
		} else {
			souchangIv.setVisibility(View.GONE);
		}
		
		if(UserInfoModel.singleton().isFulixiangflog()) {
			fulixiangIv.setVisibility(View.VISIBLE);
		} else {
			fulixiangIv.setVisibility(View.GONE);
		}
		
		
		
		DbUtil dbUtil = new DbUtil(BaseActivity.this);
		// The notification count is the number of rows selectRemind returns, and the download
		// count is selectDownInfo's result as text. Both are stored before either layout branch
		// reads them.
		UserInfoModel.singleton().setNotificationTotal(dbUtil.selectRemind().size()+"");
		UserInfoModel.singleton().setDownloadTotal(dbUtil.selectDownInfo()+"");
		if(!UserInfoModel.singleton().isLogin()) {		// 尚未登录 或者  退出登录了
			
			String downloadTotal = UserInfoModel.singleton().getDownloadTotal();
			String notificationTotal = UserInfoModel.singleton().getNotificationTotal();
			// A count is shown as " (n)" only when it is present and not "0"; otherwise the label
			// is blanked.
			if(downloadTotal == null || downloadTotal.equals("0"))
			{
				downloadTextView.setText("");
			}
			else
			{
				downloadTextView.setText(" (" + UserInfoModel.singleton().getDownloadTotal() + ")");
			}
			if(notificationTotal == null || notificationTotal.equals("0"))
			{
				notificationTextView.setText("");
			}
			else
			{
				notificationTextView.setText(" (" + UserInfoModel.singleton().getNotificationTotal() + ")");
			}
			
			login.setVisibility(View.VISIBLE);
			register.setVisibility(View.VISIBLE);
			moneyTotal.setVisibility(View.GONE);
			loginCanSee.setVisibility(View.VISIBLE);
			registrationTimes.setVisibility(View.GONE);
			getmoneyTotal.setVisibility(View.GONE);
			registration.setVisibility(View.GONE);
			nickName.setText("未登录");
			showImage("",headImage);
			// Pack and save counts are blanked outright in the logged-out state.
			packTextView.setText("");
			saveTextView.setText("");
			exit.setVisibility(View.GONE);
			
			LogUtils.logDefaultManager().showLog("BaseActivity","退出登录了");
		}else {
			
			showImage(UserInfoModel.singleton().getHeadImageUrl(),headImage);
			exit.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			moneyTotal.setText(UserInfoModel.singleton().getMoney());
			moneyTotal.setVisibility(View.VISIBLE);
			nickName.setText(UserInfoModel.singleton().getNickName());
			String downloadTotal = UserInfoModel.singleton().getDownloadTotal();
			String notificationTotal = UserInfoModel.singleton().getNotificationTotal();
			String packTotal = UserInfoModel.singleton().getPackTotal();
			String saveTotal = UserInfoModel.singleton().getSaveTotal();
			if( downloadTotal != null && !downloadTotal.equals("0"))
			{
				downloadTextView.setText(" (" + downloadTotal + ")");
			}
			else
			{
				downloadTextView.setText("");
			}
			if( notificationTotal != null && !notificationTotal.equals("0"))
			{
				notificationTextView.setText(" (" + notificationTotal + ")");
			}
			else
			{
				notificationTextView.setText("");
			}
			if( packTotal != null && !packTotal.equals("0"))
			{
				packTextView.setText(" (" + packTotal + ")");
			}
			else
			{
				packTextView.setText("");
			}
			if( saveTotal != null && !saveTotal.equals("0"))
			{
				saveTextView.setText(" (" + saveTotal + ")");
			}
			else
			{
				saveTextView.setText("");
			}
			loginCanSee.setVisibility(View.GONE);
			registrationTimes.setText("");
			// Html.fromHtml colors only the number of coins earned today.
			String html = "今日已获得金币<font color='#ccc52c'>"+UserInfoModel.singleton().getGetMoneyTotal()+"</font>";
			getmoneyTotal.setText(Html.fromHtml(html));
			registrationTimes.setVisibility(View.VISIBLE);
			getmoneyTotal.setVisibility(View.VISIBLE);
			// A signed-in user sees a disabled-looking "已签到" button; otherwise the normal "签到"
			// button is shown and the streak text stays hidden.
			if(UserInfoModel.singleton().isRegisteration()) {		// 已经 签到了， 那么button 变灰色
				registration.setText("已签到");
				registration.setBackgroundResource(R.drawable.registration_logo_disable);
				registration.setVisibility(View.VISIBLE);
			} else {
				registration.setText("签到");
				registrationTimes.setVisibility(View.GONE);
				registration.setBackgroundResource(R.drawable.registration_logo_normal);
				registration.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * Clicks coming from the index layout need no handling here.
	 */
	@Override
	public void todayGivingCilckedForIndexLayout() {
	}

	@Override
	public void todayOpenServiceClickedForIndexLayout() {
	}

	/**
	 * A click reported from the base layout closes the menu with a positive step.
	 */
	@Override
	public void todayGivingCilckedForBaseLayout() {
		new AsynMove().execute(SPEED);
	}

	/**
	 * Same as above: this base-layout click also closes the menu.
	 */
	@Override
	public void todayOpenServiceClickedForBaseLayout() {
		new AsynMove().execute(SPEED);
	}

	/**
	 * 获取当前的年月日
	 * 
	 * @return
	 */
	private String getTime() {
		// Returns today's date as "yyyy-MM-dd" in the default time zone. The logged and returned
		// strings each format their own new Date.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		LogUtils.logDefaultManager().showLog("BaseActivity", df.format(new Date()));
		return df.format(new Date());
	}

	@Override
	public void RemindCallBack() {
		
	}

	@Override
	public void rightButCallBack() {
		// Shows the right_dian drawable on iv_set while the right-button flag is set and right_but
		// otherwise.
		if(UserInfoModel.singleton().isRightBut()) {
			iv_set.setBackgroundResource(R.drawable.right_dian);
		} else {
			iv_set.setBackgroundResource(R.drawable.right_but);
		}
	}
}
