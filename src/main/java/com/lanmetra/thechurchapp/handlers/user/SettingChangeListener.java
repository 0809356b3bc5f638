/*
 * An upload callback that forwards the server reply, for both completed and failed PUTs, to the
 * handler. It passes along the setting type captured when the upload was queued.
 * SettingChangeReceiver decides whether the reply counts as success.
 */
package com.lanmetra.thechurchapp.handlers.user;

import com.lanmetra.thechurchapp.api.AsyncDataUploader;

class SettingChangeListener implements AsyncDataUploader.QueuedUpload.UploadListener {
	final AppUserHandler handler;
	final AppUserHandler.SettingType settingType;

	SettingChangeListener(AppUserHandler handler, AppUserHandler.SettingType settingType) {
		this.handler = handler;
		this.settingType = settingType;
	}

	@Override
	public void onQueueItemComplete(AsyncDataUploader.QueuedUpload queueItem, byte[] responseBytes) {
		handler.handleSettingChangeResponse(settingType, responseBytes);
	}

	@Override
	public void onQueueItemFailed(AsyncDataUploader.QueuedUpload queueItem, byte[] responseBytes) {
		handler.handleSettingChangeResponse(settingType, responseBytes);
	}
}
