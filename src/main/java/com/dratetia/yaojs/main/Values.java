package com.dratetia.yaojs.main;

/**
 * 静态值
 */
public class Values {
	/**
	 * 数据库名字
	 */
	public static final String DB_NAME = "0523.sqlite";
	/**
	 * 数据库路径
	 */
	public static final String DB_PATH = "/data/data/com.dratetia.yaojs/database/"
			+ Values.DB_NAME;
}
