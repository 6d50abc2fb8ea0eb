/*
 * Builds modal dialogs entirely in code: a spinner-only loading dialog, a confirm dialog with one
 * or two pill buttons and an optional checkbox, and a single-choice list dialog with radio
 * buttons. The three dialog classes follow the same sequence: the constructor replaces the window
 * attributes to dim what is behind, onAttachedToWindow reads a shared preference to decide whether
 * the dialog may show over the lock screen, and onCreate reads DisplayUtil's width and height
 * scales and then builds the view tree. Sizes are written as design pixels multiplied by those
 * scales. getTranslucentTheme supplies a theme id that matches the host activity's fullscreen
 * state.
 */
package com.igaworks.adpopcorn.activity.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.widget.CheckBoxView;
import com.igaworks.adpopcorn.activity.widget.RadioButtonView;
import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.style.StyleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a theme helper and the three dialog types as static nested classes, so callers can create
 * any of them without an outer instance.
 */
public class CommonDialog {
	/**
	 * Returns the fullscreen translucent theme only when the context is an Activity whose window
	 * has FLAG_FULLSCREEN set. A non-Activity context makes the cast throw; the exception is
	 * swallowed and the non-fullscreen theme is returned.
	 */
	public static int getTranslucentTheme(Context context){
		try{				
			// Masking keeps only the fullscreen bit, so the result equals the flag only when that
			// bit is set. Any other window flags do not affect the choice.
			if((((Activity)context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN){
				return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			}
		}catch(Exception e){}
		return android.R.style.Theme_Translucent_NoTitleBar;
	}

	/**
	 * 로딩다이얼로그 사용방법
	 * LoadingDialog에 현재 context와 테마를 설정해주고 show()함수를 호출한다.
	 * 종료 시 dismiss()함수를 호출한다.
	 *
	 */
	
	public static class LoadingDialog extends Dialog{
		/**
		 * Kept for building child views and for the preference lookup in onAttachedToWindow.
		 */
		private Context context;
		/**
		 * Stay zero until createContent reads them during onCreate.
		 */
		private double widthScale, heightScale;
		/**
		 * Zero means no custom tint, and createContent then tints the spinner white. The
		 * constructor also sets it to zero.
		 */
		private int progressColor = 0;
		
		public LoadingDialog(Context context, int theme) {
			super(context, theme);
		    // A fresh LayoutParams replaces the window's attributes as a whole. FLAG_DIM_BEHIND
		    // with dimAmount 0.4 darkens whatever is behind the dialog.
		    WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		    lpWindow.dimAmount = 0.4f;
		    getWindow().setAttributes(lpWindow);
			this.context = context;
			this.progressColor = 0;
		}

		@Override
		public void onAttachedToWindow() {
			// Read on every attach and defaults to false when the key is absent. When it is true,
			// FLAG_SHOW_WHEN_LOCKED lets the dialog appear above the lock screen.
			boolean usingLockScreenFlag = SharedPreferenceHelper.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
			if(usingLockScreenFlag)
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}
			
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(createContent());
		}
		
		private View createContent(){

			// Each design size is multiplied by these scales. For example, a widthScale of 1.5
			// turns the 658 design width into 987 px.
			widthScale = DisplayUtil.getWidthScale();
			heightScale = DisplayUtil.getHeightScale();
			
			LinearLayout content = new LinearLayout(context);
			content.setLayoutParams(new LinearLayout.LayoutParams((int)(658*widthScale), LinearLayout.LayoutParams.WRAP_CONTENT));
			content.setPadding(0, (int)(20*heightScale), 0, (int)(20*heightScale));
			content.setOrientation(LinearLayout.HORIZONTAL);
			content.setGravity(Gravity.CENTER);
			
			ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
			// Both sides use widthScale, so the spinner stays square even when the two scales
			// differ.
			bar.setLayoutParams(new LinearLayout.LayoutParams((int) (100*widthScale), (int) (100*widthScale)));
			// MULTIPLY tints the indeterminate drawable in place. Zero falls through to the white
			// branch.
			if(progressColor != 0)
				bar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
			else
				bar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			content.addView(bar);
			
			return content;
		}
	}
	
	/**
	 * 확인창 다이얼로그
	 * ConfirmDialog에 현재 context, 테마, 제목, 내용, 배경 투명도 설정(0.0f ~ 1.0f)해주며
	 * 2개의 버튼이 있는경우 2개의 버튼 text와 onclicklistener를 설정해준다.
	 * 버튼이 1개뿐인 경우 1개의 버튼 text와 onclicklistener를 설정해준다.
	 * 
	 *
	 */
	
	public static class ConfirmDialog extends Dialog{
		private Context context;
		private double widthScale, heightScale;
		private String titleText, messageText;
		private String positiveText, negativeText;
		private View.OnClickListener positiveListener, negativeListener;		
		/**
		 * When true, the first button gets the filled positive style. Both two-button constructors
		 * set it to false, so in that case the first button gets the outlined negative style.
		 */
		private boolean positive;
		/**
		 * Either 1 or 2. It decides button widths and which buttons are added to the panel.
		 */
		private int buttonCount;
		/**
		 * -1 is a sentinel that leaves the message TextView's default gravity untouched.
		 */
		private int gravity = -1;
		private GradientDrawable background, body;
		private GradientDrawable positiveButtonBackground, negativeButtonBackground;
		/**
		 * When true, the message area's height cap drops from 460 to 320 design pixels.
		 */
		private boolean shortBody = false;
		/**
		 * When true, adds a checkbox row and makes the negative button report the checkbox to its
		 * listener.
		 */
		private boolean withCheckBox = false;
		private DialogTexts texts;
		private CheckBoxView checkBox;
		
		/**
		 * Two-button form without a checkbox. alpha becomes the window dimAmount, from 0.0 (no
		 * dimming) to 1.0 (fully dark).
		 */
		public ConfirmDialog(Context context, int theme, String title, String message, float alpha, String positive, View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener, boolean adjust){
			super(context, theme);
		    WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		    lpWindow.dimAmount = alpha;
			getWindow().setAttributes(lpWindow);
			this.context = context;
			this.positiveListener = positiveListener;
			this.negativeListener = negativeListener;
			this.titleText = title;
			this.messageText = message;
			this.positiveText = positive;
			this.negativeText = negative;
			this.buttonCount = 2;	
			this.positive = false;
			this.shortBody = adjust;
			this.withCheckBox = false;
		}
		

		/**
		 * Same as the two-button form, but withCheckBox chooses whether the checkbox row and the
		 * rerouted negative click are used.
		 */
		public ConfirmDialog(Context context, int theme, String title, String message, float alpha, String positive, View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener, boolean adjust, boolean withCheckBox){
			super(context, theme);
		    WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		    lpWindow.dimAmount = alpha;
			getWindow().setAttributes(lpWindow);
			this.context = context;
			this.positiveListener = positiveListener;
			this.negativeListener = negativeListener;
			this.titleText = title;
			this.messageText = message;
			this.positiveText = positive;
			this.negativeText = negative;
			this.buttonCount = 2;	
			this.positive = false;
			this.shortBody = adjust;
			this.withCheckBox = withCheckBox;
		}
		
		
		/**
		 * Single-button form. No negative text or listener is stored, so createContent still
		 * builds a negative button but never adds it to the panel.
		 */
		public ConfirmDialog(Context context, int theme, String title, String message, int gravity, float alpha, String positive, View.OnClickListener positiveListener, boolean adjust, boolean positiveColor){
			super(context, theme);
		    WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		    lpWindow.dimAmount = alpha;
			getWindow().setAttributes(lpWindow);
			this.context = context;
			this.positiveListener = positiveListener;
			this.titleText = title;
			this.messageText = message;
			this.gravity = gravity;
			this.positiveText = positive;
			this.buttonCount = 1;
			this.positive = positiveColor;
			this.shortBody = adjust;
			this.withCheckBox = false;
		}
		
		@Override
		public void onAttachedToWindow() {
			boolean usingLockScreenFlag = SharedPreferenceHelper.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
			if(usingLockScreenFlag)
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}
			
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must run before createContent, because that method reads the scales, drawables and
			// texts set here; without it, sizes would be zero and backgrounds null.
			initBackgrounds();
			setContentView(createContent());
		}

		private void initBackgrounds(){
			// The loaded texts supply the checkbox label used in createContent.
			texts = DialogTexts.getInstance(context);
			texts.load();
			
			//scale
			widthScale = DisplayUtil.getWidthScale();
			heightScale = DisplayUtil.getHeightScale();
			
			//main
			int cornerRadius = (int) (5 * widthScale);
			background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFF1F3F5, 0xFFF1F3F5});
			background.setShape(GradientDrawable.RECTANGLE);
			// The radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left.
			// Here only the top corners are rounded, while body rounds only the bottom, so the
			// title and the button panel read as one rounded card.
			background.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
	        background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	        
	        //content
	        body = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
	        body.setShape(GradientDrawable.RECTANGLE);
	        body.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
	        body.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	        
	        //positive btn
	        positiveButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR")});
	        positiveButtonBackground.setShape(GradientDrawable.RECTANGLE);
	        // The radius is half the 70-design-pixel button height, which gives fully rounded pill
	        // ends.
	        positiveButtonBackground.setCornerRadius((int)(35 * heightScale));
	        positiveButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	        
	        //negative btn
	        negativeButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")});
	        negativeButtonBackground.setShape(GradientDrawable.RECTANGLE);
	        negativeButtonBackground.setCornerRadius((int)(35 * heightScale));
	        negativeButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);	        
	        // A 1 px outline marks the otherwise pale negative-style button.
	        negativeButtonBackground.setStroke(1, Color.parseColor(StyleManager.getInstance().getColorString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR"))); //테두리	        
		}
		
		private View createContent(){	
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setLayoutParams(new LinearLayout.LayoutParams((int) (600*widthScale), LinearLayout.LayoutParams.WRAP_CONTENT));
			content.setGravity(Gravity.CENTER);
			
			// 타이틀
			TextView title = new TextView(context);
			title.setLayoutParams(new LinearLayout.LayoutParams((int) (600*widthScale), LinearLayout.LayoutParams.WRAP_CONTENT));
			title.setGravity(Gravity.CENTER);
			title.setBackgroundDrawable(background);

			if(withCheckBox){
				TextStyler.setStyledText(title, titleText, 35, Typeface.NORMAL, Color.parseColor("#343a40"), null, 0, 0, TextUtils.TruncateAt.END, true, heightScale);		
			} else {
				TextStyler.setStyledText(title, titleText, 35, Typeface.NORMAL, Color.parseColor("#343a40"), null, 0, 0, TextUtils.TruncateAt.END, true, heightScale);		
			}
								
			title.setLineSpacing((int)(10*heightScale), 1.0f);
			// Wide side padding of 90 design pixels keeps a wrapping title away from the card
			// edges. Together with the 10 px extra line spacing, this shapes multi-line titles.
			title.setPadding((int) (90*widthScale), (int) (35*heightScale), (int) (90*widthScale), (int) (25*heightScale));
			content.addView(title);
			
			// 본문
			final ScrollView scroll = new ScrollView(context);
			scroll.setBackgroundColor(Color.parseColor("#ffffff"));
			scroll.setLayoutParams(new LinearLayout.LayoutParams((int) (600*widthScale), LinearLayout.LayoutParams.WRAP_CONTENT));
			
			final TextView messageView = new TextView(context);
			messageView.setLayoutParams(new LinearLayout.LayoutParams((int) (600*widthScale), LinearLayout.LayoutParams.WRAP_CONTENT));
			messageView.setBackgroundColor(Color.parseColor("#ffffff"));

			if(withCheckBox){
				TextStyler.setStyledText(messageView, messageText, 27, Typeface.NORMAL, Color.parseColor("#343a40"), Typeface.SANS_SERIF, 0, 0, null, false, heightScale);
			} else {
				TextStyler.setStyledText(messageView, messageText, 27, Typeface.NORMAL, Color.parseColor("#343a40"), null, 0, 0, null, false, heightScale);
			}
			if(gravity != -1){
				messageView.setGravity(gravity);
			}
			messageView.setLineSpacing((int)(12*heightScale), 1.0f);
			if(withCheckBox){
				messageView.setPadding((int)(55 * widthScale), (int)(22 * heightScale), (int)(55 * widthScale), (int)(22 * heightScale));				
			} else {
				messageView.setPadding((int)(55 * widthScale), (int)(42 * heightScale), (int)(55 * widthScale), (int)(30 * heightScale));				
			}
			scroll.addView(messageView);
			
			// Posted so it runs after layout, when messageView has a measured height. If
			// heightScale is 2 and shortBody is false, max is 920; a 1000 px message fixes the
			// ScrollView at 920 so it scrolls, while an 800 px message keeps wrap_content.
			scroll.post(new Runnable() {
				@Override
				public void run() {
					double threshold = 460;
					if(shortBody){
						threshold = 320;
					}
										
					int max = (int) (threshold * heightScale);					
					if(messageView != null && messageView.getHeight() >= max){
						scroll.setLayoutParams(new LinearLayout.LayoutParams((int) (600 * widthScale), max));
					} 
				}
			});
			content.addView(scroll);
			
			// 체크 박스
			if(withCheckBox){
				LinearLayout checkBoxPanel = new LinearLayout(context);
				// The row is a fixed 80 design pixels tall, and the box and label are centred
				// within it.
				checkBoxPanel.setLayoutParams(new LinearLayout.LayoutParams((int) (600*widthScale), (int)(80 * heightScale)));
				checkBoxPanel.setGravity(Gravity.CENTER);
				checkBoxPanel.setOrientation(LinearLayout.HORIZONTAL);
				checkBoxPanel.setBackgroundColor(Color.parseColor("#ffffff"));
				
				checkBox = new CheckBoxView(context);		
				checkBox.setSelected(false);
				LinearLayout.LayoutParams checkBoxLp = new LinearLayout.LayoutParams((int)( 50 * widthScale) ,(int)( 50 * heightScale));
				checkBoxLp.rightMargin = (int)(15 * widthScale);
				checkBoxLp.gravity = Gravity.CENTER;
				checkBox.setLayoutParams(checkBoxLp);			
				checkBox.setSelected(false);
				// Clicking the box flips its selected state. The caller reads that state through
				// the view passed to the negative listener.
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(checkBox != null){
							checkBox.setSelected(!checkBox.isSelected());
						}
					}
				});				
				TextView checkBoxText = new TextView(context);
				checkBoxText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(50 *heightScale)));
				checkBoxText.setIncludeFontPadding(false);
				checkBoxText.setBackgroundColor(Color.parseColor("#ffffff"));				
				checkBoxText.setGravity(Gravity.CENTER_VERTICAL);
				TextStyler.setStyledText(checkBoxText, texts.checkBoxText, 27, Typeface.NORMAL, Color.parseColor("#343a40"), null, 0, 0, null, false, heightScale);			
				
				checkBoxPanel.addView(checkBox);
				checkBoxPanel.addView(checkBoxText);				
				content.addView(checkBoxPanel);
			}
			
			// 버튼
			LinearLayout buttonPanel = new LinearLayout(context);
			buttonPanel.setLayoutParams(new LinearLayout.LayoutParams((int) (600*widthScale), (int) (100*heightScale)));
			buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
			buttonPanel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			buttonPanel.setBackgroundDrawable(body);
			
			// positive
			TextView positiveButton = new TextView(context);
			positiveButton.setGravity(Gravity.CENTER);
			// One button is 400 design pixels wide. Two buttons are 255 + 10 margin + 255 = 520,
			// which fits inside the 600-wide panel.
			if(buttonCount == 1){
				positiveButton.setLayoutParams(new LinearLayout.LayoutParams((int)(400*widthScale), (int) (70*heightScale)));
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (255*widthScale), (int) (70*heightScale));
				lp.rightMargin = (int)(10*widthScale);
				positiveButton.setLayoutParams(lp);				
			}
			// The positive flag picks both the background and the matching text colour, so the two
			// always change together.
			if(this.positive == true){
				positiveButton.setBackgroundDrawable(positiveButtonBackground);
				TextStyler.setStyledText(positiveButton, positiveText, 28, Typeface.NORMAL, Color.parseColor(StyleManager.getInstance().getColorString("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, true, heightScale);
			} else {
				positiveButton.setBackgroundDrawable(negativeButtonBackground);
				TextStyler.setStyledText(positiveButton, positiveText, 28, Typeface.NORMAL, Color.parseColor(StyleManager.getInstance().getColorString("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, true, heightScale);
			}
			
			positiveButton.setOnClickListener(positiveListener);
			
			// negative
			TextView negativeButton = new TextView(context);
			negativeButton.setGravity(Gravity.CENTER);
			negativeButton.setLayoutParams(new LinearLayout.LayoutParams((int)(255 * widthScale), (int) (70*heightScale)));
			// The negative button uses the filled positive background and text colour, which is
			// the opposite of the default styling of the first button.
			TextStyler.setStyledText(negativeButton, negativeText, 28, Typeface.NORMAL, Color.parseColor(StyleManager.getInstance().getColorString("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, true, heightScale);
			negativeButton.setBackgroundDrawable(positiveButtonBackground);
			
			// With a checkbox, a wrapper calls negativeListener with the CheckBoxView instead of
			// the clicked button, so the listener can read isSelected(). Without a checkbox, the
			// caller's listener is attached directly, and it may be null.
			View.OnClickListener onClickNegative = negativeListener;
			if(withCheckBox){
				onClickNegative = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(negativeListener != null){
							negativeListener.onClick(checkBox);
						}
					}
				};
			}
			negativeButton.setOnClickListener(onClickNegative);
			
			// Any other count adds no buttons, leaving the panel as an empty rounded strip.
			if(buttonCount == 1)
				buttonPanel.addView(positiveButton);
			else if(buttonCount == 2){
				buttonPanel.addView(positiveButton);
				buttonPanel.addView(negativeButton);
			}
			
			content.addView(buttonPanel);
			return content;
		}	
	}
	
	/**
	 * 선택 다이얼로그
	 * SelectDialog 현재 context, 테마, 아이템 리스트, 라디오버튼 선택위치, 최대크기설정 여부, 선택 onclicklistener를 설정해준다.
	 * adapter에 getview 함수에서 라디오버튼 상태를 설정해주며, 라디오버튼 선택 위치가 바뀌면 
	 * notifyDataSetInvalidated() 함수를 호출해준다.
	 * 아이템이 다이얼로그 최대 크기보다 크게되면 스크롤 처리가 되도록 해준다.
	 * 
	 *
	 */	
	public static class SelectDialog extends Dialog{
		private Context context;
		private double widthScale, heightScale;
		/**
		 * Raw list whose entries getView casts to String. A null list shows no rows.
		 */
		private ArrayList items;
		private AdapterView.OnItemClickListener itemClickListener;
		/**
		 * Stored but does not change the result: the layout runnable applies the same 430 design
		 * pixel cap either way.
		 */
		private boolean expanded;
		/**
		 * -1 means the first row shows as checked. The item click handler overwrites it with the
		 * tapped position.
		 */
		private int selectedIndex;
		private GradientDrawable background;
		private ItemAdapter adapter;
		
		public SelectDialog(Context context, int theme, ArrayList items, int selectedIndex, boolean expanded, AdapterView.OnItemClickListener itemClickListener){
			super(context, theme);
		    WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		    // Dims the background more heavily (0.85) than the loading dialog does.
		    lpWindow.dimAmount = 0.85f;
			getWindow().setAttributes(lpWindow);
			this.context = context;
			this.items = items;
			this.itemClickListener = itemClickListener;
			this.expanded = expanded;
			this.selectedIndex = selectedIndex;
		}
		
		@Override
		public void onAttachedToWindow() {
			boolean usingLockScreenFlag = SharedPreferenceHelper.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
			if(usingLockScreenFlag)
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}
			
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initBackground();
			setContentView(createContent());
		}
		
		private void initBackground(){
			widthScale = DisplayUtil.getWidthScale();
			heightScale = DisplayUtil.getHeightScale();
			
			// The corner radius is scaled by height, unlike ConfirmDialog, which scales its radius
			// by width.
			int cornerRadius = (int)(5 * heightScale);
			background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
	        background.setShape(GradientDrawable.RECTANGLE);
	        background.setCornerRadius(cornerRadius);
	        background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		}	
		
		private View createContent(){	
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			// The root uses AbsListView.LayoutParams to give it a 600-design-pixel width with
			// wrap_content height.
			content.setLayoutParams(new AbsListView.LayoutParams((int) (600*widthScale), AbsListView.LayoutParams.WRAP_CONTENT));
			content.setGravity(Gravity.CENTER);
			
			final ListView listView = new ListView(context);					
			listView.setLayoutParams(new LinearLayout.LayoutParams((int) (600*widthScale), LinearLayout.LayoutParams.WRAP_CONTENT));
			adapter = new ItemAdapter(context, items);
			listView.setAdapter(adapter);
			listView.setDivider(new ColorDrawable(0xFFCED4DA));
			listView.setDividerHeight(1);
			// The padding insets the rows from the rounded white background on every side.
			listView.setPadding((int)(40*widthScale), (int)(11*heightScale), (int)(40*widthScale), (int)(11*heightScale));
			listView.setBackgroundDrawable(background);
			listView.setVerticalScrollBarEnabled(false);
			// A transparent selector removes the press highlight, so only the radio buttons show
			// which row is selected.
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Runs after layout. A list at least 430 design pixels tall is fixed at that height so
			// it scrolls; for example, with heightScale 1.5 the cap is 645 px. A shorter list
			// stays wrap_content.
			listView.post(new Runnable() {
				@Override
				public void run() {
					if(expanded){
						if(listView == null || listView.getHeight() < (int)(430*heightScale)){
							return;
						}
						listView.setLayoutParams(new LinearLayout.LayoutParams((int) (600*widthScale), (int)(430*heightScale)));
					} else {
						if(listView == null || listView.getHeight() < (int)(430*heightScale)){
							return;
						}
						listView.setLayoutParams(new LinearLayout.LayoutParams((int) (600*widthScale), (int)(430*heightScale)));
					}
				}
			});
			// Records the tapped position first and invalidates the adapter so every visible radio
			// is redrawn. The caller's listener is then invoked with the original arguments.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					if(adapter != null){
						selectedIndex = position;
						adapter.notifyDataSetInvalidated();
					}
					if(itemClickListener != null){
						itemClickListener.onItemClick(parent, view, position, id);
					}
				}
			});
			// Only indices above 0 scroll the list. Index 0 and the -1 default already start at
			// the top.
			if(selectedIndex > 0)listView.setSelection(selectedIndex);
			
			content.addView(listView);
			return content;
		}
		
		/**
		 * A non-static inner class, so getView can read the enclosing dialog's scales and current
		 * selectedIndex directly.
		 */
		public class ItemAdapter extends BaseAdapter{
			private List items;
			private Context context;
			
			public ItemAdapter(Context context, List items){
				this.context = context;
				this.items = items;
			}

			public int getCount() {
				// A null list gives a count of 0 instead of throwing.
				if(items == null){
					return 0;
				}
				return items.size();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(int position, View convertView,	ViewGroup parent) {
				LinearLayout row;
				TextView text;
				RadioButtonView radio;
				
				// New rows create the label and radio with ids 0 and 1. Recycled rows find those
				// children by the same ids instead of rebuilding them.
				if(convertView == null){
					row = new LinearLayout(context);
					row.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int)(67*heightScale)));
					row.setGravity(Gravity.CENTER_VERTICAL);
					
					text = new TextView(context);
					// Zero width with weight 1 makes the label take all the width left of the
					// radio, and the right margin keeps a gap before the radio.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
					lp.rightMargin = (int)(55*widthScale);
					text.setLayoutParams(lp);
					text.setGravity(Gravity.CENTER_VERTICAL);
					text.setId(0);
					
					radio = new RadioButtonView(context);
					radio.setLayoutParams(new LinearLayout.LayoutParams((int)(30*widthScale), (int)(30*heightScale)));
					int padding = (int)(5*heightScale);
					radio.setPadding((int)(5*widthScale), padding, (int)(5*widthScale), padding);
					radio.setId(1);
					
					row.addView(text);
					row.addView(radio);
				} else{
					row = (LinearLayout) convertView;
					text = (TextView) row.findViewById(0);
					radio = (RadioButtonView) row.findViewById(1);
				}
				// Each item is cast to String, so a non-String element throws ClassCastException
				// while binding.
				TextStyler.setStyledText(text, (String)items.get(position), 25, Typeface.NORMAL, Color.parseColor("#495057"), null, 0, 1, TextUtils.TruncateAt.END, false, heightScale);
				// With selectedIndex -1, only position 0 is checked; otherwise only the row equal
				// to selectedIndex is checked. For example, selectedIndex 3 checks the fourth row.
				if((selectedIndex == -1?position==0:selectedIndex==position)){
					radio.setChecked(true);
				} else{
					radio.setChecked(false);
				}				
				return row;
			}
		}
	}		
}
