/*
 * Holds one virtual gift: the sender and receiver by user id and seat, its catalogue details and
 * value, and the steps_x_animate, steps_y_animate, steps_total and step fields, which nothing here
 * sets. The long constructor fills the transfer fields. parseGift copies the catalogue fields from
 * a VirtualGiftResponse and leaves the sender, receiver and step fields untouched.
 */
package com.brisaro.blackjack.graphics;

import com.brisaro.common.platform.responses.VirtualGiftResponse;

public class VirtualGift {		

	public long id;
	public long from_user_id;
	public int from_seat;
	public long to_user_id;
	public int to_seat;
	public long specific_to_mapp_id;	
	public long cat_id;
	public String cat_name;
	public String name;
	public long value;	
	public long price;	
	
	
	public int[] steps_x_animate, steps_y_animate;
	public int steps_total, step;
	
	public int is_fetch = 0;
	
	public VirtualGift() {
	}
	
	

	/**
	 * _gameId is stored in specific_to_mapp_id; name, category and price stay unset until
	 * parseGift runs.
	 */
	public VirtualGift(long _id, long _from_user_id, int _from_seat, long _to_user_id, int _to_seat, long _value, long _gameId) {
		id = _id;
		from_user_id = _from_user_id;
		from_seat = _from_seat;
		to_user_id = _to_user_id;
		to_seat = _to_seat;
		value = _value;
		specific_to_mapp_id = _gameId;
	}



	public void parseGift(VirtualGiftResponse gift) {
		this.id = gift.id;
		this.name = gift.name;
		this.cat_name = gift.category_name;
		this.cat_id = gift.category_id;
		this.price = gift.price;
		this.value = gift.value;
		this.specific_to_mapp_id = gift.specific_to_game_id;
	}


	
	@Override
	public  String toString() {
		return	("---->" + id + ", " +
				name + ", " + cat_name  + ", "	
				+ cat_id  + ", " + price
				);				
	}



	
}
