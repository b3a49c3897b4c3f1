/*
 * Records a unit sold in a city, as an Event whose toString is its JsonUtils JSON, whose
 * fromString parses that JSON, and whose equals compares the two events' JSON strings.
 */
package info.lanralor.common.entities.log;

import info.lanralor.common.Event;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import javax.validation.constraints.NotNull;

public class UnitSellEvent  extends Event {

	@NotNull
	private City city;

	@NotNull
	private Unit unit;

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		// Another subclass of Event with the same fields fails this instanceof test, so it never
		// matches.
		if (o instanceof UnitSellEvent) {
			UnitSellEvent event = (UnitSellEvent) o;
			if (this.toString().equals(event.toString())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		int hashCode = 7;
		hashCode = hashCode * 5 + NullSafe.hashCode(getResult());
		hashCode = hashCode * 7 + NullSafe.hashCode(getTimestamp());
		hashCode = hashCode * 7 + NullSafe.hashCode(this.city);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.unit);
		return hashCode;
	}

	/**
	 * Inverse of toString: parsing an event's own JSON yields an object equal to the original
	 * whenever JsonUtils writes the same text back.
	 */
	public static UnitSellEvent fromString(String jsonString) {
		return JsonUtils.fromJson(UnitSellEvent.class, jsonString);
	}

	@Override
	public final String toString() {
		return JsonUtils.toJson(this);
	}
}
