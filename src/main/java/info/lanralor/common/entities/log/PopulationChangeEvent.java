/*
 * Records a city's population moving from previousPopulation to population, as an Event serialized
 * with JsonUtils. toString and fromString convert to and from JSON, equals compares those JSON
 * strings, and hashCode combines the inherited result and timestamp with the city and both counts.
 */
package info.lanralor.common.entities.log;

import info.lanralor.common.Event;
import info.lanralor.common.entities.City;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import javax.validation.constraints.NotNull;

public class PopulationChangeEvent extends Event {

	@NotNull
	private City city;

	/**
	 * Both counts are boxed Integer, so an unset value stays null; the change itself is not stored
	 * and must be derived, e.g. previous 12 and current 15 gives +3.
	 */
	@NotNull
	private Integer population;

	@NotNull
	private Integer previousPopulation;

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public Integer getPopulation() {
		return population;
	}

	public void setPopulation(Integer population) {
		this.population = population;
	}

	public Integer getPreviousPopulation() {
		return previousPopulation;
	}

	public void setPreviousPopulation(Integer previousPopulation) {
		this.previousPopulation = previousPopulation;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		// instanceof is also false for null, so the check above only makes that case explicit.
		if (o instanceof PopulationChangeEvent) {
			PopulationChangeEvent event = (PopulationChangeEvent) o;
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
		hashCode = hashCode * 7 + NullSafe.hashCode(this.population);
		hashCode = hashCode * 7 + NullSafe.hashCode(this.previousPopulation);
		return hashCode;
	}

	public static PopulationChangeEvent fromString(String jsonString) {
		return JsonUtils.fromJson(PopulationChangeEvent.class, jsonString);
	}

	@Override
	public final String toString() {
		return JsonUtils.toJson(this);
	}
}
