/*
 * Shows the app's modal dialogs through static methods. Most follow one pattern: dismiss the
 * dialog held in currentDialog, build a MessageDialog from a layout, fill its title, content and
 * button texts, wire its buttons, and show it. Integer text arguments are string resource ids,
 * where -1 usually means keep the layout's own text. Most button handlers, inline ones and the
 * package's listener classes alike, read currentDialog at click time, dismiss it, and only then
 * call the caller's callback, so a dialog that the callback opens stays up. Every method that
 * assigns currentDialog does so while holding the MessageDialog.class lock.
 */
package com.dordavia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.view.NumericWheelAdapter;
import com.dordavia.view.WheelView;

public final class MessageDialog extends Dialog {
	
	private static Dialog pendingDialog;
	/**
	 * Dialog most recently shown by any show method. It is package-private so the listener classes
	 * and DelayedFinishTask can dismiss it. Each show method overwrites it, and handlers read it
	 * when they run rather than keeping their own reference, so they act on whatever is current at
	 * that moment.
	 */
	static Dialog currentDialog;
	/**
	 * Back-key cancel flag that onCreate applies. Both constructors overwrite the default.
	 */
	private boolean cancelable = true;
	/**
	 * Kept apart from currentDialog, so a download progress dialog is neither dismissed nor
	 * replaced when the other show methods run.
	 */
	static Dialog downloadDialog;
	
	/**
	 * cancelable decides whether the back key can cancel. Closing on an outside touch is set
	 * separately by each caller.
	 */
	private MessageDialog(Context context, int layout, boolean cancelable) {
		// setContentView inflates the layout right away, so callers can use findViewById on the
		// new dialog before show is called.
		super(context, R.style.MyDialog);
		this.cancelable = cancelable;
		setContentView(layout);
	}
	
	/**
	 * Uses a view the caller has already built instead of a layout id. The back key always cancels
	 * this form.
	 */
	private MessageDialog(Context context, View v ) {
		super(context, R.style.MyDialog);
		this.cancelable = true;
		setContentView(v);
	}
	
	/**
	 * Closes the current dialog if there is one but leaves the field pointing at it.
	 * dismissCurrent does the same check.
	 */
	public static void dismissActive() {
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
	}
	
	/**
	 * Shows a dialog that neither the back key nor an outside touch can close. The scheduled
	 * DelayedFinishTask closes it 2.5 seconds later and may also finish the activity.
	 */
	public static synchronized void showNfcSending(final Context context, String message, final boolean finish) {
		if(context!=null){
			// Any exception from dismissing the previous dialog is ignored, so the new dialog is
			// still shown.
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog = new MessageDialog(context, R.layout.dialog_send_nfcdata,false);
			if(!AppUtils.isEmpty(message))((TextView)currentDialog.findViewById(R.id.nfccmdinfo)).setText(message);
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.show();
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, normally the UI thread. The 2500 ms delay is counted from here, after
			// show.
			new Handler().postDelayed(new DelayedFinishTask(finish, context),2500);
		 }
	}
	
	/** 显示是否修改device用户名对话框*/
	public static void showCustomView(final Context context,View view,final ActionCallback callback) {
		// Passes the call through unchanged. See showCustomViewDialog for the view ids this needs.
		showCustomViewDialog(context,view, callback);
	}
	
	/**显示普通文本对话框*/ 
	public static void showPlainTip(final Context context, String message, final ActionCallback callback) {
		// Passes the call through unchanged to showPlainTipDialog.
		showPlainTipDialog(context, message, callback);
	}
	
	/**显示普通文本对话框<msg>*/
	public static void showTipWithMessage(final Context context, String message, final ActionCallback callback) {
		// The title is always kindlyReminder. Both the back key and an outside touch close the
		// dialog, and no dismiss listener is set.
		showTipText(context, R.string.kindlyReminder, message, callback, null);
	}
	
	public static void showTipWithMessage(final Context context, String message, final boolean cancelable, final ActionCallback callback,
			final CompleteCallback cancellationCallback) {
		// Here cancelable is the outside-touch flag. The back key always cancels, because
		// showTipDialog builds the dialog with true. cancellationCallback runs only from the
		// cancel button, not on a back-key cancel.
		showTipDialog(context, R.string.kindlyReminder, message, cancelable, cancellationCallback, callback, null);
	}
	
