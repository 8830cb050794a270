/*
 * Handles failed network actions by their action name. For download actions it increments the
 * DataSyncer's retries counter and clears its enabled flag. For upload actions it increments
 * uploaded and clears connected. Any other action name leaves the state unchanged. ResponseHandler
 * updates the same counters and flags on success, so a finished request moves a counter whichever
 * way it ends.
 */
package com.dordavia.common;

import com.dordavia.util.FailureCallback;

/**
	 * FailureCallback实现类
	 */
final class FailureHandler
    implements FailureCallback
{
	/**
	 * Shared syncer whose retries and uploaded counters and enabled and connected flags are
	 * changed in place, so the syncer sees each change directly.
	 */
	final DataSyncer state;
	
    FailureHandler(DataSyncer datasyncer) {
		state = datasyncer;
	}
	
    /**
     * Each branch calls equals on the constant, so a null action matches no branch and is ignored
     * instead of throwing.
     */
    @Override
    public final void onFailed(String mAction)
    {
		 // 网络数据同步
		 if ("DownloadFamilyUser".equals(mAction)) {// 下载家庭组信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;
			// 下载失败，停止同步
			state.enabled = false;

		 }else if ("DownloadFamilyControl".equals(mAction)) {// 下载中控信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;
			// 下载失败，停止同步
			state.enabled = false;

		 }else if ("DownloadFamilyScene".equals(mAction)) {// 下载场景命令失败

			// 网络请求计数器＋1
			 state.retries ++;
			 
			// A failed scene download also clears enabled, the same as the other download
			// failures.
			state.enabled = false;
		}else if ("DownloadFamilySceneControl".equals(mAction)) {// 下载场景控制信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;
			 
			// A failed scene-control download stops the download phase too.
			state.enabled = false;

		} else if ("DownloadFaceSlaveDevice".equals(mAction)) {// 下载所有设备（插座和遥控器）信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;

			// 下载失败，停止同步
			state.enabled = false;

		}else if ("DownloadFaceCustumAC".equals(mAction)) {// 下载老自定义空调信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;

			// 下载失败，停止同步
			state.enabled = false;

		}else if ("DownloadFaceCustomTV".equals(mAction)) {// 下载老自定义电视信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;

			// 下载失败，停止同步
			state.enabled = false;

		}else if ("DownloadFaceCustomSTB".equals(mAction)) {// 下载老自定义机顶盒信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;

			// 下载失败，停止同步
			state.enabled = false;

		}else if ("DownloadFaceCustomDevice".equals(mAction)) {// 下载新自定义信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;

			// 下载失败，停止同步
			state.enabled = false;

		}else if ("DownloadConvertFaceCustomAC".equals(mAction)) {// 下载空调信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;

			// 下载失败，停止同步
			state.enabled = false;

		}else if ("DownloadConvertFaceCustomTV".equals(mAction)) {// 下载电视信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;

			// 下载失败，停止同步
			state.enabled = false;

		}else if ("DownloadConvertFaceCustomSTB".equals(mAction)) {// 下载机顶盒信息命令失败

			// 网络请求计数器＋1
			 state.retries ++;

			// 下载失败，停止同步
			state.enabled = false;

		}
		// 上传网络命令
		 else if ("AddSlave".equals(mAction)) {// 上传设备命令失败

			// 网络上传计数器＋1
			 state.uploaded ++;

			// 关闭连接，停止同步
			state.connected = false;

			 // The syncer's addScene is still called after a failed device upload, as the AddSlave
			 // success branch in ResponseHandler does, so this failure does not prevent that call.
			 state.addScene(state.context);
		}else if ("AddScene".equals(mAction)) {// 上传场景命令失败

			// 网络上传计数器＋1
			 state.uploaded ++;

			// 关闭连接，停止同步
			state.connected = false;

		}else if ("uploadFaceFamilys".equals(mAction)) {// 上传家庭组命令失败

			// 网络上传计数器＋1
			 state.uploaded ++;

			// 关闭连接，停止同步
			state.connected = false;

		}
		// 遥控配置功能
		 else if ("AddFaceCustumAC".equals(mAction)) {// 上传空调失败

			// 网络上传计数器＋1
			 state.uploaded ++;

			// 关闭连接，停止同步
			state.connected = false;

		 }else if ("AddFaceCustomTV".equals(mAction)) {// 上传自定义TV失败

			// 网络上传计数器＋1
			 state.uploaded ++;

			// 关闭连接，停止同步
			state.connected = false;

		 }else if ("AddFaceCustomSTB".equals(mAction)) {// 上传自定义STB失败

			// 网络上传计数器＋1
			 state.uploaded ++;

			// 关闭连接，停止同步
			state.connected = false;

		 }else if ("AddFaceCustomDevice".equals(mAction)) {// 上传新自定义device失败

			// 网络上传计数器＋1
			 state.uploaded ++;

			// 关闭连接，停止同步
			state.connected = false;
		 }
    }
}
