/*
 * Records that a unit is ready, as an Event serialized with JsonUtils; toString gives the JSON,
 * fromString parses it back, and equals compares JSON strings.
 */
package info.lanralor.common.entities.log;

import info.lanralor.common.Event;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import javax.validation.constraints.NotNull;

public class UnitReadyEvent extends Event {

	@NotNull
	private Unit unit;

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

		if (o instanceof UnitReadyEvent) {
			UnitReadyEvent event = (UnitReadyEvent) o;
			if (this.toString().equals(event.toString())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// With one field the hash is ((7*5 + result)*7 + timestamp)*7 + unit, each part taken
		// through NullSafe.hashCode.
		int hashCode = 7;
		hashCode = hashCode * 5 + NullSafe.hashCode(getResult());
		hashCode = hashCode * 7 + NullSafe.hashCode(getTimestamp());
		hashCode = hashCode * 7 + NullSafe.hashCode(this.unit);
		return hashCode;
	}

	public static UnitReadyEvent fromString(String jsonString) {
		return JsonUtils.fromJson(UnitReadyEvent.class, jsonString);
	}

	@Override
	public final String toString() {
		return JsonUtils.toJson(this);
	}
}
