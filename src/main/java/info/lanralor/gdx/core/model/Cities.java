/*
 * Static store for the player's cities, per-city overviews and the capital. setCities sets the
 * capital as a side effect.
 */
package info.lanralor.gdx.core.model;

import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.Account;
import info.lanralor.common.entities.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Cities {

	public static final City getCapital() {
		return INSTANCE.capital;
	}

	public static final void setCapital(City capital) {
		INSTANCE.capital = capital;
	}

	public static final List<City> getCities() {
		return INSTANCE.cities;
	}

	/**
	 * After storing the list, it scans for the city whose id matches the account's capital id; the
	 * ids are compared by their string forms. It does no scan when the account, the list or the
	 * capital id is null. If no city matches, the earlier capital stays.
	 */
	public static final void setCities(List<City> cities) {
		INSTANCE.cities = cities;
		if (World.getAccount() == null) {
			return;
		}
		if (Cities.getCities() == null) {
			return;
		}
		Account account = World.getAccount();
		for (City city : Cities.getCities()) {
			if (account.getCapitalCityId() == null) {
				continue;
			}
			if (city.getId().toString()
					.equals(account.getCapitalCityId().toString())) {
				Cities.setCapital(city);
			}
		}
	}

	public static final Map<UUID, CityOverview> getCityOverviews() {
		return INSTANCE.cityOverviews;
	}

	public static final void setCityOverviews(Map<UUID, CityOverview> cityOverviews) {
		INSTANCE.cityOverviews = cityOverviews;
	}

	private final static Cities INSTANCE = new Cities();

	private City capital;
	private List<City> cities = new ArrayList<City>();
	private Map<UUID, CityOverview> cityOverviews = new HashMap<UUID, CityOverview>();

}
