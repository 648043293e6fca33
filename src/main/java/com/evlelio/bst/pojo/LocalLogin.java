/*
 * Serializable login record as CommonDao reads it back: the login name, the value of the password
 * column and the verification key.
 */
package com.evlelio.bst.pojo;

import java.io.Serializable;

/**
 * 本地登录信息对象
 * 
 * 
 */
public class LocalLogin implements Serializable {
	
	public static final String SCC_REVISION = "$Revision$";
	private String m_loginName;		//用户名
	/**
	 * When CommonDao.getLocalLoginInfo fills this field, it holds the Base64 salt:hash string, not
	 * the plain password.
	 */
	private String m_passWord;		//密码
	private String m_verifyKey;		//安全验证令牌
	
	public String getLoginName() {
		return m_loginName;
	}
	public void setLoginName(String loginName) {
		this.m_loginName = loginName;
	}
	public String getVerifyKey() {
		return m_verifyKey;
	}
	public void setVerifyKey(String verifyKey) {
		this.m_verifyKey = verifyKey;
	}
	public String getPassWord() {
		return m_passWord;
	}
	public void setPassWord(String passWord) {
		this.m_passWord = passWord;
	}
	@Override
	public String toString() {
		// All three fields are printed as they are, and a null shows as "null".
		return "LocalLogin [loginName=" + m_loginName + ", passWord=" + m_passWord
				+ ", verifyKey=" + m_verifyKey + "]";
	}
	
}
