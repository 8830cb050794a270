/*
 * Runs the waiting screen during host Wi-Fi configuration. Each onResume with a network starts a
 * frame animation, a quiet looping sound when the ringer is in normal mode, a timeout message
 * delayed by one second, and a new WifiScanRunnable thread. onPause and onDestroyView set the
 * static cancelled flag, interrupt and drop the thread, stop the animation and release the player.
 * showConfigUpload moves on to ConfigUploadFragment and stops the same things. Other threads read
 * cancelled through isCancelled.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.NetworkChecker;

import java.io.IOException;

public class ConfigConnectWifiFragment extends BaseFragment {
	private final String tag = "ConfigConnectWifiFragment";

	private TextView titleText;
	TextView tipText;
	String[] tipTexts;
	private ImageView animImage;
	AnimationDrawable animation;

	private MediaPlayer player;
	private boolean playing;

    /**
     * Set to false whenever the screen stops its work, in showConfigUpload, onPause and
     * onDestroyView.
     */
    boolean running = true;

	Fragment nextFragment;

	Thread searchThread;
	/**
	 * Static and volatile, so all instances share it and other threads see changes without
	 * locking. onResume resets it to false.
	 */
	private static volatile boolean cancelled = false;

	boolean isFirst;
	/**
	 * Used as the what of the delayed timeout message sent in onResume.
	 */
	int messageWhat = 0;
	Handler timeoutHandler = new Handler(new ConfigConnectWifiHandlerCallback(this));

	boolean searchDone = false;
	private View view;

	Handler uiHandler = new Handler(new ConfigConnectWifiErrorHandler(this));

	/**
	 * Uses the same add-or-replace rule on isFirst as the tip screen. The animation, the player
	 * and running are only stopped when mActivity is set and the commit happens.
	 */
	static void showConfigUpload(ConfigConnectWifiFragment fragment) {
		fragment.nextFragment = new ConfigUploadFragment();
		FragmentTransaction ft = fragment.manager.beginTransaction();
		ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		if (fragment.isFirst) {
			ft.add(R.id.main_content, fragment.nextFragment);
			ft.addToBackStack(null);
		} else {
			ft.replace(R.id.main_content, fragment.nextFragment);
		}
		if (fragment.mActivity != null) {
			ft.commit();
			if (fragment.animation.isRunning()) {
				fragment.animation.stop();
			}
			fragment.releasePlayer();
			fragment.running = false;
		}
	}

	/**
	 * Acts only while the playing flag is set and the player reports playing. It clears the flag
	 * first, so a second call does nothing.
	 */
	final void releasePlayer() {
		if (playing && player != null && player.isPlaying()) {
			playing = false;
			player.stop();
			player.release();
		}
	}

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	view = inflater.inflate(R.layout.fragment_config_connect_wifi,container, false);
        view.setOnTouchListener(this);
        // The static flag is set whenever this view is created.
        AppUtils.inConfigPage = true;
    	return view;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

		mListener.onPositionChanged(14, 0);

        TitleBar.fillTitleBarResId(mActivity, view, R.string.string_hostConfig, null, 0, null);

        tipTexts = mActivity.getResources().getStringArray(R.array.config_tip);

        if (mArguments != null) {
			isFirst = mArguments.getBoolean("isFirst");
		}

        animImage = (ImageView) mActivity.findViewById(R.id.anim_ImageView);
        // If the image's drawable cannot be used as an AnimationDrawable, the exception is
        // swallowed and animation keeps whatever value it had.
        try {
			animation = (AnimationDrawable) animImage.getDrawable();
			animation.start();
		} catch (Exception e) {
		}

        titleText = (TextView) mActivity.findViewById(R.id.config_title_tip);
        tipText = (TextView) mActivity.findViewById(R.id.config_tip);

        AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		// Only clears playing here; onResume recomputes it from the ringer mode each time.
		if (AudioManager.RINGER_MODE_NORMAL != am.getRingerMode()) {
			playing = false;
		}
    }

    public static boolean isCancelled()
    {
    	return cancelled;
    }

    @Override
	public final void onResume()
    {
    	super.onResume();

    	if(!NetworkChecker.isNetworkAvailable(mActivity))
    	{
    		// Without a network only the dialog is shown; no animation, sound, timeout or thread
    		// is started.
    		MessageDialog.showTip(mActivity, -1, R.string.config_tips_1, new ConfigConnectWifiBackListener(this), new ConfigConnectWifiDismissListener(this));
    	}
    	else
    	{
	    	titleText.setText(mActivity.getResources().getString(R.string.config_tips));
        	// Resets the flags that onPause set, so a resumed screen starts a fresh search round.
        	cancelled = false;
        	searchDone = false;
        	animation.start();

        	AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        	playing = AudioManager.RINGER_MODE_NORMAL == am.getRingerMode();
        	mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        	// Both channels play at one tenth of full volume.
        	float volume = 0.1f;
        	player = new MediaPlayer();
        	player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        	player.setOnCompletionListener(this.completionListener);
        	player.setLooping(true);

        	// The raw sound is read through its file descriptor using the resource's start offset
        	// and length. prepare runs synchronously, and an IOException leaves player null so it
        	// is neither started nor released.
        	AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.search_tip);
        	try {
        		player.setDataSource(file.getFileDescriptor(),
        				file.getStartOffset(), file.getLength());
        		file.close();
        		player.setVolume(volume, volume);
        		player.prepare();
        	}
        	catch (IOException ioe) {
        		player = null;
        	}

        	// The message, with what 0, reaches ConfigConnectWifiHandlerCallback after 1000 ms.
        	Message timeout = timeoutHandler.obtainMessage(messageWhat);
        	timeoutHandler.sendMessageDelayed(timeout, 1000);

        	// When the ringer is not in normal mode, the prepared player is released at once
        	// instead of played.
        	if (playing && player != null)
        	{
        		player.start();
        	}
        	else if (player != null)
        	{
        		player.release();
        		player = null;
        	}
        	WifiManager wm = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);

        	// onPause and onDestroyView null the field, so each resume creates a new Thread; a
        	// Thread object can only be started once.
        	if (searchThread == null) {
				searchThread = new Thread(new WifiScanRunnable(this, wm));
			}

        	searchThread.start();
    	}
    }

	@Override
	public final void onPause()
	{
		// The flags are set before the thread is interrupted, so the thread can see it is
		// cancelled when it wakes.
		cancelled = true;
		searchDone = true;

		if (searchThread != null)
		{
			try {
				searchThread.interrupt();
            } catch (Exception e) {
            }
			searchThread = null;
		}

		if (animation.isRunning())
		{
			animation.stop();
		}

		releasePlayer();
		running = false;
		super.onPause();
	}

	@Override
	public final void onDestroyView()
	{
		cancelled = true;

		if (searchThread != null)
		{
			searchThread.interrupt();
			searchThread = null;
		}

		if (animation.isRunning())
		{
			animation.stop();
		}

		releasePlayer();
		running = false;
		super.onDestroyView();
	}

	//播放 声音 结束后的事件
	private final MediaPlayer.OnCompletionListener completionListener = new LoopPlayerCompletionListener(this);
}
