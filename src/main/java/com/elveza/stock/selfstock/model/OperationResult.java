/*
 * Carries the outcome of an operation: a kind that is EVENT_KIND_SUCCESS or EVENT_KIND_ERROR, an
 * int value, an optional error code and optional data and extra objects.
 */
package com.elveza.stock.selfstock.model;

/**
 * 操作结果
 * 
 */
public class OperationResult {
	public OperationResult(int kind, int value) {
		this.kind = kind;
		this.value = value;
	}

	public OperationResult(int code, int kind, int value) {
		this.kind = kind;
		this.value = value;
		this.code = code;
	}

	/**
	 * This constructor and the next always set kind to success. So isError is true only for
	 * results built with an explicit kind of -1.
	 */
	public OperationResult(int code, int value, Object data, Object extra) {
		this.kind = EVENT_KIND_SUCCESS;
		this.value = value;
		this.data = data;
		this.code = code;
		this.extra = extra;
	}

	/**
	 * code keeps Integer.MIN_VALUE here, as it does in the first constructor.
	 */
	public OperationResult(int value, Object data, Object extra) {
		this.kind = EVENT_KIND_SUCCESS;
		this.value = value;
		this.data = data;
		this.extra = extra;
	}

	private Object data;

	/**
	 * 错误码，未设置时为Integer.MIN_VALUE
	 */
	private int code = Integer.MIN_VALUE;

	/**
	 * 操作结果的种类：错误或成功
	 */
	private int kind;

	/**
	 * 结果的值
	 */
	private int value;

	private Object extra;

	/**
	 * 成功
	 */
	public static final int EVENT_KIND_SUCCESS = 0;

	/**
	 * 错误
	 */
	public static final int EVENT_KIND_ERROR = -1;

	/**
	 * 得到错误代码
	 */
	public int getCode() {
		return this.code;
	}

	/**
	 * 获取事件的类型
	 */
	public int getKind() {
		return this.kind;
	}

	public int getValue() {
		return this.value;
	}

	public Object getExtra() {
		return extra;
	}

	public boolean isError() {
		return this.getKind() == OperationResult.EVENT_KIND_ERROR;
	}

}
