/*
 * Serializable link between a booking order and the calendar event made for it, as stored in the
 * local_order_event table. The fields are public and can also be reached through the getters.
 */
package com.evlelio.bst.pojo;

import java.io.Serializable;

/**
 * 本地预约日历信息对象
 * 
 * 
 */
public class LocalOrderEvent implements Serializable {
	
	public String m_orderId;		//预约单ID
	public String m_calId;			//日历ID
	/**
	 * CoreService stores the numeric calendar row id here as text and later deletes events by it.
	 */
	public String m_eventId;		//日历事件ID
	public String m_orderTime;		//预约时间
	
	public String getOrderId() {
		return m_orderId;
	}
	public void setOrderId(String orderId) {
		this.m_orderId = orderId;
	}
	public String getCalId() {
		return m_calId;
	}
	public void setCalId(String calId) {
		this.m_calId = calId;
	}
	public String getEventId() {
		return m_eventId;
	}
	public void setEventId(String eventId) {
		this.m_eventId = eventId;
	}
	public String getOrderTime() {
		return m_orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.m_orderTime = orderTime;
	}
	
	@Override
	public String toString() {
		return "LocalOrder [orderId=" + m_orderId + ", calId=" + m_calId
				+ ", eventId=" + m_eventId + ", orderTime=" + m_orderTime + "]";
	}
	
}
