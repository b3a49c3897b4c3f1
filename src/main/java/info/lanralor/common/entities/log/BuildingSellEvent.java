/*
 * Records a building sold in a city as an Event kept in JSON form: toString writes it with
 * JsonUtils, fromString reads that text back, and two events are equal exactly when those strings
 * are equal.
 */
package info.lanralor.common.entities.log;

import info.lanralor.common.Event;
import info.lanralor.common.entities.City;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import javax.validation.constraints.NotNull;

public class BuildingSellEvent  extends Event {

	@NotNull
	private Buildings building;

	@NotNull
	private City city;

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public Buildings getBuilding() {
		return building;
	}

	public void setBuilding(Buildings building) {
		this.building = building;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		// Only another BuildingSellEvent can match, and the test covers just what JsonUtils.toJson
		// emits, so anything the JSON leaves out has no effect on equality.
		if (o instanceof BuildingSellEvent) {
			BuildingSellEvent event = (BuildingSellEvent) o;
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
		hashCode = hashCode * 7 + NullSafe.hashCode(this.building);
		return hashCode;
	}

	public static BuildingSellEvent fromString(String jsonString) {
		return JsonUtils.fromJson(BuildingSellEvent.class, jsonString);
	}

	/**
	 * Being final, subclasses cannot alter the text that equals compares.
	 */
	@Override
	public final String toString() {
		return JsonUtils.toJson(this);
	}
}
