/*
 * Shared constants: the input encoding, the line break, codes that tell an automatic update check
 * from a manual one, and request codes for activity results.
 */
package com.evlelio.bst.constants;

/**
 * 常量
 * 
 * 
 */
public interface CommonConst {

	// 输入数据编码
	public static final String ENCODE_UTF8 = "UTF-8";
	// 换行符
	public static final String BREAK_SYMBOL = "\n";
	//调用process更新状态号
	public static final int call_update_auto = 1; //由自动检测更新事件触发
	public static final int call_update_manual = 2; //由用户点击手动检测更新事件触发
	
	public static final int FILECHOOSER_RESULTCODE=1; //文件选择回调
	public static final int REQ_CAMERA=2; //拍照选择回调
	public static final int REQ_CHOOSE=3; //文件选择回调
}
