/*
 * Removes an entry from the shared static list Bimp.drr and returns the index to show next; it
 * also turns an order state's operation into a two-part status text, adjusted by the order's pay
 * type.
 */
package com.example.idachuappone.order.action;

import com.example.idachuappone.order.entity.Bimp;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.person.entity.OrderState;

import java.util.HashMap;

/**
 * 订单操作
 *
 */
public class OrderAction {
	
	
	
	/**
	 * 设置当前删除的图片该跳到哪张图片
	 * @param nowPage 当前删除的图片
	 * @return 删除后应显示的图片位置，没有则为 -1
	 */
	public int getPage(int nowPage){
		int page = 0;
		if (Bimp.drr.size() == 1) {
			Bimp.drr.remove(nowPage);
			page=-1;
		} else {
			// Deleting the last entry moves to the new last one: size 3 with nowPage 2 returns 1.
			if (nowPage==Bimp.drr.size()-1) {
				Bimp.drr.remove(nowPage);
				page=Bimp.drr.size() - 1;
			}
			else if (nowPage<Bimp.drr.size()-1) {
				page=nowPage;
				Bimp.drr.remove(nowPage);
			} else {
				// 位置超出列表范围时不删除
				page=-1;
			}
		}
		return page;
	}
	
	
	
	public String getOrderTimeState(OrderState orderState, Order order) {

		HashMap<String, String> orderStateMap = new HashMap<String, String>();
		orderStateMap.put("create", "订单提交成功 请及时支付订单");
		orderStateMap.put("cancel", "订单已取消 退款处理中");
		orderStateMap.put("finish", "大厨已完成服务 订单完成");
		orderStateMap.put("start", "客服已经处理订单 请耐心等待大厨上门服务");
		orderStateMap.put("weixin_pay", "订单已经完成支付 请耐心等待客服处理");
		orderStateMap.put("alipay_pay", "订单已经完成支付 请耐心等待客服处理");
		orderStateMap.put("balance_pay", "订单已经完成支付 请耐心等待客服处理");
		orderStateMap.put("baidu_pay", "订单已经完成支付 请耐心等待客服处理");
		orderStateMap.put("working", "大厨上门服务中 请耐心等待大厨服务");
		orderStateMap.put("prepare", "进入食材准备阶段 如需取消请电话客服 555-0100");

		String state = "暂无该操作 请您升级版本";

		// An unknown operation makes get return null, and the caught exception leaves the default
		// text.
		try {
			state = orderStateMap.get(orderState.getOperation()).substring(0,
					orderStateMap.get(orderState.getOperation()).indexOf(" "))
					+ " "
					+ orderStateMap.get(orderState.getOperation()).substring(
							orderStateMap.get(orderState.getOperation()).indexOf(" ") + 1);

			// A pay_type that is not an integer throws here, after state was already set from the
			// map.
			if (orderState.getOperation().equals("create")
					&& Integer.parseInt(order.getPay_type()) == 1) {
				state = "订单提交成功" + " " + "请耐心等待客服处理";
			}

			// Cancelled orders with pay type 0 or 1, or type 2 with pay_status 0, show as closed
			// instead of refunding.
			if (orderState.getOperation().equals("cancel")) {
				if (Integer.parseInt(order.getPay_type()) == 0) {
					state = "订单已取消" + " " + "已关闭订单";
				}

				if (Integer.parseInt(order.getPay_type()) == 2) {
					if (Double.valueOf(order.getPay_status()) == 0) {
						state = "订单已取消" + " " + "已关闭订单";
					}
				}

				if (Integer.parseInt(order.getPay_type()) == 1) {
					state = "订单已取消" + " " + "已关闭订单";
				}

			}

		} catch (Exception e) {
		}

		return state;
	}
	
	
	
	
	
}
