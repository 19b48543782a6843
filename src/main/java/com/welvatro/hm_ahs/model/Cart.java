package com.welvatro.hm_ahs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A shopping cart item. checked is UI-only, never read from JSON; equals and hashCode go by id so
 * a reloaded list keeps the ticks.
 */
public class Cart extends XtomObject {
	private String id;// 购物车ID
	private String name;// 商品名称
	private String price;// 价格(元)
	private String imgurl;// 商品图片

	private boolean checked;

	public Cart(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				imgurl = get(jsonObject, "imgurl");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Cart [id=" + id + ", name=" + name + ", price=" + price
				+ ", imgurl=" + imgurl + ", checked=" + checked + "]";
	}

	/**
	 * Two items with the same non-null id are equal. Otherwise super.equals decides.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Cart) {
			Cart cart = (Cart) o;
			if (!isNull(id)) {
				return id.equals(cart.getId());
			}
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return isNull(id) ? super.hashCode() : id.hashCode();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getImgurl() {
		return imgurl;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
