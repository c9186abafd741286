/*
 * Holds one refund record as three strings (operation marker, refund date and transaction number)
 * with plain getters and setters; nothing here parses, converts or validates the values.
 */
package com.example.idachuappone.order.entity;

/**
 * 退款信息
 * 
 */
public class BackMoney {
	private String operation;// 操作标识
	private String dateline;// 退款日期
	private String trans_id;// 退款交易号

	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getTrans_id() {
		return trans_id;
	}
	public void setTrans_id(String trans_id) {
		this.trans_id = trans_id;
	}
}
