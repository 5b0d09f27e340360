/*
 * Distribution channels; a constant's name must match the UMENG_CHANNEL meta-data string exactly
 * for AndroidLauncher to select it.
 */
package com.pelvivex.drmario.android;

public enum Channel {
	GOOGLE_PLAY,
	DEVELOP,
	QQ,
	BAIDU,
	ANZHI,
	HIAPK,
	CN360,
	AMAZON,
	APPCHINA,
	WANDOU,
	XIAOMI
}