	public static void showTipWithMessage(final Context context, String message, final ActionCallback callback,
			DialogInterface.OnDismissListener onDismissListener) {
		// Same as the three-argument form, but onDismissListener is also attached to the dialog.
		showTipText(context, R.string.kindlyReminder, message, callback, onDismissListener);
	}
	
	/** 显示温度选择对话框
	 * @param temperature the temperature selected at first*/
	public static synchronized void showTemperatureSelector(Context context,int temperature,final DialogSelectCallback callback) {
		// The dialog's back key can cancel it, and the default outside-touch behaviour is left as
		// it is.
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog = new MessageDialog(context, R.layout.dialog_temperature_selector,true);
			final WheelView w_temperature = (WheelView) currentDialog.findViewById(R.id.temperature);
			// The wheel covers -20 to 40 in steps of one, which is 61 items, index 0 to 60.
			w_temperature.setAdapter(new NumericWheelAdapter(-20, 40, null));
			w_temperature.setCyclic(true);
			// the wheel starts at -20, so the item index is offset by 20
			w_temperature.setCurrentItem(temperature+20);
			// textSize is assigned directly in pixels, taken from a dimension resource.
			w_temperature.textSize=context.getResources().getDimensionPixelSize(R.dimen.time_selector);
			currentDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cancel button only closes the dialog. The callback is never told.
					currentDialog.dismiss();
				}
			});
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback closes the dialog once it accepts the value.
					if (callback != null) {
						// Passes currentDialog as read at click time, so the callback can dismiss
						// it once the value is accepted.
						callback.onItemSelected(w_temperature.getCurrentItemValue(), currentDialog);
					}
				}
			});
			currentDialog.show();
		}
	}
	
	/** 显示学习成功提示框
	 * @param context
	 */
	public static synchronized void showStudySucceedTip(Context context, int tip) {
		// tip is a string resource id. With -1 the layout's default content text stays.
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			// The back key cannot cancel this dialog, and the outside touch is turned off below,
			// so the enter button is the user's only way to close it.
			currentDialog =new MessageDialog(context,R.layout.dialog_diy_tipshow,false);
			TextView title=(TextView) currentDialog.findViewById(R.id.dialog_title);
			TextView content=(TextView) currentDialog.findViewById(R.id.dialog_content);
			TextView dialog_enter=(TextView) currentDialog.findViewById(R.id.dialog_enter);
			ImageView image = (ImageView)currentDialog.findViewById(R.id.ima);
			// The image is GONE, so it takes no space.
			image.setVisibility(View.GONE);
			title.setText(context.getResources().getString(R.string.string_studySucceed));
			if (-1 != tip) {
				content.setText(context.getResources().getString(tip));
			}
			dialog_enter.setText(context.getResources().getString(R.string.enter));
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(currentDialog!=null)currentDialog.dismiss();
				}
			});
			currentDialog.show();
		}
	}
	
	/** 显示带标题和文本内容的提示框，不显示动画图片
	 * @param title 标题 如果没有title 传-1
	 * @param content 内容信息
	 */
	public static synchronized void showMessageTip(Context context, int title, String content) {
		// Same layout as showStudySucceedTip with the image hidden. Title -1 or empty content keep
		// the layout's texts, and only the enter button closes the dialog.
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog =new MessageDialog(context,R.layout.dialog_diy_tipshow,false);
			TextView ttitle=(TextView) currentDialog.findViewById(R.id.dialog_title);
			TextView tcontent=(TextView) currentDialog.findViewById(R.id.dialog_content);
			TextView dialog_enter=(TextView) currentDialog.findViewById(R.id.dialog_enter);
			ImageView image = (ImageView)currentDialog.findViewById(R.id.ima);
			image.setVisibility(View.GONE);
			if (-1 != title) {
				ttitle.setText(context.getResources().getString(title));
			}
			if(!AppUtils.isEmpty(content)){
				tcontent.setText(content);
			}
			dialog_enter.setText(context.getResources().getString(R.string.enter));
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(currentDialog!=null)currentDialog.dismiss();
				}
			});
			currentDialog.show();
		}
	}
	
	
	/**显示时间选择对话框
	 * @param hour 当前显示时间
	 */
	public static synchronized void showTimeSelector(Context context,int hour,int minutes,final TwoValueCallback callback) {
		// Both wheels start at 0, so an item index equals its value. For example, hour 7 and
		// minutes 30 select items 7 and 30, shown as "07" and "30".
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog = new MessageDialog(context, R.layout.dialog_dateselector,true);
			final WheelView w_hour = (WheelView) currentDialog.findViewById(R.id.hour);
			final WheelView w_minute = (WheelView) currentDialog.findViewById(R.id.minute);

			// "%02d" pads single digits, so 7 shows as "07".
			w_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			w_hour.setCyclic(true);
			w_hour.setCurrentItem(hour);
			w_hour.textSize=context.getResources().getDimensionPixelSize(R.dimen.time_selector);
			w_minute.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			w_minute.setCyclic(true);
			w_minute.setCurrentItem(minutes);
			w_minute.textSize=context.getResources().getDimensionPixelSize(R.dimen.time_selector);
			currentDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
				}
			});
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the callback runs, so a dialog that the
					// callback opens becomes currentDialog and is not closed by this click.
					currentDialog.dismiss();
					if (callback != null) {
						// Hour first, then minute.
						callback.onValuesSelected(w_hour.getCurrentItemValue(), w_minute.getCurrentItemValue());
					}
				}
			});
			currentDialog.show();
		}
	}
	
	/**显示学习中提示框，内容含换行时第一行用大字体显示
	 * @param context
	 * @param content 内容信息
	 */
	public static synchronized void showStudyingTip(final Context context, String content, final ActionCallback callback) {
		// Shows a progress tip with a running animation that the back key and outside touches
		// cannot close. Only the button closes it, and the button stops the animation first.
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog =new MessageDialog(context,R.layout.dialog_diy_tipshow,false);
			TextView title=(TextView) currentDialog.findViewById(R.id.dialog_title);
			TextView txtcontent=(TextView) currentDialog.findViewById(R.id.dialog_content);
			TextView dialog_enter=(TextView) currentDialog.findViewById(R.id.dialog_enter);
			ImageView i=(ImageView) currentDialog.findViewById(R.id.ima);
			// The ima view in dialog_diy_tipshow must hold an AnimationDrawable. Any other
			// drawable makes this cast throw.
			final AnimationDrawable animationDrawable = (AnimationDrawable) i.getDrawable();
			animationDrawable.start();
			title.setText(context.getResources().getString(R.string.string_studing));
			dialog_enter.setText(context.getResources().getString(R.string.string_studycancel));
			
			if(!AppUtils.isEmpty(content)){
				// When the text has a newline, everything before the first newline gets the big
				// style, and the rest, starting with the newline itself, gets the small style.
				if(content.contains("\n")){
					SpannableString highlightedMessage = new SpannableString(content);
			        // For example, "Learning\nPress key" is 18 characters: characters 0 to 8 are
			        // big and 8 to 18 are small.
			        highlightedMessage.setSpan(new TextAppearanceSpan(context, R.style.stylebig_BlackTextcolor), 0,content.indexOf("\n"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        highlightedMessage.setSpan(new TextAppearanceSpan(context, R.style.stylesmall_BlackTextcolor), content.indexOf("\n"), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        txtcontent.setText(highlightedMessage, TextView.BufferType.SPANNABLE);
				}else txtcontent.setText(content);
			}
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					animationDrawable.stop();
					currentDialog.dismiss();
					if (callback != null)
						callback.onConfirm();
				}
			});
			currentDialog.show();
		}
	}
	
	/**
	 * @param context
	 * @param title 标题 如果没有title 传-1
	 * @param content 内容信息 如果没有content 传-1
	 * @param process 确定按钮的文字 如果没有process 传-1
	 */
	public static synchronized void showAnimatedTip(Context context,int title, int content, int process, final ActionCallback callback) {
		// Works like showStudyingTip, but every text is a resource id and the button label can be
		// set. With content -1 the content view is set to an empty string instead of keeping the
		// layout text.
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog =new MessageDialog(context,R.layout.dialog_diy_tipshow,false);
			TextView ttitle=(TextView) currentDialog.findViewById(R.id.dialog_title);
			TextView tcontent=(TextView) currentDialog.findViewById(R.id.dialog_content);
			TextView dialog_enter=(TextView) currentDialog.findViewById(R.id.dialog_enter);
			ImageView image = (ImageView)currentDialog.findViewById(R.id.ima);
			final AnimationDrawable animationDrawable = (AnimationDrawable) image.getDrawable();
			animationDrawable.start();
			if (-1 != title) {
				ttitle.setText(context.getResources().getString(title));
			}
			if (-1 != process) {
				dialog_enter.setText(context.getResources().getString(process));
			}
			String hi="";
			if (-1 != content) {
				hi=context.getResources().getString(content);
			}
			// The first line is styled big and the rest small, the same way as in showStudyingTip.
			if(hi.contains("\n")){
				SpannableString highlightedMessage = new SpannableString(hi);
		        highlightedMessage.setSpan(new TextAppearanceSpan(context, R.style.stylebig_BlackTextcolor), 0,hi.indexOf("\n"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        highlightedMessage.setSpan(new TextAppearanceSpan(context, R.style.stylesmall_BlackTextcolor), hi.indexOf("\n"), hi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        tcontent.setText(highlightedMessage, TextView.BufferType.SPANNABLE);
			}else tcontent.setText(hi);
			
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					animationDrawable.stop();
					currentDialog.dismiss();
					if (callback != null)
						callback.onConfirm();
				}
			});
			currentDialog.show();
		}
	}
	
	/**
	 * Public four-argument form that delegates with no dismiss listener. Back key and outside
	 * touch both close the dialog.
	 */
	public static void showTipText(final Context context, int title, String message, final ActionCallback callback) {
		showTipText(context, title, message, callback, null);
	}
	
	/**显示下载提示框
	 * */
	public static void showDownloadTip(final Context context, ActionCallback callback) {
		// Both button texts keep the layout defaults. The false is passed through showSingTip as
		// the outside-touch flag, so only the back key or a button closes the dialog.
		showSingTip(context, R.string.kindlyReminder, R.string.string_downloadYunTip, -1, -1,false, callback, (DialogInterface.OnDismissListener) null);
	}
	
	public static void showDownloadSucceedTip(final Context context, ActionCallback callback) {
		// Reaches the gravity overload of showSingTip through showTip, so it uses dialog_sing_tip
		// with the default enter text and a back key that does not cancel.
		showTip(context, R.string.kindlyReminder, R.string.string_downloadSucceed, -1, callback);
	}
	
	/**显示下载进度对话框*/
	public static Dialog showDownloadProgress(final Context context, final ActionCallback callback) {
		if(context!=null){
			// Only the previous download dialog is replaced. currentDialog is left alone.
			if(downloadDialog!=null)downloadDialog.dismiss();
			downloadDialog = null;
			downloadDialog =new MessageDialog(context,R.layout.dialog_download_tipshow,false);
			TextView textv=(TextView) downloadDialog.findViewById(R.id.dialog_title);
			textv.setText(context.getResources().getString(R.string.string_fileDownloading));
			Button button = (Button) downloadDialog.findViewById(R.id.dialog_enter);
			button.setText(context.getResources().getString(R.string.string_cancelDownLoad));
			// The button only tells the callback. The dialog stays open until someone dismisses
			// the returned reference or downloadDialog.
			downloadDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (callback != null)
						callback.onConfirm();
				}
			});
			downloadDialog.show();
			return downloadDialog;
		}
		return null;
	}
	
	/** 文本提示对话框 带有（取消，确定）按钮
	 * @param title 提示标题
	 * @param message 提示内容
	 * @param cancelText 取消按钮文字，不需要时传-1
	 * @param enterText 确定按钮文字，不需要时传-1
	 * @param cancelable 点击对话框外部是否可关闭
	 * @param callback 点击确定的回调*/ 
	public static void showSingTip(final Context context, int title, int message,final int cancelText, final int enterText,boolean cancelable,
			final ActionCallback callback,final DialogInterface.OnDismissListener dismissListener) {
		// Here cancelable becomes showTipWithCancel's outside-touch flag. The back key always
		// cancels, and there is no cancel callback.
		showTipWithCancel(context, title, message,cancelText, enterText,cancelable,true,null, callback,dismissListener);
	}
	/** 单按钮文本提示对话框
	 * @param context
	 * @param title 提示标题
	 * @param message 提示内容
	 * @param gravity 内容的对齐方式
	 * @param enterText 确定按钮文字，null时传-1
	 * @param cancelable 点返回键是否可取消dialog
	 * @param callback
	 * @param dismissCallback
	 */
	public static synchronized void showSingTip(final Context context, int title, int message, final int gravity,
			final int enterText, boolean cancelable, final ActionCallback callback,final DismissCallback dismissCallback) {
		// Single-button tip. cancelable is the back-key flag here, and outside-touch behaviour is
		// left at the dialog default.
		if (context != null) {
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog =new MessageDialog(context,R.layout.dialog_sing_tip,cancelable);
			TextView textv=(TextView) currentDialog.findViewById(R.id.dialog_title);
			TextView tcontent=(TextView) currentDialog.findViewById(R.id.dialog_content);
			Button button = (Button) currentDialog.findViewById(R.id.dialog_enter);
			
			if (-1 != title) {
				textv.setText(context.getResources().getString(title));
			}
			if (-1 != message) {
				tcontent.setText(context.getResources().getString(message));
			}
			// gravity is applied to the content text exactly as given, for example Gravity.LEFT.
			tcontent.setGravity(gravity);
			if(-1!= enterText){
				button.setText(context.getResources().getString(enterText));
			}
			
			// What the enter button does is decided by PopupDismissClick, built from callback.
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new PopupDismissClick(callback));
			// A dismiss listener fires on every dismissal. That includes a later show call
			// dismissing this dialog, not only the button or the back key.
			currentDialog.setOnDismissListener(new DismissCallbackListener(dismissCallback));
			currentDialog.show();
		}
	}
	/**
	 * Fixed title and content with a single button. The back key and outside touches close the
	 * dialog without calling callback, while the button closes it and then calls callback.
	 */
	private static synchronized void showNoDetailDialog(final Context context,final ActionCallback callback) {
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog = new MessageDialog(context, R.layout.dialog_tipshow_no,true);
			currentDialog.setCanceledOnTouchOutside(true);
			TextView title_tv = (TextView) currentDialog.findViewById(R.id.dialog_title);
			TextView content_tv = (TextView) currentDialog.findViewById(R.id.dialog_content);
			title_tv.setText(context.getResources().getString(R.string.kindlyReminder));
			content_tv.setText(context.getResources().getString(R.string.string_device_detail_no_));
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if(callback!=null)callback.onConfirm();
				}
			});
			currentDialog.show();
		}
	}
	public static void showNoDetailTip(final Context context,  final ActionCallback callback){
		showNoDetailDialog(context,callback);
	}
	/**
	 * Uses the dialog_tipshow_doorlock layout with the kindlyReminder title. message -1 keeps the
	 * layout's content text.
	 */
	private static void showDoorlockTip(final Context context, int message, final ActionCallback callback){
		if(context!=null){
    	// The block locks MessageDialog.class, the same monitor the synchronized static methods
    	// use, so it excludes them as well.
    	synchronized (MessageDialog.class) {
    		try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog = new MessageDialog(context, R.layout.dialog_tipshow_doorlock,true);
			currentDialog.setCanceledOnTouchOutside(true);
			TextView title_tv = (TextView) currentDialog.findViewById(R.id.dialog_title);
			TextView content_tv = (TextView) currentDialog.findViewById(R.id.dialog_content);
			title_tv.setText(context.getResources().getString(R.string.kindlyReminder));
			if(-1!=message){
				content_tv.setText(context.getResources().getString(message));
			}
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if(callback!=null){callback.onConfirm();}
				}
			});
			currentDialog.show();
		}
		}
	}
	/**
	 * The caller's view must contain the dialog_title, dialog_cancel and dialog_enter ids. If one
	 * is missing, findViewById returns null and the calls below throw.
	 */
	private static void showCustomViewDialog(final Context context,View dialog, final ActionCallback callback){
		if(context!=null){
    	synchronized (MessageDialog.class) {
    		try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog = new MessageDialog(context, dialog);
			currentDialog.setCanceledOnTouchOutside(true);
			TextView title_tv = (TextView) currentDialog.findViewById(R.id.dialog_title);
			// The title is always overwritten with string_username_change, whatever the view
			// holds.
			title_tv.setText(context.getResources().getString(R.string.string_username_change));
			currentDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel closes the dialog without calling callback, just like an outside
					// touch or the back key.
					currentDialog.dismiss();
				}
			});
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if(callback!=null){callback.onConfirm();}
				}
			});
			currentDialog.show();
		}
		}
	}
	public static void showTip(Context context,int content,int process,int gravity,ActionCallback callback){
		showSingTip(context, content, process,3, gravity, callback);
	}
	/**
	 * content becomes the title and process the message. Button texts keep the layout defaults,
	 * the back key cancels, outside touches close the dialog, and dismissListener is attached.
	 */
	public static void showTip(Context context, int content, int process ,ActionCallback callback ,
			DialogInterface.OnDismissListener dismissListener) {
		showSingTip(context, content, process, -1, -1,true, callback, dismissListener);
	}
	/**
	 * cancelable controls outside-touch closing. The back key always cancels.
	 */
	public static void showKindlyTip(Context context, int message,boolean cancelable, final ActionCallback callback) {
		showSingTip(context, R.string.kindlyReminder, message,-1,-1,cancelable, callback, (DialogInterface.OnDismissListener) null);
	}
	
	/**
	 * Uses the doorlock layout, which both the back key and an outside touch close.
	 */
	public static void showKindlyTip(Context context, int message,final ActionCallback callback) {
		showDoorlockTip(context,message, callback);
	}
	/**
	 * The back key cancels but an outside touch does not, and dismissListener is attached.
	 */
	public static void showKindlyTip(Context context, int message,final ActionCallback callback,
			DialogInterface.OnDismissListener dismissListener) {
		showSingTip(context, R.string.kindlyReminder, message,-1,-1,false, callback, dismissListener);
	}
	
	/**
	 * Dialog.onCreate runs on the first show. Any setCancelable call made between construction and
	 * show is therefore overwritten by the constructor's flag.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCancelable(cancelable);
	}
	
	/**
	 * Uses the gravity overload with a back key that does not cancel and no dismiss callback.
	 */
	public static void showSingTip(Context context, int title, int message,final int gravity, final int enterText, final ActionCallback callback) {
		showSingTip(context, title, message, gravity, enterText, false, callback, (DismissCallback) null);
	}
	
	/**
	 * Two-button tip on dialog_tipshow. The back key always cancels, touch_out controls outside
	 * touches, and cancelCallback runs only when the cancel button is pressed.
	 */
	private static synchronized void showTipDialog(final Context context, int title, String message, final boolean touch_out, final CompleteCallback cancelCallback, final ActionCallback confirmCallback, DialogInterface.OnDismissListener dismissListener) {
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog =new MessageDialog(context,R.layout.dialog_tipshow,true);
			currentDialog.setCanceledOnTouchOutside(touch_out);
			TextView ttitle=(TextView) currentDialog.findViewById(R.id.dialog_title);
			TextView ttext=(TextView) currentDialog.findViewById(R.id.dialog_content);
			if (-1 != title) {
				ttitle.setText(context.getResources().getString(title));
			}
			// Title -1 or an empty message keep the layout's texts.
			if(!AppUtils.isEmpty(message)){
				ttext.setText(message);
			}
			currentDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new CancelDialogListener(cancelCallback));
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new ConfirmDialogListener(confirmCallback));
			if (dismissListener !=null)
				currentDialog.setOnDismissListener(dismissListener);
			currentDialog.show();
		}
	}
	
	/**
	 * Private form that everything else funnels into showTipDialog, with outside touches closing
	 * the dialog and no cancel callback.
	 */
	private static void showTipText(final Context context, int title, String message, final ActionCallback callback,
			final DialogInterface.OnDismissListener dismissListener) {
		showTipDialog(context, title, message, true, null, callback, dismissListener);
	}
	
	/**
	 * @param context
	 * @param title 标题 如果没有title 传-1
	 * @param success 成功或者失败 true成功 反之失败
	 * @param content 提示信息 如果没有content 传-1
	 */
	public static synchronized void showNfcResult(final Context context,int title, final boolean success,int content) {
		// context must be an Activity, because it is cast when computing the width.
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog = new MessageDialog(context, R.layout.dialog_nfc_option_result ,true);
			if(-1!=title){
				((TextView) currentDialog.findViewById(R.id.txtTitle))
				.setText(context.getResources().getString(title));
			}
			
			// Success shows the checked icon with green info text. Failure shows the failed icon
			// with red text.
			if(success){
				((ImageView) currentDialog.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(R.drawable.icon_checked));
				((TextView) currentDialog.findViewById(R.id.txtInfo)).setTextColor(context.getResources().getColor(R.color.green));
			}else{
				((ImageView) currentDialog.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(R.drawable.icon_checked_failed));
				((TextView) currentDialog.findViewById(R.id.txtInfo)).setTextColor(context.getResources().getColor(R.color.red));
			}
			if(-1!=content)((TextView) currentDialog.findViewById(R.id.txtInfo)).setText(context.getResources().getString(content));
			LinearLayout layout2 = (LinearLayout) currentDialog.findViewById(R.id.warp);  
			// The content width is the screen width minus 30 dip converted by AppUtils.dip2px. The
			// height wraps the content.
			LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(AppUtils.getScreenWidth((Activity )context)-AppUtils.dip2px(context, 30), LinearLayout.LayoutParams.WRAP_CONTENT);
			para2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL ;
			layout2.setLayoutParams(para2);  
			// Tapping the content wrapper also closes the dialog, as an outside touch does.
			layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(currentDialog!=null)
						currentDialog.dismiss();
				}
			});
			currentDialog.setCanceledOnTouchOutside(true);
			currentDialog.show();
			// After 2.5 seconds this closes whatever currentDialog is at that moment.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(currentDialog!=null)
						currentDialog.dismiss();
				}
			},2500);
		 }
	}
	
	//显示<取消|确定>提示框，该提示框支持返回键
		public static synchronized void showEnterOrCancel(final Context cxt,
				String message, final ActionCallback confirmCallback,
				final CompleteCallback cancelCallback) {
			// The back key cancels the dialog, but that path does not call cancelCallback. Only
			// the cancel button does, and it dismisses before the callback runs.
			if (cxt != null) {
	 
				try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
	 
				currentDialog =new MessageDialog(cxt,R.layout.dialog_enter_or_cancel,true);
				TextView tt=(TextView) currentDialog.findViewById(R.id.dialog_content);
				Button btnConfirm=(Button) currentDialog.findViewById(R.id.dialog_enter);
				Button btnCancel=(Button) currentDialog.findViewById(R.id.dialog_cancel);
	 
				// The content is left-aligned. An empty message keeps the layout's own text.
				tt.setGravity(Gravity.LEFT);
	 
				if(!AppUtils.isEmpty(message))tt.setText(message);
	 
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentDialog != null)
							currentDialog.dismiss();
						if (confirmCallback != null) {
							confirmCallback.onConfirm();
						}
					}
	 
				});
	 
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentDialog != null)
							currentDialog.dismiss();
						if (cancelCallback != null) {
							cancelCallback.onComplete();
						}
					}
				});
				currentDialog.show();
			}
		}
	 
		/**
		 * The lock is taken before the null check. The dialog closes itself after 2.5 seconds, or
		 * on the back key.
		 */
		public static void showNewTip(Context context) {
			synchronized (MessageDialog.class) {
				if(context!=null){
					try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
					currentDialog =new MessageDialog(context,R.layout.dialog_tip,true);
					TextView ttext=(TextView) currentDialog.findViewById(R.id.dialog_content);
					// The null check tolerates a dialog_tip layout without a dialog_content view.
					if(ttext!=null)ttext.setText(context.getResources().getString(R.string.string_isnew));
					currentDialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(currentDialog!=null)
								currentDialog.dismiss();
						}
					},2500);
				}
			}
		}
	/**
	 * Most general two-button tip. touchout controls outside touches and cancelable controls the
	 * back key. Text ids of -1 keep the layout's texts, and each callback runs only from its own
	 * button, after the dismiss.
	 */
	public static  void showTipWithCancel(Context context, int title, int message, int cancelText, int enterText, boolean touchout, boolean cancelable,
			final CompleteCallback cancelCallback, final ActionCallback confirmCallback, final DialogInterface.OnDismissListener dismissListener) {
    	synchronized (MessageDialog.class) {
    		if(context!=null){
    			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
    			currentDialog =new MessageDialog(context,R.layout.dialog_tipshow,cancelable);
    			currentDialog.setCanceledOnTouchOutside(touchout);
    			TextView ttitle=(TextView) currentDialog.findViewById(R.id.dialog_title);
    			TextView ttext=(TextView) currentDialog.findViewById(R.id.dialog_content);
    			if (-1 != title) {
					ttitle.setText(context.getResources().getString(title));
				}
				if(-1 != message){
					ttext.setText(context.getResources().getString(message));
				}
				if(-1!=cancelText){
					((Button) currentDialog.findViewById(R.id.dialog_cancel)).setText(context.getResources().getString(cancelText));
				}
				if(-1!=enterText){
					((Button) currentDialog.findViewById(R.id.dialog_enter)).setText(context.getResources().getString(enterText));
				}
				currentDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new CancelListener(cancelCallback));
				currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new ConfirmListener(confirmCallback));
				// dismissListener is attached only when one is given.
				if ( dismissListener != null){
					currentDialog.setOnDismissListener(dismissListener);
				}
				currentDialog.show();
			}
		}
	}
	
	/**
	 * The title is fixed to the tip string and the message is left-aligned. The back key cannot
	 * cancel, so the enter button, through TipConfirmListener, is the way out.
	 */
	private static synchronized void showPlainTipDialog(Context context, String message, final ActionCallback callback) {
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog =new MessageDialog(context,R.layout.dialog_sing_tip,false);
			TextView ttitle=(TextView) currentDialog.findViewById(R.id.dialog_title);
			TextView ttext=(TextView) currentDialog.findViewById(R.id.dialog_content);
			currentDialog.findViewById(R.id.dialog_enter);
			ttitle.setText(context.getResources().getString(R.string.tip));
			if(!AppUtils.isEmpty(message))ttext.setText(message);
			ttext.setGravity(Gravity.LEFT);
			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new TipConfirmListener(callback));
			currentDialog.show();
		}
    }
	
	/**
	 * Closes the current dialog if there is one. The field keeps its reference.
	 */
	public static void dismissCurrent() {
		if (currentDialog != null)
			currentDialog.dismiss();
	}
	
	/**
	 * Closes pendingDialog if it is set.
	 */
	public static void dismissPending() {
		if (pendingDialog != null)
			pendingDialog.dismiss();
	}
	
	// 显示普通文本对话框
	public static synchronized void showTitledTip(final Context context,String title, String message, final DismissCallback callback) {
		// Single-button tip whose text comes from strings, not resource ids. Empty strings keep
		// the layout's texts, and the back key, an outside touch or the button all close the
		// dialog.
		if (context != null) {

			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}

			currentDialog =new MessageDialog(context,R.layout.dialog_sing_tip,true);
			currentDialog.setCanceledOnTouchOutside(true);
			TextView ttitle=(TextView) currentDialog.findViewById(R.id.dialog_title);
			TextView tcontent=(TextView) currentDialog.findViewById(R.id.dialog_content);

			if(!AppUtils.isEmpty(title)) ttitle.setText(title);
			if(!AppUtils.isEmpty(message)) tcontent.setText(message);

			currentDialog.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (currentDialog != null) {
						currentDialog.dismiss();
					}

				}
			});
			// callback.onDismissed runs on every dismissal, including when a later show call
			// replaces this dialog.
			currentDialog.setOnDismissListener(new Dialog.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (callback != null) {
						callback.onDismissed();
					}
				}
			});
			currentDialog.show();
		}
	}

	// 显示普通文本对话框
	public static void showTitledTip(final Context context, String message,
                                     final DismissCallback callback) {
		// Same as the four-argument form with an empty title string.
		showTitledTip(context, "", message, callback);
	}
	
	/**显示空nfc*/
	public static synchronized void showEmptyNfc(Context context,View.OnClickListener cancel) {
		// Only the new_config button is wired, to the caller's listener, which is responsible for
		// any dismiss. The back key cancels but an outside touch does not.
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog = new MessageDialog(context, R.layout.dialog_empty_nfc ,true);  
			currentDialog.findViewById(R.id.new_config).setOnClickListener(cancel);
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.show();
		 }
	}
	
	/**
	 * The caller's listeners are wired by position: ok to btnClearContent, cacel to btnSend,
	 * config to btnChangCmd. No dismiss is added here, and the back key still cancels.
	 */
	public static synchronized void showTextNodeNfc(Context context,String info,View.OnClickListener ok,View.OnClickListener cacel,View.OnClickListener  config) {
		if(context!=null){
			try{if(currentDialog!=null)currentDialog.dismiss();}catch(Exception ex){}
			currentDialog = new MessageDialog(context, R.layout.dialog_textnode_nfc ,true);  
			if(!AppUtils.isEmpty(info))((TextView)currentDialog.findViewById(R.id.nfccmdinfo)).setText(info);
			currentDialog.findViewById(R.id.btnClearContent).setOnClickListener(ok);
			currentDialog.findViewById(R.id.btnSend).setOnClickListener(cacel);
			currentDialog.findViewById(R.id.btnChangCmd).setOnClickListener(config);
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.show();
		 }
	}
}
