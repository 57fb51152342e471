/*
 * Supplies SplashActivity as the component that DownloadReceiver launches; all other download
 * handling is inherited.
 */
package com.melrerel.tpa;

import android.content.ComponentName;
import android.content.Context;

import com.melrerel.aircore.download.DownloadReceiver;
import com.melrerel.tpa.activity.SplashActivity;

/**
 * 다운로드 완료 알림에서 런처 액티비티를 여는 리시버
 * 
 */
public final class TalkDownloadReceiver extends DownloadReceiver
{
	@Override
	protected ComponentName getLaunchComponent(Context context)
	{
		return new ComponentName(context, SplashActivity.class);
	}
}
