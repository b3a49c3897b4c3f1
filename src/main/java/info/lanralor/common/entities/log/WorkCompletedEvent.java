/*
 * Records a unit completing a named piece of work in a city, as an Event that round-trips through
 * JsonUtils. toString gives the JSON and fromString rebuilds the event, equals compares the JSON
 * strings of two events, and hashCode mixes the inherited result and timestamp with city, unit and
 * work.
 */
package info.lanralor.common.entities.log;

import info.lanralor.common.Event;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import javax.validation.constraints.NotNull;

public class WorkCompletedEvent extends Event {

	@NotNull
	private City city;

	@NotNull
	private Unit unit;

	/**
	 * work is a plain String rather than an enum like the building in BuildingSellEvent, so this
	 * class puts no limit on its values.
	 */
	@NotNull
	private String work;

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

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (o instanceof WorkCompletedEvent) {
			WorkCompletedEvent event = (WorkCompletedEvent) o;
			if (this.toString().equals(event.toString())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		int hashCode = 7;
		// Each added part shifts everything before it by a further factor of 7, so city, unit and
		// work each land at a different weight.
		hashCode = hashCode * 5 + NullSafe.hashCode(getResult());
		hashCode = hashCode * 7 + NullSafe.hashCode(getTimestamp());
		hashCode = hashCode * 7 + NullSafe.hashCode(this.city);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.unit);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.work);
		return hashCode;
	}

	public static WorkCompletedEvent fromString(String jsonString) {
		return JsonUtils.fromJson(WorkCompletedEvent.class, jsonString);
	}

	@Override
	public final String toString() {
		return JsonUtils.toJson(this);
	}
}
