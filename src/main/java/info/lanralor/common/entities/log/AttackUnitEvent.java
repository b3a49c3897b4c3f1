/*
 * Records one unit attacking another as an Event subclass that round-trips through JSON: toString
 * serializes the whole object with JsonUtils, fromString parses such text back, and equals
 * compares two events by those JSON strings.
 */
package info.lanralor.common.entities.log;

import info.lanralor.common.Event;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import javax.validation.constraints.NotNull;

public class AttackUnitEvent  extends Event {

	@NotNull
	private Unit attacked;

	@NotNull
	private Unit attackedBy;

	public Unit getAttacked() {
		return attacked;
	}

	public void setAttacked(Unit attacked) {
		this.attacked = attacked;
	}

	public Unit getAttackedBy() {
		return attackedBy;
	}

	public void setAttackedBy(Unit attackedBy) {
		this.attackedBy = attackedBy;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (o instanceof AttackUnitEvent) {
			AttackUnitEvent event = (AttackUnitEvent) o;
			if (this.toString().equals(event.toString())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Seed 7, then multiply by 5 or 7 before adding each part, so order matters; if every
		// NullSafe.hashCode part were 0 the result would be 7*5*7*7*7 = 12005.
		int hashCode = 7;
		hashCode = hashCode * 5 + NullSafe.hashCode(getResult());
		hashCode = hashCode * 7 + NullSafe.hashCode(getTimestamp());
		hashCode = hashCode * 7 + NullSafe.hashCode(this.attacked);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.attackedBy);
		return hashCode;
	}

	public static AttackUnitEvent fromString(String jsonString) {
		return JsonUtils.fromJson(AttackUnitEvent.class, jsonString);
	}

	@Override
	public final String toString() {
		return JsonUtils.toJson(this);
	}
}
