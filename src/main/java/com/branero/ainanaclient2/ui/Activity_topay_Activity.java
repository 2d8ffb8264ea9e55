package com.branero.ainanaclient2.ui;

/**
 * 活动订单支付: the extras crcount/etcount/yufu make Goods_topay_Activity show the persons and
 * pay the deposit.
 */
public class Activity_topay_Activity extends Goods_topay_Activity {
}
