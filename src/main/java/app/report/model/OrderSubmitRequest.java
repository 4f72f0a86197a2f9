package app.report.model;

import com.google.common.base.Optional;

/**
 * The body of jdmall/saveOrder.do (OrderSubmitParams): a shop order to be paid from the wallet.
 * The fee may be absent.
 */
public final class OrderSubmitRequest extends Item {
	private final String uid;
	private final String submitOrderTime;
	private final String orderId;
	private final String totalMoney;
	private final String freight;
	private final String sign;
	private final String fee;

	public OrderSubmitRequest(String name, String uid, String submitOrderTime, String orderId, String totalMoney,
			String freight, String sign, String fee) {
		super(name);

		this.uid = uid;
		this.submitOrderTime = submitOrderTime;
		this.orderId = orderId;
		this.totalMoney = totalMoney;
		this.freight = freight;
		this.sign = sign;
		this.fee = fee;
	}

	public String getUid() {
		return uid;
	}

	public String getSubmitOrderTime() {
		return submitOrderTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getFreight() {
		return freight;
	}

	public String getSign() {
		return sign;
	}

	public Optional<String> getFee() {
		return Optional.fromNullable(fee);
	}
}
