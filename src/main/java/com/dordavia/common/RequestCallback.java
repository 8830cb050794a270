/*
 * Upload callback that moves the syncer through its image queue. Both onError and onSuccess
 * increment skipped and call uploadNextImage, so one failed image does not hold up the rest. The
 * finish, progress and start events are ignored.
 */
package com.dordavia.common;

import com.dordavia.util.ErrorTip;
import com.dordavia.util.UploadCallback;

/**
	 * UploadCallback实现类
	 */
 public final class RequestCallback
     implements UploadCallback
 {
 	final DataSyncer state;
 	
 	public RequestCallback(DataSyncer datasyncer) {
 		state = datasyncer;
 	}

 	@Override
 	public final void onError()
     {
    	 state.skipped++;
    	 state.uploadNextImage();
     }

     @Override
     public final void onFinished()
     {
     }

     @Override
     public final void onProgress()
     {
     }

     @Override
     public final void onStarted()
     {
     }

     @Override
     public final void onSuccess(ErrorTip obj)
     {
     	new StringBuilder("onSucceeded()==============").append(obj.tipText);
    	 state.skipped++;
    	 state.uploadNextImage();
     }

 }
