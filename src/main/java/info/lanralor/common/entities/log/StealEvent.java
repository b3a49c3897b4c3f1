/*
 * Records a unit stealing from a city, with the science and treasury amounts taken, as an Event
 * that converts to and from JSON through JsonUtils. equals compares the JSON strings from
 * toString, and hashCode mixes the inherited result and timestamp with all four fields. The field
 * layout matches OccupyCityEvent, but the two are separate types.
 */
package info.lanralor.common.entities.log;

import info.lanralor.common.Event;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import javax.validation.constraints.NotNull;

public class StealEvent  extends Event {

	@NotNull
	private Unit attackedBy;

	@NotNull
	private City city;

	private Float scienceLoot;

	private Float treasuryLoot;

	public Unit getAttackedBy() {
		return attackedBy;
	}

	public void setAttackedBy(Unit attackedBy) {
		this.attackedBy = attackedBy;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public Float getScienceLoot() {
		return scienceLoot;
	}

	public void setScienceLoot(Float scienceLoot) {
		this.scienceLoot = scienceLoot;
	}

	public Float getTreasuryLoot() {
		return treasuryLoot;
	}

	public void setTreasuryLoot(Float treasuryLoot) {
		this.treasuryLoot = treasuryLoot;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		// Because this tests for StealEvent, an OccupyCityEvent holding the same unit, city and
		// loot never compares equal to a StealEvent.
		if (o instanceof StealEvent) {
			StealEvent event = (StealEvent) o;
			if (this.toString().equals(event.toString())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Order of the parts matters: swapping attackedBy and city multiplies each by a different
		// power of 7 and gives a different hash.
		int hashCode = 7;
		hashCode = hashCode * 5 + NullSafe.hashCode(getResult());
		hashCode = hashCode * 7 + NullSafe.hashCode(getTimestamp());
		hashCode = hashCode * 7 + NullSafe.hashCode(this.attackedBy);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.city);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.scienceLoot);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.treasuryLoot);
		return hashCode;
	}

	public static StealEvent fromString(String jsonString) {
		return JsonUtils.fromJson(StealEvent.class, jsonString);
	}

	@Override
	public final String toString() {
		return JsonUtils.toJson(this);
	}
}
