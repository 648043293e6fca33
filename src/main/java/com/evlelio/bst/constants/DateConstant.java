package com.evlelio.bst.constants;

/**
 * 日期格式常量
 * 
 * 
 */
public interface DateConstant {

	/**
	 * 完整的时间格式： java 格式
	 */
	public static final String FULL_TIME_FORMAT_JAVA = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 完整的时间格式： oracle 格式
	 */
	public static final String FULL_TIME_FORMAT_ORACLE = "yyyy-MM-dd hh24:mi:ss";

	/**
	 * 完整的时间格式： java 格式 24小时
	 */
	public static final String FULL_TIME_KK_FORMAT_JAVA = "yyyy-MM-dd kk:mm:ss";

	/**
	 * 完整的日期格式: java 格式
	 */
	public static final String DAY_TIME_FORMAT_JAVA = "yyyy-MM-dd";

	/**
	 * 完整的日期格式: java 中文格式
	 */
	public static final String DAY_TIME_FORMAT_JAVA_CH = "yyyy年MM月dd日";
}
