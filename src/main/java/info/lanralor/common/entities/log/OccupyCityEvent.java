/*
 * Records a unit occupying a city together with the science and treasury amounts looted, as an
 * Event that round-trips through JsonUtils. toString produces the JSON, fromString rebuilds an
 * event from it, and equals treats two events as equal when their JSON strings match. hashCode
 * folds the inherited result and timestamp with all four fields.
 */
package info.lanralor.common.entities.log;

import info.lanralor.common.Event;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import javax.validation.constraints.NotNull;

public class OccupyCityEvent  extends Event {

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

		if (o instanceof OccupyCityEvent) {
			OccupyCityEvent event = (OccupyCityEvent) o;
			if (this.toString().equals(event.toString())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Int arithmetic wraps on overflow; the chained multipliers alone reach 7*5*7^5 = 588245
		// before any field hashes are added.
		int hashCode = 7;
		hashCode = hashCode * 5 + NullSafe.hashCode(getResult());
		hashCode = hashCode * 7 + NullSafe.hashCode(getTimestamp());
		hashCode = hashCode * 7 + NullSafe.hashCode(this.attackedBy);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.city);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.scienceLoot);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.treasuryLoot);
		return hashCode;
	}

	public static OccupyCityEvent fromString(String jsonString) {
		return JsonUtils.fromJson(OccupyCityEvent.class, jsonString);
	}

	@Override
	public final String toString() {
		return JsonUtils.toJson(this);
	}
}
