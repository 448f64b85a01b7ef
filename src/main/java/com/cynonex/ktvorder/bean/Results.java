/*
 * Generic response envelope with a numeric status, a message, a typed list and two extra strings,
 * each read and written through plain accessors.
 */
package com.cynonex.ktvorder.bean;

import java.util.List;

/**
 * 
 * 接口返回结果：ErrCode 1 成功，0 无数据/失败，-1 异常
 * 
 */
public class Results<T> {
	// 结果代码
	private int ErrCode;
	// 结果信息
	private String ErrMsg;
	// 结果列表
	private List<T> Data;
	// 附加结果（调用方直接 toString，默认为空串）
	private String ExtraResult1 = "";
	/**
	 * Only the two extra strings start as empty text; ErrMsg and Data stay null until set, so Data
	 * needs a null check before iterating.
	 */
	private String ExtraResult2 = "";

	public int getErrCode() {
		return ErrCode;
	}

	public void setErrCode(int errCode) {
		ErrCode = errCode;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}

	public List<T> getData() {
		return Data;
	}

	public void setData(List<T> data) {
		Data = data;
	}

	public String getExtraResult1() {
		return ExtraResult1;
	}

	public void setExtraResult1(String extraResult1) {
		ExtraResult1 = extraResult1;
	}

	public String getExtraResult2() {
		return ExtraResult2;
	}

	public void setExtraResult2(String extraResult2) {
		ExtraResult2 = extraResult2;
	}
}
